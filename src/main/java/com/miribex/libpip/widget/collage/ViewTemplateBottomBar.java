/*
 * A bottom toolbar of five buttons (template, adjust, background, frame, filter) that reports taps
 * to one listener as enum values and lets the host mark buttons as selected. The enum also has
 * label and Sticker, which have no button, so calls naming them change nothing. The inner layout's
 * minimum width is set from the number of visible items at 56 dp each. It fills the screen when
 * the screen is wider than that, and otherwise takes exactly the items' width. setUnShowItems
 * recomputes that width and can remove the filter button.
 */
package com.miribex.libpip.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import resources.LayoutIds;
import resources.ViewIds;

import util.DensityUtil;

public class ViewTemplateBottomBar extends LinearLayout {

  public enum TemplateBottomItem {
    Template, Adjust, Background, label, Filter, Sticker, Frame;
  }

  private View templateButton;
  private View adjustButton;
  private View backgroundButton;
  private View filterButton;
  private View frameButton;



  OnBottomBarItemClickListener itemClickListener;

  /**
   * Example: 4 items need 224 dp. A 360 dp screen exceeds that, so the minimum is the screen width
   * in pixels; on a 200 dp screen it is 224 dp converted to pixels. A screen exactly equal to the
   * need takes the else branch, which gives the same width.
   */
  private void updateBarWidth(int visiableItemCount) {
    LinearLayout bottomLayout = (LinearLayout) findViewById(ViewIds.bottom_bar_layout);


    int deviceWidth = DensityUtil.getScreenWidthDp(getContext());
    // 56 dp is the width budgeted per item.
    int need = visiableItemCount * 56;
    if (deviceWidth > need) {
      bottomLayout.setMinimumWidth(DensityUtil.getScreenWidthPx(getContext()));
    } else {
      bottomLayout.setMinimumWidth(DensityUtil.dip2px(getContext(), need));
    }

  }

  protected void init() {
    ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(LayoutIds.view_template_bottom_bar, this, true);
    templateButton = findViewById(ViewIds.item_template);
    // Each button's listener reads itemClickListener at tap time, so a listener set after
    // construction still receives taps; with none set, taps are ignored.
    templateButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(TemplateBottomItem.Template);
        }
      }
    });

    adjustButton = findViewById(ViewIds.item_adjust);
    adjustButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(TemplateBottomItem.Adjust);
        }
      }
    });

    backgroundButton = findViewById(ViewIds.item_background);
    backgroundButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(TemplateBottomItem.Background);
        }
      }
    });

    frameButton = findViewById(ViewIds.item_frame);
    frameButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(TemplateBottomItem.Frame);
        }
      }
    });

    filterButton = findViewById(ViewIds.item_filter);
    filterButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(TemplateBottomItem.Filter);
        }
      }
    });

    LinearLayout bottomLayout = (LinearLayout) findViewById(ViewIds.bottom_bar_layout);
    // Same rule as updateBarWidth for the default five items, since 280 dp is 56 times 5.
    if(DensityUtil.getScreenWidthDp(getContext())> 280){
      bottomLayout.setMinimumWidth( DensityUtil.getScreenWidthPx(getContext()));
    } else {
      bottomLayout.setMinimumWidth(DensityUtil.dip2px(getContext(), 56 * 5));
    }

  }

  /**
   * Deselects every button; label and Sticker have none to clear.
   */
  public void clearSelection() {
    templateButton.setSelected(false);
    adjustButton.setSelected(false);
    backgroundButton.setSelected(false);
    frameButton.setSelected(false);
    filterButton.setSelected(false);
  }

  /**
   * Sets the matching button's selected state to isInSelector. label and Sticker have no button
   * and are ignored, and a null item matches no branch, so nothing changes.
   */
  public void setInSelectorStat(TemplateBottomItem item, boolean isInSelector) {
    if (item == TemplateBottomItem.Template) {
      if (isInSelector) {
        templateButton.setSelected(true);
      } else {
        templateButton.setSelected(false);
      }
    } else if (item == TemplateBottomItem.Adjust) {
      if (isInSelector) {
        adjustButton.setSelected(true);
      } else {
        adjustButton.setSelected(false);
      }
    } else if (item == TemplateBottomItem.Background) {
      if (isInSelector) {
        backgroundButton.setSelected(true);
      } else {
        backgroundButton.setSelected(false);
      }
    } else if (item == TemplateBottomItem.label) {

    } else if (item == TemplateBottomItem.Filter) {
      if (isInSelector) {
        filterButton.setSelected(true);
      } else {
        filterButton.setSelected(false);
      }
    } else if (item == TemplateBottomItem.Sticker) {

    } else if (item == TemplateBottomItem.Frame) {
      if (isInSelector) {
        frameButton.setSelected(true);
      } else {
        frameButton.setSelected(false);
      }
    }
  }

  public void setUnShowItems(List<TemplateBottomItem> items) {
    // The visible count is the enum size (7) minus the hidden items minus 2 (label and Sticker
    // have no button). Example: hiding only Filter gives 7 - 1 - 2 = 4. items must not be null.
    // Of the listed items, only Filter is actually removed from the layout.
    updateBarWidth(TemplateBottomItem.values().length - items.size() - 2);
    LinearLayout bottomLayout = (LinearLayout) findViewById(ViewIds.bottom_bar_layout);
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i) == TemplateBottomItem.Filter) {
        bottomLayout.removeView(findViewById(ViewIds.item_filter));
      }
    }

  }

  public ViewTemplateBottomBar(Context context) {
    super(context);
    init();
  }

  public ViewTemplateBottomBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Replaces any earlier listener; passing null turns tap reporting off.
   */
  public void setOnTemplateBottomBarItemClickListener(OnBottomBarItemClickListener listener) {
    this.itemClickListener = listener;
  }


  public interface OnBottomBarItemClickListener {
    void onItemClick(TemplateBottomItem item);

  }
}
