package org.obvivex.sysresource.resource.manager;

import org.obvivex.sysresource.resource.WBRes;

/** A fixed list of resources. */
public interface ResManager {
    int getCount();

    WBRes getRes(int position);
}
