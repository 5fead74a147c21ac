/*
 * Keeps one shared set of weak context and view references for the collage editor and sizes the
 * collage container to fit between a top margin and whichever bottom panels are open. The show and
 * hide methods update two flags (function panel, layout container) that pick the margins for the
 * next resize, slide the panels with translate animations and move the registered views up or
 * back. Margins and panel heights are in dp and converted to pixels just before use. Callers
 * obtain the instance with getInstance, register views through the setters before showing or
 * hiding anything, and call dispose to drop the instance and its views.
 */
package com.bramerel.suit.collage.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bramerel.suit.collage.widget.CollageLayoutView;

import java.lang.ref.WeakReference;

import util.DensityUtil;

public class CollageViewUtil {
    /**
     * Reset to SHOW_NONE by dispose through the static sBottomFunctionEnum.
     */
    public enum BottomFunctionEnum {
        SHOW_NONE,
        SHOW_BG,
        SHOW_FILTER,
        SHOW_FRAME,
        SHOW_STICKER,
        SHOW_LAYOUT
    }

    /**
     * Created by the first getInstance call; later contexts are ignored until dispose clears it.
     */
    private static CollageViewUtil _instance = null;
    /**
     * Weak so the shared instance does not keep the activity alive; dispose sets it to null, which
     * makes the show and hide methods return early.
     */
    private WeakReference<Context> mContext = null;
    private RelativeLayout mBottomFunctionView;
    private LinearLayout mBottomLayoutContainer;
    private RelativeLayout mLayoutContainer;
    private View[] mAnimViewComponent = null;
    /**
     * TOP_MARGIN in pixels: the distance the registered views move up in scrollTop and back in
     * scrollReset.
     */
    private float mScrollTopHeight = 0;
    private int containerWidth = 720;
    private int containerHeight = 720;
    private int screenHeight;
    private int screenWidth;
    /**
     * Bottom margin in dp from the last layout pass, reused by the two-argument overloads.
     */
    private int mBottomMargin = 0;
    /**
     * Pixel height of the current function panel, used to slide it out in hideBottomFunctionView.
     */
    private int mBottomViewHeight = 0;
    private boolean mIsShowBottomFunctionView = false;
    private boolean mIsShowBottomContainer = false;
    private FrameLayout mCollageViewContainer;
    private CollageLayoutView mCollageViewV2 = null;

    /**
     * Values are in dp; TOP_BOTTOM_MARGIN equals TOP_MARGIN + BOTTOM_MENU_HEIGHT +
     * COLLAGE_BOTTOM_MARGIN (110 + 70 + 10 = 190), the space the default layout reserves.
     */
    public static final int TOP_MARGIN = 110;
    public static final int TOP_BAR_HEIGHT = 50;
    public static final int TOP_BANNER_HEIGHT = 60;
    public static final int TOP_BOTTOM_MARGIN = 190;
    public static final int BOTTOM_MENU_HEIGHT = 70;
    public static final int COLLAGE_BOTTOM_MARGIN = 10;
    public static final int ANIMATION_DURATION = 300;
    public static BottomFunctionEnum sBottomFunctionEnum = BottomFunctionEnum.SHOW_NONE;

    private CollageViewUtil(@NonNull Context context) {
        mContext = new WeakReference<>(context);
        mScrollTopHeight = DensityUtil.dpToPx(context, TOP_MARGIN);
        screenHeight = DensityUtil.getScreenHeight(context);
        screenWidth = DensityUtil.getScreenWidth(context);
        containerHeight = screenHeight - DensityUtil.dpToPx(context, TOP_BOTTOM_MARGIN);
    }

    /**
     * With the layout container open the collage moves to the top and keeps the current bottom
     * margin; otherwise it goes back to the default margins.
     */
    public void changeLayoutRatio(float layoutCellRatio) {
        if (isShowBottomContainer()) {
            scaleCollageViewLayout(layoutCellRatio, 0);
        } else {
            restoreCollageViewLayout(layoutCellRatio);
        }
    }
    
