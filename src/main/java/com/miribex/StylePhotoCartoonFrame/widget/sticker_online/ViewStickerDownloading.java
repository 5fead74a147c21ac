/*
 * Shows a sticker download's progress in a panel, then replaces its spinner with an apply label.
 * Construction inflates the layout into this LinearLayout, wires the bar's full event and the
 * close and apply clicks to one listener, and checks the network once. Until setOnApplyClicked
 * supplies a listener, clicks and the full event do nothing. setProgress shows the spinner and
 * hides the label, and setTextString does the opposite.
 */
package com.miribex.StylePhotoCartoonFrame.widget.sticker_online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online.RoundedRectProgressBar;
import util.NetworkUtil;
import com.bramerel.pics.freecollagemodule.R;

public class ViewStickerDownloading extends LinearLayout {

    public interface OnApplyClickedListener {
        public void onApply();

        public void onDismiss();
    }

    private FrameLayout adContainer;
    private RoundedRectProgressBar progressBar;
    private TextView statusText;
    private ProgressBar loadingBar;
    private TextView applyText;
    private Context context = null;
    /**
     * Starts true and only checkNetwork sets it, always to false, so once lowered it never returns
     * to true.
     */
    private boolean networkNormal=true;
    private OnApplyClickedListener applyListener = null;
    
    public ViewStickerDownloading(Context context) {
        super(context);
        this.context = context;
        initViews();
        checkNetwork();
    }

    /**
     * Public, so the host can call it again, but a later call can only lower the flag and show
     * another toast.
     */
    public void checkNetwork(){
        if(!NetworkUtil.isNetworkAvailable(context)){
            Toast.makeText(context,"please open the network!",Toast.LENGTH_SHORT).show();
            networkNormal = false;
        }
    }


    public void initViews() {
        LayoutInflater.from(context).inflate(2131558981, this, true);
        adContainer = findViewById(R.id.adnativeLayout);
        statusText =  findViewById(R.id.download_status);
        statusText.setText("DownLoading");
        progressBar =  findViewById(R.id.download_progress);
        // Reaching full calls onDismiss, the same callback the close button uses, rather than
        // onApply.
        progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressFullListener() {
            @Override
            public void onProgressFull() {
                statusText.setText("Download Completed!");
                if (applyListener != null) {
                    applyListener.onDismiss();
                }
            }
        });
        // The close id comes from a different R class than the other views.
        findViewById(com.garnobex.ai.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (applyListener != null) {
                    applyListener.onDismiss();
                }
            }
        });
        loadingBar =  findViewById(R.id.progress_bar);
        applyText =  findViewById(R.id.apply);
        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (applyListener != null) {
                    applyListener.onApply();
                }
            }
        });
    }


    public void clearAdViews(){
        adContainer.removeAllViews();
    }

    public void resetProgress(){
        // Restarts the bar through startProgress, so a panel reused for another download does not
        // begin from its old value.
        progressBar.startProgress();
    }

    public boolean getIsNetWorkNormal(){
        return networkNormal;
    }

    public void setOnApplyClicked(OnApplyClickedListener l) {
        applyListener = l;
    }


    /**
     * Hiding the apply label here means it cannot be tapped while progress is still arriving.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        loadingBar.setVisibility(View.VISIBLE);
        applyText.setVisibility(View.GONE);
    }

    /**
     * The string becomes the apply text, which replaces the spinner.
     */
    public void setTextString(String str){
        loadingBar.setVisibility(View.GONE);
        applyText.setText(str);
        applyText.setVisibility(View.VISIBLE);
    }

}
