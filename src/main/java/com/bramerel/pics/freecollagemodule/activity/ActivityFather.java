package com.bramerel.pics.freecollagemodule.activity;

import org.obvivex.sysutillib.activity.BaseActivity;

/**
 * Base of the free-collage editor: the process dialog of BaseActivity plus the hooks a host app
 * fills in (size change, ad view, ad-free mode).
 */
public abstract class ActivityFather extends BaseActivity {

    /** Called when the editor area changes size. */
    protected abstract void changeSize();

    /** Called when the editor runs without ads. */
    protected abstract void withoutAd();

    /** Called to load the editor's ad view. */
    protected abstract void loadAdView();
}
