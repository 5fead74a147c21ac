/*
 * Bottom tool bar made of a row of buttons inflated from a layout, where each button reports its
 * TemplateBottomItem to one BottomItemListener when tapped. initViews sizes every button to a
 * share of the screen width and sets a minimum width on the inner container. setUnShowItems can
 * later remove buttons and recompute that minimum. Selection highlighting is set by the owner
 * through clearSelection and setInSelectorStat, not by the clicks themselves.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import collage.lib.res.Ids;
import collage.lib.res.Layouts;

import org.obvivex.sysutillib.util.ScreenUtil;

import java.util.List;

public class ViewTemplateBottomBar extends LinearLayout {
  /**
   * Nine values, and Filter has no button in this bar. setUnShowItems counts from values().length,
   * so adding or removing a value changes its count.
   */
  public enum TemplateBottomItem {
    Template, Adjust, Filter, Background, label, Frame, Sticker, Common,Snap
  }
  private  View templateButton;
  private  View adjustButton;
  private  View backgroundButton;
  private View labelButton;
  private  View frameButton;
  private  View stickerButton;
  private View snapButton;
  private  View commonButton;

  public ViewTemplateBottomBar(Context context) {
    super(context);
    initViews();
  }

  /**
   * Gives each of count buttons 56 dp. If the screen is wider than the total, the container's
   * minimum is the full screen width in px; otherwise it is the total converted to px. Example:
   * count 6 gives 336 dp, so on a 360 dp screen the container spans the screen, while on a 320 dp
   * screen its minimum is 336 dp.
   */
  private void adjustLayoutWidth(int count){
    LinearLayout container = (LinearLayout) findViewById(Ids.bottom_bar_container);
    // The screen width is compared in dp with the dp minimum.
    int screenWidthDp = ScreenUtil.getScreenWidthDp(getContext());
    int nBtnWidth = 56;
    int minWidth = nBtnWidth*count;
    if(screenWidthDp>minWidth) {
      container.setMinimumWidth(ScreenUtil.getScreenWidthPx(getContext()));
    }
    else {
      container.setMinimumWidth(ScreenUtil.dip2px(getContext(), minWidth));
    }
  }

  /**
   * Inflation comes first because every findViewById below looks into the inflated layout. Each
   * button's click reports its item only while a listener is set.
   */
  protected void initViews() {
    final LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(Layouts.view_template_bottom_bar, this, true);
    templateButton = findViewById(Ids.btn_template);
    templateButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemListener != null) {
          itemListener.onItemSelected(TemplateBottomItem.Template);
        }
      }
    });

    adjustButton = findViewById(Ids.btn_adjust);
    adjustButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemListener != null) {
          itemListener.onItemSelected(TemplateBottomItem.Adjust);
        }
      }
    });

    backgroundButton = findViewById(Ids.btn_background);
    backgroundButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemListener != null) {
          itemListener.onItemSelected(TemplateBottomItem.Background);
        }
      }
    });

    labelButton = findViewById(Ids.btn_label);
    labelButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemListener != null) {
          itemListener.onItemSelected(TemplateBottomItem.label);
        }
      }
    });

    commonButton = findViewById(Ids.btn_common);
    commonButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemListener != null) {
          itemListener.onItemSelected(TemplateBottomItem.Common);
        }
      }
    });

    frameButton = findViewById(Ids.btn_frame);
    frameButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemListener != null) {
          itemListener.onItemSelected(TemplateBottomItem.Frame);
        }
      }
    });

    stickerButton = findViewById(Ids.btn_sticker);
    stickerButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (itemListener != null) {
          itemListener.onItemSelected(TemplateBottomItem.Sticker);
        }
      }
    });
    snapButton = findViewById(Ids.btn_snap);
    snapButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemListener != null) {
          itemListener.onItemSelected(TemplateBottomItem.Snap);
        }
      }
    });
    LinearLayout container = (LinearLayout) findViewById(Ids.bottom_bar_container);
    int screenWidthDp = ScreenUtil.getScreenWidthDp(getContext());
    // Each item takes 1/5.5 of the screen width.
    int over = (int) (screenWidthDp / 5.5f);
    // The minimum counts six items, or seven when the snap button is visible, which with 65 dp
    // items gives 390 or 455 dp.
    int nItem = 6;
    if (snapButton.getVisibility()==VISIBLE){
      nItem=7;
    }
    container.setMinimumWidth(ScreenUtil.dip2px(getContext(), over * nItem));

    // Seven buttons always get the per-item width in px, and the snap button gets it only when
    // visible. The widths are written into the buttons' existing layout params.
    templateButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), over);
    backgroundButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), over);
    adjustButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), over);
    labelButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), over);
    stickerButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), over);
    commonButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), over);
    frameButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), over);
    if (snapButton.getVisibility()==VISIBLE){
      snapButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), over);
    }
  }

  /**
   * Unselects all eight buttons, including any removed by setUnShowItems, since the fields still
   * hold them.
   */
  public void clearSelection() {
    commonButton.setSelected(false);
    templateButton.setSelected(false);
    adjustButton.setSelected(false);
    backgroundButton.setSelected(false);
    labelButton.setSelected(false);
    stickerButton.setSelected(false);
    frameButton.setSelected(false);
    snapButton.setSelected(false);
  }

  /**
   * Sets or clears the selected state of the button matching item. Filter matches no branch and
   * changes nothing.
   */
  public void setInSelectorStat(TemplateBottomItem item, boolean isSel) {
    if (item == TemplateBottomItem.Template) {
      if (isSel) {
        templateButton.setSelected(true);
      } else {
        templateButton.setSelected(false);
      }
    } else if (item == TemplateBottomItem.Adjust) {
      if (isSel) {
        adjustButton.setSelected(true);
      } else {
        adjustButton.setSelected(false);
      }
    } else if (item == TemplateBottomItem.Background) {
      if (isSel) {
        backgroundButton.setSelected(true);
      } else {
        backgroundButton.setSelected(false);
      }
    } else if (item == TemplateBottomItem.label) {
      if (isSel) {
        labelButton.setSelected(true);
      } else {
        labelButton.setSelected(false);
      }
    } else if (item == TemplateBottomItem.Frame) {
      if (isSel) {
        frameButton.setSelected(true);
      } else {
        frameButton.setSelected(false);
      }
    } else if (item == TemplateBottomItem.Sticker) {
      if (isSel) {
        stickerButton.setSelected(true);
      } else {
        stickerButton.setSelected(false);
      }
    } else if(item == TemplateBottomItem.Common){
      if (isSel) {
        commonButton.setSelected(true);
      } else {
        commonButton.setSelected(false);
      }
    }else if(item == TemplateBottomItem.Snap){
      if (isSel) {
        snapButton.setSelected(true);
      } else {
        snapButton.setSelected(false);
      }
    }
  }

  public ViewTemplateBottomBar(Context context, AttributeSet attr) {
    super(context, attr);
    initViews();
  }

  public void setOnTemplateBottomBarItemClickListener(BottomItemListener listener) {
    itemListener = listener;
  }

  public void setUnShowItems(List<TemplateBottomItem> list){
    // Recomputes the minimum for values().length - list.size() - 1 buttons. Example: hiding Frame
    // and Snap gives 9 - 2 - 1 = 6 buttons, so 336 dp. Only Frame and Snap buttons are removed;
    // other items in the list lower the count but keep their buttons, and a duplicate entry is
    // counted twice.
    adjustLayoutWidth(TemplateBottomItem.values().length - list.size()-1);
    for (int i = 0; i < list.size(); i++) {
      TemplateBottomItem item=list.get(i);
      if (item == TemplateBottomItem.Frame){
        LinearLayout container = (LinearLayout) findViewById(Ids.bottom_bar_container);
        container.removeView(findViewById(Ids.btn_frame));
      }
      if (item == TemplateBottomItem.Snap){
        LinearLayout container = (LinearLayout) findViewById(Ids.bottom_bar_container);
        container.removeView(findViewById(Ids.btn_snap));
      }
    }
  }

  public interface BottomItemListener {
    public void onItemSelected(TemplateBottomItem item);
  }

  /**
   * Null until set, and clicks made before then are dropped.
   */
  BottomItemListener itemListener;
}
