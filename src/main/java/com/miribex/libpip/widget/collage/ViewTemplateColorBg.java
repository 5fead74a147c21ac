/*
 * A panel that lists colors from a ColorResProvider in a horizontal list with 40 by 40 icons. The
 * constructor inflates the layout, finds the list and a button, and loads the colors. A tap on a
 * list entry looks up the provider's entry at that position.
 */
package com.miribex.libpip.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import resources.LayoutIds;
import resources.ViewIds;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.obvivex.sysresource.resource.widget.WBResAdapter;

import background.ColorResProvider;

public class ViewTemplateColorBg extends FrameLayout implements AdapterView.OnItemClickListener {

  private View clickableView;


  private WBHorizontalListView listView;
  WBResAdapter adapter;

  private ColorResProvider colorProvider;

  /**
   * The provider is created once and reused. Each call copies entries 0 to count minus 1 into a
   * fresh array, so with a count of 0 the list is shown empty.
   */
  private void loadColors() {
    if (colorProvider == null)
      colorProvider = new ColorResProvider();
    int counts = colorProvider.getCount();
    WBRes[] resources = new WBRes[counts];
    for (int i = 0; i < counts; i++) {
      WBRes res = colorProvider.getRes(i);
      resources[i] = res;
    }
    // Any earlier adapter is disposed before its replacement is set, so reloading does not keep
    // two adapters attached.
    if (adapter != null) {
      adapter.dispose();
    }
    adapter = null;
    listView.setVisibility(View.VISIBLE);

    adapter = new WBResAdapter(getContext(), resources);
    adapter.setIconSize(40, 40);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
  }

  public ViewTemplateColorBg(Context context, AttributeSet attrs) {
    super(context, attrs);
    ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(LayoutIds.view_template_color_bg, this, true);
    listView = (WBHorizontalListView) findViewById(ViewIds.color_bg_list);
    clickableView = findViewById(ViewIds.color_bg_button);
    // Setting a listener marks the button clickable, so taps on it are consumed by it rather than
    // passing to views beneath.
    clickableView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
      }
    });
    loadColors();
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int id, long arg3) {
    // The id parameter is the list position, matching the provider index used in loadColors.
    if (colorProvider != null) {
      colorProvider.getRes(id);
    }
  }

  public void setOnSizeColorBgSeletorListener(OnColorBgSelectorListener listener) {
  }

  public interface OnColorBgSelectorListener {

  }
}
