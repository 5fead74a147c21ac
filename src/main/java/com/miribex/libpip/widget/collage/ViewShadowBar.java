/*
 * A panel with two seek bars, one for shadow color and one for shadow amount, plus a resize area
 * whose taps are only logged. Each setter stores a value in a field and moves the matching bar.
 * Touch callbacks from either bar update a shared tracking flag.
 */
package com.miribex.libpip.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import resources.LayoutIds;
import resources.ViewIds;

public class ViewShadowBar extends RelativeLayout {
  static String TAG = "ViewShadowBarView";

  private View resizeLayout;

  private SeekBar colorSeekBar;
  private SeekBar shadowSeekBar;

  int shadowStyle = 1;
  int shadowColorValue = 0;
  int shadowValue = 10;


  private void initViews(Context context) {
    ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(LayoutIds.view_shadow_bar, this, true);
    resizeLayout = findViewById(ViewIds.resize_function_layout);
    resizeLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Log.v(TAG, "resize_function_layout");
      }
    });

    colorSeekBar = (SeekBar) findViewById(ViewIds.shadow_color_seekbar);
    // Each bar gets its own listener instance, but both instances write the same outer tracking
    // field.
    colorSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

    shadowSeekBar = (SeekBar) findViewById(ViewIds.shadow_seekbar);
    shadowSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

  }

  /**
   * Only the shadow-amount bar is switched; the color bar keeps its state. A null argument throws
   * when it is unboxed.
   */
  public void setEnable(Boolean isEnable) {
    shadowSeekBar.setEnabled(isEnable);
  }

  public void setShadowColorValue(int value) {
    shadowColorValue = value;
    // SeekBar clamps progress to its range, so the stored field can differ from the bar's position
    // when value lies outside it. The bar then reports the change with fromUser false.
    colorSeekBar.setProgress(value);
  }

  public void setShadowValue(int value) {
    shadowValue = value;
    shadowSeekBar.setProgress(value);
  }

  public ViewShadowBar(Context context) {
    super(context);
    initViews(context);
  }

  public ViewShadowBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  private boolean tracking = false;

  class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      // Set when a finger starts dragging either bar.
      tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

  }

  public void setOnSeekBarChangeListener(OnShadowBarChangeListener listener) {

  }

  public interface OnShadowBarChangeListener {
  }

}