    public void hideBottomFunctionView(float layoutCellRatio) {
        if (mContext == null) return;
        mIsShowBottomFunctionView = false;
        // Views are scrolled back only if the layout container is closed; otherwise the collage
        // stays raised above the container's 200 dp.
        if (!mIsShowBottomContainer) {
            scrollReset();
            restoreCollageViewLayout(layoutCellRatio);
        } else {
            topCollageViewLayout(layoutCellRatio, BOTTOM_MENU_HEIGHT + 130);
        }
        hideViewWidthAnimation((Activity) mContext.get(), mBottomFunctionView, 0, mBottomViewHeight);
        // Children are removed so the next showBottomFunctionView adds its panel again.
        mBottomFunctionView.removeAllViews();
    }

    /**
     * Always restores the default layout and scrolls back, whatever the function panel flag is.
     */
    public void hideBottomViewContainer(float layoutCellRatio) {
        if (mContext == null) return;
        mIsShowBottomContainer = false;
        restoreCollageViewLayout(layoutCellRatio);
        scrollReset();
        // 70 + 130 = 200 dp, the same height showBottomViewContainer uses, so the slide covers the
        // whole container.
        int bottom = DensityUtil.dpToPx(mContext.get(), BOTTOM_MENU_HEIGHT + 130);
        hideViewWidthAnimation((Activity) mContext.get(), mBottomLayoutContainer, 0, bottom);
        // Clears mLayoutContainer, which is set separately from the animated
        // mBottomLayoutContainer.
        mLayoutContainer.removeAllViews();
    }

    public void restoreCollageViewLayout(float layoutCellRatio) {
        scaleCollageViewLayout(layoutCellRatio, TOP_MARGIN, BOTTOM_MENU_HEIGHT);
    }

    public void scaleCollageViewLayout(float layoutCellRatio, int topMargin) {
        scaleCollageViewLayout(layoutCellRatio, topMargin, mBottomMargin);
    }
    
