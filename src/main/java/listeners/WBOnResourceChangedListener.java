package listeners;

import org.obvivex.sysresource.resource.WBRes;

/** Told which resource of a list was chosen: the list name, its size and the position. */
public interface WBOnResourceChangedListener {
    void resourceChanged(WBRes res, String listName, int count, int position);
}
