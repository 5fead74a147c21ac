/*
 * Shows a horizontal list of background choices and opens the matching editor when one is tapped.
 * The choices are nothing, a solid-color picker dialog, a gradient dialog, or an image-background
 * panel for one of six categories, added to a container. The list order built in initResources
 * must match the position checks in onItemClick, since positions are compared directly. Dialogs
 * are built once and reused. The image panel is created on demand and removed either by its own
 * callback or by onMyKeyDown. The chosen solid color is kept in bgColor, which seeds the color
 * picker each time it opens.
 */
package com.miribex.libpip.widget.collage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import colorpicker.OnColorChangedListener;

import resources.ColorRes;
import resources.DrawableRes;
import resources.LayoutIds;
import resources.StringRes;
import resources.ViewIds;

import org.obvivex.syslayerselector.widget.colorgradient.ColorGradientDialogView;
import org.obvivex.syslayerselector.widget.colorpicker.ColorPickerDialogView;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.WBRes.LocationType;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.obvivex.sysresource.resource.widget.WBResAdapter;

import background.BgImageManager;

import input.BgKeyHandler;

public class ViewTemplateBg extends FrameLayout implements AdapterView.OnItemClickListener, BgKeyHandler {

  private WBHorizontalListView listView;
  WBResAdapter adapter;

  AlertDialog colorDialog;
  ColorPickerDialogView colorPickerView;

  AlertDialog gradientDialog;
  ColorGradientDialogView gradientView;

  private FrameLayout container;
  private ViewTemplateColorBg colorBg;
  private ViewTemplateImageBg imageBg;
  /**
   * Starts as white and is what the color picker shows when it is first built or reopened.
   */
  private int bgColor = Color.WHITE;

  /**
   * Builds nine list entries: the color-pick and none entries use drawable icons, and the rest use
   * asset icons. Their array order defines the positions handled in onItemClick.
   */
  private void initResources() {
    WBImageRes colorPickRes = new WBImageRes();
    colorPickRes.setName("resColorPick");
    colorPickRes.setIconType(LocationType.RES);
    colorPickRes.setIconID(DrawableRes.bg_color_pick_icon);
    colorPickRes.setIconFileName("");
    colorPickRes.setImageType(LocationType.ASSERT);

    WBImageRes noneRes = new WBImageRes();
    noneRes.setName("resNone");
    noneRes.setIconType(LocationType.RES);
    noneRes.setIconID(DrawableRes.bg_none_icon);
    noneRes.setIconFileName("");
    noneRes.setImageType(LocationType.ASSERT);

    WBImageRes gradientRes = new WBImageRes();
    gradientRes.setName("resImgBg");
    gradientRes.setIconType(LocationType.ASSERT);
    gradientRes.setIconFileName("bg/total/gradient.png");
    gradientRes.setImageType(LocationType.ASSERT);
    WBImageRes dotRes = new WBImageRes();
    dotRes.setName("resImgBg");
    dotRes.setIconType(LocationType.ASSERT);
    dotRes.setIconFileName("bg/total/dot.png");
    dotRes.setImageType(LocationType.ASSERT);
    WBImageRes lineRes = new WBImageRes();
    lineRes.setName("resImgLine");
    lineRes.setIconType(LocationType.ASSERT);
    lineRes.setIconFileName("bg/total/line.png");
    lineRes.setImageType(LocationType.ASSERT);

    WBImageRes simpleRes = new WBImageRes();
    simpleRes.setName("resImgSimple");
    simpleRes.setIconType(LocationType.ASSERT);
    simpleRes.setIconFileName("bg/total/simple.png");
    simpleRes.setImageType(LocationType.ASSERT);

    WBImageRes gridRes = new WBImageRes();
    gridRes.setName("resImgGrid");
    gridRes.setIconType(LocationType.ASSERT);
    gridRes.setIconFileName("bg/total/grid.png");
    gridRes.setImageType(LocationType.ASSERT);

    WBImageRes graphRes = new WBImageRes();
    graphRes.setName("resImgGraph");
    graphRes.setIconType(LocationType.ASSERT);
    graphRes.setIconFileName("bg/total/graph.png");
    graphRes.setImageType(LocationType.ASSERT);

    WBImageRes textureRes = new WBImageRes();
    textureRes.setName("resImgTexture");
    textureRes.setIconType(LocationType.ASSERT);
    textureRes.setIconFileName("bg/total/texture.png");
    textureRes.setImageType(LocationType.ASSERT);

    WBRes[] resources = {noneRes, colorPickRes, gradientRes, dotRes, lineRes, simpleRes, gridRes, graphRes, textureRes};
    // Any earlier adapter is disposed before a new one replaces it, so this method can be called
    // again.
    if (adapter != null) {
      adapter.dispose();
    }
    adapter = null;
    adapter = new WBResAdapter(getContext(), resources);

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
  }

  public ViewTemplateBg(Context context, AttributeSet attrs) {
    super(context, attrs);
    ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(LayoutIds.view_template_bg, this, true);
    container = (FrameLayout) findViewById(ViewIds.template_bg_container);
    listView = (WBHorizontalListView) findViewById(ViewIds.template_bg_list);
    // Must follow the lookups above, since initResources sets the adapter on listView.
    initResources();
  }

