/*
 * Shows a retry panel that fetches the sticker configuration on demand. A tap on the retry button
 * checks the network, swaps the retry and empty views for a spinning loading indicator, and asks
 * StickerNetLoader for the configuration. On success the response text and request time are stored
 * in preferences and StickerDataManager reloads. On failure the retry and empty views return and
 * the spinner stops. The success path leaves the spinner running, and hideLoading is the public
 * way to stop it.
 */
package com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.StylePhotoCartoonFrame.analytics.AnalyticsLogger;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.StickerDataManager;
import util.NetworkUtil;
import com.galmerix.photocartoonframe.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

import util.PrefUtil;

import java.io.IOException;
import java.util.Date;

public class StickerBarNoData extends FrameLayout {

    private Context context;

    public StickerBarNoData(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StickerBarNoData(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerBarNoData(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    View retryButton;
    AVLoadingIndicatorView loadingIndicator;

    View emptyView;

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's views are added to this FrameLayout and the returned
        // view is this layout itself, so the lookups below search its children.
        View view = inflater.inflate(R.layout.view_bar_nodata, StickerBarNoData.this, true);

        retryButton = view.findViewById(R.id.retry_button);
        emptyView = view.findViewById(R.id.empty_view);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("sticker_try_again_click");
                getNetData();
            }
        });
        loadingIndicator = view.findViewById(R.id.avloadingIndicatorView);
        loadingIndicator.setIndicator(new BallSpinFadeLoaderIndicator());
        // The indicator starts hidden and is shown only while a request is in flight.
        loadingIndicator.hide();

        // Logged once per construction, whether or not the panel is ever tapped.
        AnalyticsLogger.logEvent("sticker_try_again_show");
    }

    private static void saveLastRequestTime(Context context) {
        // 保存请求时间
        String requestTime = String.valueOf(new Date().getTime());
        PrefUtil.saveString(context, "rec_apps_onsticker", "last_time_dy", requestTime);
    }

    private void getNetData() {
        // With no network the panel stays unchanged and only a toast is shown, so no request is
        // made.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "please open the network!", Toast.LENGTH_SHORT).show();
            AnalyticsLogger.logEvent("sticker_try_again_click_nonet");
            return;
        }

        // Any exception while switching views is swallowed, so the request is still sent.
        try {
            if (loadingIndicator != null) {
                loadingIndicator.show();
            }
            retryButton.setVisibility(GONE);
            emptyView.setVisibility(GONE);
        } catch (Exception ex) {

        }

        StickerNetLoader.getInstance(context).requestConfig(new StickerNetLoader.StickerNetCallback() {
            @Override
            public void onResponseSuccess(String string) {
                StickerBarNoData.saveLastRequestTime(context);
                // The timestamp and raw response text are written to preferences before
                // StickerDataManager is told to reload its configuration.
                PrefUtil.saveString(context, "config", "stickerconfig", string);
                StickerDataManager.getInstance(context).reloadConfig();
                AnalyticsLogger.logEvent("sticker_try_again_click_suc");
            }

            @Override
            public void onResponseFail(IOException exception) {
                // Restores the retry state so the user can tap again; exceptions here are
                // swallowed as well.
                try {
                    retryButton.setVisibility(VISIBLE);
                    emptyView.setVisibility(VISIBLE);
                    if (loadingIndicator != null) {
                        loadingIndicator.hide();
                    }
                    AnalyticsLogger.logEvent("sticker_try_again_click_fail");
                } catch (Exception ex) {

                }
            }
        });
    }

    public void hideLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
    }

}
