package org.obvivex.sysresource.resource.widget;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;

/** The resource list adapter under the name some lists use. */
public class WBResAdapter extends ResListAdapter {

    public WBResAdapter(Context context, WBRes[] resources) {
        super(context, resources);
    }
}