  /**
   * Builds the color dialog on first use. Later calls only reset the picker to bgColor before
   * showing the same dialog again.
   */
  protected void showColorPicker() {
    if (colorDialog == null) {
      colorPickerView = new ColorPickerDialogView(getContext(), bgColor);
      colorPickerView.setOnColorChangedListener(new OnColorChangedListener() {

        @Override
        public void onColorChanged(int color) {
          // Routes each color the picker reports into the overridden setBackgroundColor, which
          // stores it in bgColor.
          setBackgroundColor(color);
        }
      });
      colorPickerView.setAlphaSliderVisible(false);
      colorPickerView.setHexValueEnabled(false);

      colorDialog = new AlertDialog.Builder(getContext()).setTitle(null).setView(colorPickerView).setPositiveButton(StringRes.dialog_ok, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
          // OK asks the picker to commit its current color; Cancel only closes the dialog.
          colorPickerView.commitColor();
        }
      }).setNegativeButton(StringRes.dialog_cancel, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
        }
      }).create();
    } else {
      colorPickerView.setColor(bgColor);
    }
    colorDialog.show();
  }

  /**
   * The gradient dialog is built once, seeded with the two gradient colors from resources.
   * Reopening calls refresh on the existing view instead of rebuilding it.
   */
  protected void showGradientPicker() {
    if (gradientDialog == null) {
      gradientView = new ColorGradientDialogView(getContext(), new int[]{getResources().getColor(ColorRes.gradient_start), getResources().getColor(ColorRes.gradient_end)});

      gradientDialog = new AlertDialog.Builder(getContext()).setTitle(null).setView(gradientView).setPositiveButton(StringRes.dialog_ok, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
        }
      }).setNegativeButton(StringRes.dialog_cancel, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
        }
      }).create();
    } else {
      gradientView.refresh();
    }

    gradientDialog.show();
  }

  protected void showNone() {
  }

  /**
   * Only the first call creates the panel, and its manager is fixed to that call's category. While
   * a panel is present, later calls do nothing, whatever category they pass.
   */
  protected void showImageBg(int category) {
    if (imageBg == null) {
      imageBg = new ViewTemplateImageBg(getContext(), null);
      BgImageManager bgImageManager = new BgImageManager(getContext(), category);
      imageBg.setBgImageManager(bgImageManager);
      imageBg.setOnTemplateImageBgSeletorListener(new ViewTemplateImageBg.TemplateImageBgSelectorListener() {

        @Override
        public void onImageBgSelected(WBRes wbImageRes) {
          // Copies the selected entry's name and, for asset-located image and icon, their type and
          // file name; entries of other location types keep only the name. The cast below assumes
          // every entry the panel reports is a WBImageRes.
          WBImageRes res = new WBImageRes();
          res.setName(wbImageRes.getName());
          WBImageRes tempRes = (WBImageRes) wbImageRes;
          if (tempRes.getImageType() == LocationType.ASSERT) {
            res.setImageType(LocationType.ASSERT);
            res.setImageFileName(tempRes.getImageFileName());
          }
          if (tempRes.getIconType() == LocationType.ASSERT) {
            res.setIconType(LocationType.ASSERT);
            res.setIconFileName(tempRes.getIconFileName());
          }

        }

        @Override
        public void onImageBgRemoved() {
          // Removing the panel and clearing the field lets the next showImageBg call build a fresh
          // one.
          container.removeView(imageBg);
          imageBg = null;
        }

      });
      container.addView(imageBg);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int id, long arg3) {
    // id is the list position, and the adapter highlights it before the matching action runs.
    // Positions 0 to 2 open none, color and gradient. Positions 3 to 8 open the image panel with
    // the category number passed to BgImageManager; for example, position 3 passes 65282.
    // Positions outside 0 to 8 only change the highlight.
    adapter.setSelectPosition(id);
    if (id == 0) {
      showNone();
    }
    if (id == 1) {
      showColorPicker();
    }
    if (id == 2) {
      showGradientPicker();
    }
    if (id == 3) {
      showImageBg(65282);
    }
    if (id == 4) {
      showImageBg(65285);
    }
    if (id == 5) {
      showImageBg(65283);
    }
    if (id == 6) {
      showImageBg(65281);
    }
    if (id == 7) {
      showImageBg(65284);
    }
    if (id == 8) {
      showImageBg(65286);
    }

  }

  public void setOnTemplateBgSeletorListener(TemplateBgSelectorListener listener2) {
  }

  public interface TemplateBgSelectorListener {

  }

  /**
   * keyCode and event are not checked, so any key closes the image panel first, or otherwise the
   * color panel. It returns true when something was closed, so the caller can treat the key as
   * consumed. With neither panel open it returns false.
   */
  @Override
  public boolean onMyKeyDown(int keyCode, KeyEvent event) {
    if (imageBg != null) {
      container.removeView(imageBg);
      imageBg = null;
      return true;
    } else if (colorBg != null) {
      container.removeView(colorBg);
      colorBg = null;
      return true;
    } else {
      return false;
    }
  }

  /**
   * Only records the color for the picker. The superclass is not called, so this view's own
   * background stays unchanged.
   */
  @Override
  public void setBackgroundColor(int color) {
    bgColor = color;
  }


}
