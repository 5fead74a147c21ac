/*
 * Connects the frame picker's callbacks to the collage view and records which frame was picked for
 * analytics. A selected group is either local or online. Local frames are taken from the group's
 * own list and marked as asset images. Online frames get a new resource whose eight piece images
 * are read from a per-frame folder in the app's external files directory. Both paths apply the
 * frame with addFrame and store the group name and a 1-based index. The confirm and no-frame
 * callbacks read those two fields, and the no-frame callback then resets them. The confirm
 * callback needs the host activity to be a CollagePicActivity.
 */
package com.bramerel.suit.collage.activity;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bramerel.suit.collage.util.ShuEventUtil;
import com.bramerel.suit.collage.widget.CollageLayoutView;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.pics.freecollagemodule.widget.frame.FramePoint;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;
import com.bramerel.pics.freecollagemodule.widget.frame.view.OnFrameOnlineListener;

import java.io.File;
import java.util.Locale;

import org.obvivex.sysresource.resource.WBRes;

public class FrameOnlineListener implements OnFrameOnlineListener {
    /**
     * Only the slider callbacks check this view for null; the selection and no-frame paths use it
     * directly.
     */
    private CollageLayoutView tlView;

    /**
     * Holds the last resource passed to addFrame, whether it was a real frame or the empty "ori"
     * one.
     */
    private FrameBorderRes mBorderRes = null;
    private Activity mActivity;

    public FrameOnlineListener(@NonNull Activity activity, @NonNull CollageLayoutView view) {
        mActivity = activity;
        tlView = view;
    }

    @Override
    public void hideFrameDownloading() {
        ActivityHelp.hideDownloading(mActivity);
    }

    @Override
    public void onFrameAlphaChanged(int alpha) {
        if (tlView != null) {
            tlView.setFrameAlpha(alpha);
        }
    }

    @Override
    public void onFrameHueChanged(int progress) {
        if (tlView != null) {
            tlView.setFrameHue(progress);
        }
    }

    // 离线
    private void setLocalFrameClicked(OnlineGroupFrameRes res, int position) {
        // The cast assumes every entry in the group's border list is a FrameBorderRes.
        // Local frames are read from the app assets.
        FrameBorderRes fBorderRes = res.getFrameBorderResList().get(position);
        fBorderRes.setContext(mActivity.getApplicationContext());
        fBorderRes.setImageType(WBRes.LocationType.ASSERT);
        tlView.resetPopupWindow();
        mBorderRes = fBorderRes;
        tlView.addFrame(mBorderRes);

        // Local frames share the single label "local", so only the index tells them apart;
        // position 0 is stored as index 1.
        mGroupName = "local";
        mFrameIndex = position+1;
        FramePoint.flurryFrameMainClick("local");

    }

    /**
     * An empty name means no frame is tracked, either before any selection or after choosing no
     * frame; it stops both logging calls. The -1 index goes with it.
     */
    private String mGroupName = "";
    private int mFrameIndex = -1;

    public int getFrameIndex(){
        return mFrameIndex;
    }

    public String getGroupName(){
        return mGroupName;
    }

    // 在线
    private void setOnlineFrameClicked(OnlineGroupFrameRes collageOnlineGroupFrameRes, int position) {
        // Only the online path resets frame adjustment before the new frame is applied; the local
        // path goes straight to resetPopupWindow.
        tlView.resetFrameAdjust();
        FrameBorderRes collageFrameBorderRes = new FrameBorderRes();
        collageFrameBorderRes.setImageType(WBRes.LocationType.ONLINE);
        // The folder is named after the group's uniqid and a two-digit 1-based index. For example,
        // uniqid abc with position 2 gives <external files>/frame/abc/03.
        String dir = mActivity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "frame" + File.separator + collageOnlineGroupFrameRes.getUniqid() + File.separator + String.format(Locale.US, "%02d", position + 1);
        // The eight files are the four edges (t, b, l, r) and the four corners (l-t, l-b, r-t,
        // r-b), all inside that folder.
        collageFrameBorderRes.setTopUri(dir + File.separator + "t.png");
        collageFrameBorderRes.setBottomUri(dir + File.separator + "b.png");
        collageFrameBorderRes.setLeftUri(dir + File.separator + "l.png");
        collageFrameBorderRes.setRightUri(dir + File.separator + "r.png");
        collageFrameBorderRes.setLeftTopCornorUri(dir + File.separator + "l-t.png");
        collageFrameBorderRes.setLeftBottomCornorUri(dir + File.separator + "l-b.png");
        collageFrameBorderRes.setRightTopCornorUri(dir + File.separator + "r-t.png");
        collageFrameBorderRes.setRightBottomCornorUri(dir + File.separator + "r-b.png");
        collageFrameBorderRes.setContext(mActivity.getApplicationContext());
        // The name joins the uniqid and the same two-digit index, for example abc_03.
        collageFrameBorderRes.setName(collageOnlineGroupFrameRes.getUniqid() + "_" + String.format("%02d", position + 1));
        tlView.resetPopupWindow();
        mBorderRes = collageFrameBorderRes;
        tlView.addFrame(mBorderRes);

        // For analytics the online group is logged by its display name, not by the uniqid used for
        // its folder.
        mGroupName = collageOnlineGroupFrameRes.getName();
        mFrameIndex = position+1;
        FramePoint.flurryFrameMainClick(mGroupName);
    }

    @Override
    public void onFrameItemSelect(OnlineGroupFrameRes collageOnlineGroupFrameRes, int position) {

        // A null group is ignored; isLocalRes alone decides which path builds the frame.
        if (collageOnlineGroupFrameRes != null) {
            if (collageOnlineGroupFrameRes.isLocalRes()) {
                setLocalFrameClicked(collageOnlineGroupFrameRes, position);
            } else {
                setOnlineFrameClicked(collageOnlineGroupFrameRes, position);
            }
        }
    }

    @Override
    public void onFrameSizeChanged(int progress) {
        if (tlView != null) {
            tlView.setFrameSize(progress);
        }

    }

    @Override
    public void onFrameSureClick() {
        // The confirm event sends the index as text, for example "3", and is skipped when nothing
        // is tracked.
        if(!mGroupName.isEmpty()){
            ShuEventUtil.logFrame("collage_click",mGroupName, String.valueOf(mFrameIndex));
        }
        ((CollagePicActivity) mActivity).hideBottomFunctionView();

    }

    @Override
    public void onFrameUpdated() {

    }

    @Override
    public void onNoFrameClick() {
        // Choosing no frame still calls addFrame, with an empty resource named "ori" instead of a
        // border.
        FrameBorderRes nullBorder = new FrameBorderRes();
        nullBorder.setName("ori");
        mBorderRes = nullBorder;
        tlView.addFrame(mBorderRes);
        // Logging happens before the reset so the event still carries the previous choice, for
        // example "local-2".
        if(!mGroupName.isEmpty()){
            ShuEventUtil.logFrame("collage_click","no_frame",mGroupName + "-" + mFrameIndex);
        }
        mGroupName = "";
        mFrameIndex = -1;
        FramePoint.flurryFrameViewBtn("frame_none");
    }

    @Override
    public void showFrameDownloading() {
        ActivityHelp.showDownloading(mActivity);
    }

    @Override
    public void failFrameDownloading() {
        // The spinner is hidden first, and then the failure is reported.
        ActivityHelp.hideDownloading(mActivity);
        ActivityHelp.downloadFailed(mActivity);
    }
}
