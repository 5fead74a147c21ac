/*
 * Forwards frame panel events to the FreeView and the hosting activity. Selecting an item builds a
 * FrameBorderRes, either from the group's bundled list or from image paths under the app's
 * external files directory, and hands it to the view. Alpha, hue and size callbacks pass straight
 * through to the view. The download callbacks cast the activity to FreeStyleActivity. The
 * frame-contract flag and its LiveData become true on a selection and false on confirm or on
 * choosing no frame, and mBorderRes keeps the last frame given to the view.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bramerel.pics.freecollagemodule.activity.FreeStyleActivity;
import com.bramerel.pics.freecollagemodule.view.FreeView;
import com.bramerel.pics.freecollagemodule.widget.frame.view.OnFrameOnlineListener;

import java.io.File;
import java.util.Locale;

import org.obvivex.sysresource.resource.WBRes;

public class FrameOnlineListener implements OnFrameOnlineListener {

    private Activity mActivity;
    private FreeView mFreeView;
    private boolean isFrameContract = false;
    /**
     * MutableLiveData.setValue must be called on the main thread, so every method that updates
     * this has to run there.
     */
    private MutableLiveData<Boolean> frameContractLive = new MutableLiveData<Boolean>();
    private FrameBorderRes mBorderRes = null;

    public FrameOnlineListener(@NonNull Activity mActivity, @NonNull FreeView freeView) {
        this.mActivity = mActivity;
        mFreeView = freeView;
    }

    /**
     * 本地资源
     */
    private void setLocalFrameClicked(OnlineGroupFrameRes itemRes, int position) {
        // position indexes the group's list directly, so an out-of-range position throws
        // IndexOutOfBoundsException.
        FrameBorderRes frameBorderRes = itemRes.getFrameBorderResList().get(position);
        frameBorderRes.setContext(mActivity.getApplicationContext());
        frameBorderRes.setImageType(WBRes.LocationType.ASSERT);
        mBorderRes = frameBorderRes;
        mFreeView.addFrame(frameBorderRes);
    }

    /**
     * 在线资源
     */
    private void setOnlineFrameClicked(OnlineGroupFrameRes itemRes, int position) {
        // Only the online path clears the view's earlier frame adjustments before adding the new
        // frame.
        mFreeView.resetFrameAdjust();
        FrameBorderRes frame = new FrameBorderRes();
        frame.setImageType(WBRes.LocationType.ONLINE);
        // Builds the piece folder from the group uniqid and a two-digit 1-based index; e.g. uniqid
        // "abc" at position 0 gives <external files>/frame/abc/01, and the eight pieces are t.png,
        // b.png, l.png, r.png and the four corner files.
        String path = mActivity.getExternalFilesDir(null).getAbsolutePath() +
                File.separator + "frame" + File.separator + itemRes.getUniqid() +
                File.separator + String.format(Locale.US, "%02d", position + 1);
        frame.setTopUri(path + File.separator + "t.png");
        frame.setBottomUri(path + File.separator + "b.png");
        frame.setLeftUri(path + File.separator + "l.png");
        frame.setRightUri(path + File.separator + "r.png");
        frame.setLeftTopCornorUri(path + File.separator + "l-t.png");
        frame.setLeftBottomCornorUri(path + File.separator + "l-b.png");
        frame.setRightTopCornorUri(path + File.separator + "r-t.png");
        frame.setRightBottomCornorUri(path + File.separator + "r-b.png");
        frame.setContext(mActivity.getApplicationContext());
        // The name repeats the folder suffix, e.g. "abc_01" for the example above.
        frame.setName(itemRes.getUniqid() + "_" + String.format("%02d", (position + 1)));
        mBorderRes = frame;
        mFreeView.addFrame(frame);
    }

    /**
     * The Activity passed to the constructor must be a FreeStyleActivity, or these casts throw
     * ClassCastException.
     */
    @Override
    public void failFrameDownloading() {
        ((FreeStyleActivity) mActivity).hideDownloading();
        ((FreeStyleActivity) mActivity).downloadFailed();

    }

    @Override
    public void hideFrameDownloading() {
        ((FreeStyleActivity) mActivity).hideDownloading();
    }

    @Override
    public void onFrameAlphaChanged(int alpha) {
        if (mFreeView != null) {
            mFreeView.setFrameAlpha(alpha);
        }
    }

    @Override
    public void onFrameHueChanged(int alpha) {
        // The argument is passed to the view as the hue value.
        if (mFreeView != null) {
            mFreeView.setFrameHue(alpha);
        }
    }

    @Override
    public void onFrameItemSelect(OnlineGroupFrameRes onlineGroupFrameRes, final int position) {
        // A null group is ignored and no state changes.
        if (onlineGroupFrameRes == null) {
            return;
        }
        isFrameContract = true;
        frameContractLive.setValue(true);
        if (onlineGroupFrameRes.isLocalRes()) {
            setLocalFrameClicked(onlineGroupFrameRes, position);
        } else {
            setOnlineFrameClicked(onlineGroupFrameRes, position);
        }
    }

    @Override
    public void onFrameSizeChanged(int size) {
        if (mFreeView != null) {
            mFreeView.setFrameSize(size);
        }
    }

    @Override
    public void onFrameSureClick() {
        isFrameContract = false;
        frameContractLive.setValue(false);
        ((FreeStyleActivity) mActivity).resetBottomLayout();
    }

    @Override
    public void onFrameUpdated() {

    }

    @Override
    public void onNoFrameClick() {
        isFrameContract = false;
        frameContractLive.setValue(false);
        // In place of a frame, the view gets an empty FrameBorderRes that carries only the name
        // "ori".
        FrameBorderRes frame = new FrameBorderRes();
        frame.setName("ori");
        mBorderRes = frame;
        mFreeView.addFrame(frame);
    }

    @Override
    public void showFrameDownloading() {
        ((FreeStyleActivity) mActivity).showDownloading();
    }
}
