/*
 * Process-wide singleton that runs a waterfall over the ad loaders built from the id list for
 * adUnitId. load starts at the first loader. loadNext checks AppOpenAdPolicy, then loads the next
 * loader and starts its timeout, and loadFailed (from the SDK or the timeout) moves on to the
 * following loader until the list runs out. loadSuccess marks an ad as ready and tryShow displays
 * it. setAdUnitId must be called before the first load, since the loaders are built from it once
 * and then reused.
 */
package com.miribex.StylePhotoCartoonFrame.ad.openad;

import android.app.Activity;
import android.content.Context;

import com.miribex.levelad.LevelAdIdsBuild;

import java.util.ArrayList;
import java.util.List;

public class AppOpenAdController implements AbstractAdLoader.LoadCallback, AbstractAdLoader.ShowCallback {

    private static AppOpenAdController instance;
    private AbstractAdLoader currentAd;
    /**
     * Filled once by buildLoaders and kept; index points at the next loader to try.
     */
    private List loaders = new ArrayList<AbstractAdLoader>();
    private int index = 0;
    private boolean loaded = false;
    private boolean loading = false;

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static AppOpenAdController getInstance(Context context) {
        if (instance == null) {
            synchronized (AppOpenAdController.class) {
                if (instance == null) {
                    instance = new AppOpenAdController(context);
                }
            }
        }
        return instance;
    }

    private Context context;

    public void load() {
        // Calls are ignored while a load is running or an ad is waiting, so repeated resumes do
        // not restart the waterfall.
        if (loading || loaded) {
            return;
        }
        index = 0;
        if (loaders != null && loaders.size() > 0) {
            loadNext();
        } else {
            buildLoaders();
            loadNext();
        }
    }

    private void buildLoaders() {
        List<LevelAdIdsBuild.IdsInfo> list = null;
        list = LevelAdIdsBuild.creatLevelAdisBuild(context, this.adUnitId).getIdlist();
        if (list != null && list.size() > 0) {
            for (LevelAdIdsBuild.IdsInfo idsinfo : list) {
                AbstractAdLoader loader = AdLoaderFactory.create(context, idsinfo.getAdtype(), idsinfo.getId());
                // Only loaders whose loaded flag is true are kept; a null or empty id list leaves
                // loaders empty, so loadNext returns at once.
                if (loader.getLoaded()) {
                    loaders.add(loader);
                }
            }
        }
    }

    public void safeLoad() {
        try {
            load();
        } catch (Exception ignore) {
        }
    }

    private Activity activity;

    public AppOpenAdController(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private String adUnitId;
    public void setAdUnitId (String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void tryShow() {
        // loadnow is true when nothing is loading and no ad is waiting, e.g. on the first
        // foreground.
        boolean loadnow = !isLoading() && !isLoaded();
        if (showing || loadnow) {
            // For "base_appopenad" this visit starts a load instead of showing; nothing is shown
            // now, and the ad is kept for a later tryShow.
            if ("base_appopenad".equals(adUnitId)) {
                load();
                return;
            }
        }

        if (showing) {
            return;
        }
        if (!loaded) {
            return;
        }
        if (null == currentAd) {
            return;
        }
        if (!showing && loaded && currentAd != null) {
            currentAd.setActivity(activity);
            currentAd.show(this);
            showing = true;
            // Clearing both flags lets the next load call fetch a fresh ad.
            loading = false;
            loaded = false;
        }
    }

    private boolean showing;

    public void loadNext() {
        if (loaders.size() == 0) return;
        showing = false;
        // These checks run in order, and each one stops the waterfall without any callback,
        // leaving loading false.
        if (!AppOpenAdPolicy.isUserEligible()) {
            return;
        }

        if (!AppOpenAdPolicy.pastShowInterval()) {
            return;
        }

        if (!AppOpenAdPolicy.underMaxCount()) {
            return;
        }
        boolean shouldLoad = AppOpenAdPolicy.shouldLoad();
        if (!shouldLoad) {
            return;
        }

        if (showing) {
            return;
        }

        if (index >= loaders.size()) return;
        // Clearing the callback before release keeps the previous loader's pending result or
        // timeout from reaching this controller.
        if (currentAd != null) {
            currentAd.setLoadCallback(null);
            currentAd.release();
        }


        currentAd = (AbstractAdLoader) loaders.get(index);
        index++;
        if (currentAd.getLoaded()) {
            currentAd.setLoadCallback(this);
            loading = true;
            currentAd.loadAd();
            currentAd.startTimeout();
        } else {
            // A loader not marked loaded is skipped by recursing with the incremented index; the
            // index check above ends the recursion.
            loadNext();
        }
    }

    @Override
    public void loadFailed() {
        // Covers both an SDK failure and a timeout; the next loader is tried, and past the last
        // one loadNext returns with loaded still false.
        currentAd.setLoadCallback(null);
        loading = false;
        this.loadNext();
    }

    @Override
    public void loadSuccess() {
        // Clearing the callback here keeps this loader's still-running timeout from reporting
        // loadFailed later.
        currentAd.setLoadCallback(null);
        loaded = true;
        loading = false;
    }
}