    /**
     * Animates translationY of every registered view from startY to endY over 300 ms; does nothing
     * until setScreenResizeViews was called.
     */
    public void screenResize(float startY, float endY) {
        if (mAnimViewComponent == null) return;
        for (View view : mAnimViewComponent) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
            animator.setDuration(ANIMATION_DURATION).setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Assumes the views sit at -mScrollTopHeight, as left by scrollTop.
     */
    public void scrollReset() {
        screenResize(-mScrollTopHeight, 0);
    }
    
    public void scrollTop() {
        screenResize(0, -mScrollTopHeight);
    }
    
    /**
     * newFunctionViewHeight is in dp; it sets both the panel height and the bottom margin the
     * collage is fitted above.
     */
    public void showBottomFunctionView(float layoutCellRatio, ViewGroup newFunctionView,
                                       int newFunctionViewHeight) {
        if (mContext == null) return;
        mIsShowBottomFunctionView = true;
        // When the layout container is open the views are already scrolled up, so they are not
        // moved twice.
        if (!mIsShowBottomContainer) {
            scrollTop();
        }
        int newViewHeight = DensityUtil.dpToPx(mContext.get(), newFunctionViewHeight);
        topCollageViewLayout(layoutCellRatio, newFunctionViewHeight);
        // The indexOfChild check keeps the same panel from being added twice; after addView the
        // child has layout params, which the next lines resize.
        if (mBottomFunctionView.indexOfChild(newFunctionView) < 0) {
            mBottomFunctionView.addView(newFunctionView);
        }
        ViewGroup.LayoutParams layoutParams = newFunctionView.getLayoutParams();
        layoutParams.height = newViewHeight;
        layoutParams.width = DensityUtil.getScreenWidth(mContext.get());
        mBottomViewHeight = newViewHeight;
        mBottomFunctionView.setVisibility(View.VISIBLE);
        showViewWidthAnimation(mBottomFunctionView, newViewHeight, 0);
    }
    
    /**
     * The container height is fixed at 200 dp.
     */
    public void showBottomViewContainer(float layoutCellRatio) {
        if (mContext == null) return;
        mIsShowBottomContainer = true;
        int height = DensityUtil.dpToPx(mContext.get(), 200);
        topCollageViewLayout(layoutCellRatio, 200);
        scrollTop();
        mBottomLayoutContainer.setVisibility(View.VISIBLE);
        showViewWidthAnimation(mBottomLayoutContainer, height, 0);
    }
    
    public void topCollageViewLayout(float layoutCellRatio) {
        scaleCollageViewLayout(layoutCellRatio, 0, mBottomMargin);
    }
    
    /**
     * Fits the collage box of width/height ratio layoutCellRatio into the space left after the
     * margins, and records bottomMargin for later calls. Needs the container to sit in a
     * RelativeLayout.
     */
    private void scaleCollageViewLayout(float layoutCellRatio, int topMargin, int bottomMargin) {
        if (mCollageViewContainer == null || mContext == null) return;
        mBottomMargin = bottomMargin;
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mCollageViewContainer.getLayoutParams();
        // Available height in pixels; e.g. with 1920 px screen height and 190 dp at 570 px this is
        // 1350.
        int preHeight = screenHeight - DensityUtil.dpToPx(mContext.get(),
                topMargin + bottomMargin + COLLAGE_BOTTOM_MARGIN);
        int initWidth = screenWidth;
        // Tries full width first. With a 1080 px wide screen, ratio 1.0 gives height 1080, which
        // fits within 1350. Ratio 0.5 gives 2160, which does not fit, so height becomes 1350 and
        // width 675.
        int initHeight = (int) (initWidth / layoutCellRatio);
        if (preHeight > initHeight) {
            initWidth = screenWidth;
        } else {
            initHeight = preHeight;
            initWidth = (int) (initHeight * layoutCellRatio);
        }
        // Centres the box in the free area: the 675 px case gets a left margin of (1080 - 675) / 2
        // = 202, the 1080 px case a top margin of (1350 - 1080) / 2 = 135.
        int leftMargin = screenWidth > initWidth ? (screenWidth - initWidth) / 2 : 0;
        int topAndBottomMargin = preHeight > initHeight ? (preHeight - initHeight) / 2 : 0;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topAndBottomMargin;
        layoutParams.width = initWidth;
        layoutParams.height = initHeight;
        if (mCollageViewV2 != null) {
            mCollageViewV2.setCollageSize(initWidth, initHeight);
        }
    }

    public void topCollageViewLayout(float layoutCellRatio, int bottomMargin) {
        scaleCollageViewLayout(layoutCellRatio, 0, bottomMargin);
    }

    /**
     * Slides the view by from and to pixels vertically, then collapses its height to 0 and hides
     * it so it takes no space.
     */
    public static void hideViewWidthAnimation(@NonNull final Activity context, @NonNull final ViewGroup parentView, int from, int to) {
        final ViewGroup.LayoutParams lp = parentView.getLayoutParams();
        Animation anim = new TranslateAnimation(0, 0, from, to);
        anim.setDuration(ANIMATION_DURATION);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lp.height = 0;
                        parentView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        parentView.startAnimation(anim);
    }
    
    /**
     * Sets the view's height to from, which callers pass as the panel height, then slides it up
     * from that offset to its resting place.
     */
    public static void showViewWidthAnimation(@NonNull ViewGroup parentView, int from, int to) {
        parentView.getLayoutParams().height = from;
        Animation anim = new TranslateAnimation(0, 0, from, to);
        anim.setDuration(ANIMATION_DURATION);
        
        parentView.startAnimation(anim);
    }

    /**
     * Chooses an image edge length in pixels from the app heap size in MB and the number of photos
     * in the layout; more photos or less memory give smaller sizes.
     */
    public static int getCollageCropSize(@NonNull Context context, int layoutPhotoCount) {
        int resLength;
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        if (layoutPhotoCount == 1) {
            if (memoryClass >= 256) {
                resLength = 1920;
            } else if (memoryClass >= 128) {
                resLength = 1600;
            } else if (memoryClass >= 64) {
                resLength = 1080;
            } else if (memoryClass >= 32) {
                resLength = 800;
            } else {
                resLength = 600;
            }
        } else if (layoutPhotoCount == 2) {
            if (memoryClass >= 384) {
                resLength = 1920;
            } else if (memoryClass >= 256) {
                resLength = 1800;
            } else if (memoryClass >= 128) {
                resLength = 1400;
            } else if (memoryClass >= 64) {
                resLength = 1080;
            } else {
                resLength = 800;
            }
        } else if (layoutPhotoCount == 3) {
            if (memoryClass >= 384) {
                resLength = 1920;
            } else if (memoryClass >= 256) {
                resLength = 1600;
            } else if (memoryClass >= 128) {
                resLength = 1080;
            } else if (memoryClass >= 64) {
                resLength = 800;
            } else {
                resLength = 600;
            }
        } else if (layoutPhotoCount == 4) {
            if (memoryClass >= 384) {
                resLength = 1920;
            } else if (memoryClass >= 256) {
                resLength = 1600;
            } else if (memoryClass >= 128) {
                resLength = 1080;
            } else if (memoryClass >= 64) {
                resLength = 800;
            } else {
                resLength = 500;
            }
        } else if (layoutPhotoCount == 5) {
            // Five photos use strict comparisons, so a memory class of exactly 256 falls to the
            // 960 branch.
            if (memoryClass > 384) {
                resLength = 1800;
            } else if (memoryClass > 256) {
                resLength = 1440;
            } else if (memoryClass > 128) {
                resLength = 960;
            } else if (memoryClass > 64) {
                resLength = 600;
            } else {
                resLength = 400;
            }
        } else {
            // Other counts use a formula; e.g. 6 photos with 256 MB gives sqrt(256e6 / 16 / 8) =
            // sqrt(2e6) ≈ 1414.2, rounded up to 1415.
            resLength = (int) Math.ceil(Math.sqrt(memoryClass * 1.0f * 1000.0f * 1000.0f / 4.0f / 4.0f / (layoutPhotoCount + 2)));
        }

        return resLength;
    }

    /**
     * Not synchronized; intended to be called on the UI thread.
     */
    public static CollageViewUtil getInstance(@NonNull Context context) {
        if (_instance == null) {
            _instance = new CollageViewUtil(context);
        }
        return _instance;
    }
    
    /**
     * Overrides the measured height for later layout passes.
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Clears the static instance so the next getInstance re-reads screen metrics, and drops all
     * view references held by this object.
     */
    public void dispose() {
        if (mContext != null) {
            mContext = null;
        }
        _instance = null;
        sBottomFunctionEnum = BottomFunctionEnum.SHOW_NONE;
        mAnimViewComponent = null;
        mBottomFunctionView = null;
        mCollageViewContainer = null;
        mLayoutContainer = null;
        mBottomLayoutContainer = null;
    }
    
    /**
     * These views are moved together by scrollTop and scrollReset.
     */
    public void setScreenResizeViews(@NonNull View[] views) {
        mAnimViewComponent = views;
    }
    
    public void setBottomFunctionView(RelativeLayout layout) {
        mBottomFunctionView = layout;
    }
    
    public void setBottomLayoutContainer(LinearLayout layout) {
        mBottomLayoutContainer = layout;
    }

    public void setCollageContainer(FrameLayout layout) {
        mCollageViewContainer = layout;
    }

    public void setLayoutContainer(RelativeLayout layout) {
        mLayoutContainer = layout;
    }

    /**
     * Optional; when set, the view is told the size computed by each layout pass.
     */
    public void setCollageView(CollageLayoutView collageView) {
        mCollageViewV2 = collageView;
    }

    public boolean isShowBottomFunction() {
        return mIsShowBottomFunctionView;
    }
    
    public boolean isShowBottomContainer() {
        return mIsShowBottomContainer;
    }

    /**
     * Value is in dp, as last passed to scaleCollageViewLayout.
     */
    public int getBottomMargin() {
        return mBottomMargin;
    }
}
