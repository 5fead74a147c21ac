/*
 * Color swatch panel that loads every entry from a BackgroundList into a horizontal list. It
 * reports the entry at a tapped position to a ColorBgListener, and a close button asks the
 * listener to dismiss the panel. The owner calls release when removing it.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import collage.lib.res.Ids;
import collage.lib.res.Layouts;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

public class ViewTemplateColorBg extends FrameLayout implements AdapterView.OnItemClickListener {
  private ColorBgListener colorBgListener;
  private View closeButton;

  public ViewTemplateColorBg(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(Layouts.view_template_color_bg, this, true);
    listView = (WBHorizontalListView) findViewById(Ids.color_bg_list);
    closeButton = findViewById(Ids.color_bg_close);
    closeButton.setOnClickListener(new OnClickListener() {

      @Override public void onClick(View v) {
        // Called without a null check, so a listener must be set before the close button can be
        // tapped.
        colorBgListener.onCloseClicked();
      }
    });

    loadColors();
  }

  org.obvivex.sysresource.resource.widget.ResListAdapter resAdapter;

  /**
   * Copies all entries in source order, so a list position indexes straight back into colorSource
   * in onItemClick. The adapter is given an image size of 40 by 40.
   */
  private void loadColors() {
    if (colorSource == null) {
      colorSource = new app.pip.background.BackgroundList(getContext(), 0);
    }
    int count = colorSource.getCount();
    WBRes[] ress = new WBRes[count];
    for (int i = 0; i < count; i++) {
      ress[i] = colorSource.getRes(i);
    }
    if (resAdapter != null) {
      resAdapter.dispose();
    }
    resAdapter = null;
    listView.setVisibility(VISIBLE);
    resAdapter = new org.obvivex.sysresource.resource.widget.ResListAdapter(getContext(), ress);
    resAdapter.setImageSize(40,40);
    listView.setAdapter(resAdapter);
    listView.setOnItemClickListener(this);
  }

  private WBHorizontalListView listView;
  private app.pip.background.BackgroundList colorSource;

  /**
   * Drops the source, detaches the list and disposes the adapter. After this, onItemClick can only
   * pass null.
   */
  public void release() {
    if (colorSource != null) {
      colorSource = null;
    }
    if (listView != null) {
      listView.setAdapter(null);
      listView = null;
    }
    if (resAdapter != null) {
      resAdapter.dispose();
    }
    resAdapter = null;
  }

  /**
   * Looks up the entry at the same position in colorSource, passing null on when release has
   * cleared the source.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    WBRes image = null;
    if (colorSource != null) {
      image = colorSource.getRes(position);
    }

    if (colorBgListener != null) {
      colorBgListener.onColorSelected(image);
    }
  }

  public interface ColorBgListener {
    public void onColorSelected(WBRes res);
    public void onCloseClicked();
  }

  public void setOnSizeColorBgSeletorListener(ColorBgListener bgListener) {
    this.colorBgListener = bgListener;
  }
}
