/*
 * Shows a placeholder for a sticker bar with no data: a retry control, an empty message and a
 * loading spinner that starts hidden. Tapping retry checks the network, swaps the retry and empty
 * views for the spinner, and fetches the sticker configuration asynchronously. A failed fetch
 * brings back retry and empty and hides the spinner. A successful one records the fetch time and
 * the raw response in preferences and asks StickerManager to reload, leaving the spinner running
 * until the caller calls hideLoading.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.sticker.StickerManager;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

import java.io.IOException;
import java.util.Date;

import util.NetworkUtil;
import utils.PrefUtil;
import stickerres.LayoutIds;
import stickerres.ViewIds;

public class StickerBarNoData extends FrameLayout {
    private Context context;
    View retryView;
    View emptyView;
    AVLoadingIndicatorView loadingIndicator;

    public StickerBarNoData(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public StickerBarNoData(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickerBarNoData(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Records the current epoch milliseconds, as a string, in the rec_apps_onsticker preferences.
     * It is also called after every successful fetch below.
     */
    static void saveLastUpdateTime(Context context)
    {
        writeLastTime(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.STICKER_BAR_NO_DATA, this, true);

        retryView = findViewById(ViewIds.RETRY_VIEW);
        emptyView = findViewById(ViewIds.EMPTY_VIEW);
        retryView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getNetData();
            }
        });

        loadingIndicator = (AVLoadingIndicatorView) findViewById(ViewIds.LOADING_INDICATOR);
        loadingIndicator.setIndicator(new BallSpinFadeLoaderIndicator());
        loadingIndicator.hide();
    }
    private static void writeLastTime(Context context)
    {
        PrefUtil.saveString(context, "rec_apps_onsticker", "last_time_dy", String.valueOf((new Date()).getTime()));
    }

    private void getNetData() {
        // Without a network, the views stay as they are and only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "please open the network!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Hiding retry before the request starts means it cannot be tapped again while a fetch is
        // in flight.
        try {
            if (loadingIndicator != null) {
                loadingIndicator.show();
            }
            retryView.setVisibility(GONE);
            emptyView.setVisibility(GONE);
        } catch (Exception e) {

        }
        StickerApi.newInstance(context).fetchAsync(new StickerApi.ResponseCallback() {

            @Override
            public void onResponseFail(IOException exception) {
                retryView.setVisibility(VISIBLE);
                emptyView.setVisibility(VISIBLE);
                if (loadingIndicator != null) {
                    loadingIndicator.hide();
                }
            }

            @Override
            public void onResponseSuccess(String result) {
                saveLastUpdateTime(context);
                // The raw response body is saved as-is under gs_stickerconfig before the reload is
                // requested.
                PrefUtil.saveString(context, "gs_config", "gs_stickerconfig", result);
                StickerManager.getInstance(context).reloadData();
            }
        });
    }

    public void hideLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
    }
}
