/*
 * Background picker panel that shows a horizontal list of nine fixed entries, where the tapped
 * position decides the action. The action is one of four: report "none", open a color picker
 * dialog, open a gradient dialog, or add an image-background panel of one of six types. Every
 * choice goes out through the single BgListener set by the owner. The two dialogs are built on
 * first use and then reused. The image panel is added to the inner container and torn down on
 * close, on a key event, or on release, which the owner calls to free child panels and the list
 * adapter.
 */
package com.miribex.libcollage.widget.collage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import collage.lib.res.Colors;
import collage.lib.res.Drawables;
import collage.lib.res.Ids;
import collage.lib.res.Layouts;
import collage.lib.res.Strings;
import collage.lib.res.bg.manager.BgImageManager;

import lib.base.selector.color.picker.OnColorChangedListener;

import org.obvivex.syslayerselector.widget.colorgradient.ColorGradientDialogView;
import org.obvivex.syslayerselector.widget.colorpicker.ColorPickerDialogView;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

public class ViewTemplateBg extends FrameLayout implements AdapterView.OnItemClickListener, KeyHandler {
  private BgListener bgListener;
  private FrameLayout container;
  /**
   * Last color reported by the picker. It starts as white and seeds the picker every time it
   * opens.
   */
  private int bgColor=Color.WHITE;
  private WBHorizontalListView listView;
  /**
   * Adapter for the entry list. It is replaced in initBgList and disposed in release, and each
   * click updates its selected position.
   */
  org.obvivex.sysresource.resource.widget.ResListAdapter resAdapter;

  public ViewTemplateBg(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating into this view must happen before the findViewById calls below, which look up
    // children of the inflated layout.
    inflater.inflate(Layouts.view_template_bg, this, true);

    container = (FrameLayout) findViewById(Ids.bg_container);
    listView = (WBHorizontalListView) findViewById(Ids.bg_list);

    initBgList();
  }

  /**
   * Builds the nine entries that onItemClick handles purely by position. The first two use
   * drawable resource icons and the rest use asset file icons.
   */
  private void initBgList() {
    WBImageRes iconBgPick = new WBImageRes();
    iconBgPick.setName("resColorPick");
    iconBgPick.setIconType(WBRes.LocationType.RES);
    iconBgPick.setIconId(Drawables.ic_color_pick);
    iconBgPick.setIconFileName("");
    iconBgPick.setImageType(WBRes.LocationType.ASSERT);

    WBImageRes iconBgNone = new WBImageRes();
    iconBgNone.setName("resNone");
    iconBgNone.setIconType(WBRes.LocationType.RES);
    iconBgNone.setIconId(Drawables.ic_bg_none);
    iconBgNone.setIconFileName("");
    iconBgNone.setImageType(WBRes.LocationType.ASSERT);

    WBImageRes wbImageRes1 = new WBImageRes();
    wbImageRes1.setName("resImgBg");
    wbImageRes1.setIconType(WBRes.LocationType.ASSERT);
    wbImageRes1.setIconFileName("bg/total/gradient.png");
    wbImageRes1.setImageType(WBRes.LocationType.ASSERT);

    WBImageRes wbImageRes2 = new WBImageRes();
    wbImageRes2.setName("resImgBg");
    wbImageRes2.setIconType(WBRes.LocationType.ASSERT);
    wbImageRes2.setIconFileName("bg/total/dot.png");
    wbImageRes2.setImageType(WBRes.LocationType.ASSERT);

    WBImageRes wbImageRes3 = new WBImageRes();
    wbImageRes3.setName("resImgLine");
    wbImageRes3.setIconType(WBRes.LocationType.ASSERT);
    wbImageRes3.setIconFileName("bg/total/line.png");
    wbImageRes3.setImageType(WBRes.LocationType.ASSERT);

    WBImageRes wbImageRes4 = new WBImageRes();
    wbImageRes4.setName("resImgSimple");
    wbImageRes4.setIconType(WBRes.LocationType.ASSERT);
    wbImageRes4.setIconFileName("bg/total/simple.png");
    wbImageRes4.setImageType(WBRes.LocationType.ASSERT);

    WBImageRes wbImageRes5 = new WBImageRes();
    wbImageRes5.setName("resImgGrid");
    wbImageRes5.setIconType(WBRes.LocationType.ASSERT);
    wbImageRes5.setIconFileName("bg/total/grid.png");
    wbImageRes5.setImageType(WBRes.LocationType.ASSERT);

    WBImageRes wbImageRes6 = new WBImageRes();
    wbImageRes6.setName("resImgGraph");
    wbImageRes6.setIconType(WBRes.LocationType.ASSERT);
    wbImageRes6.setIconFileName("bg/total/graph.png");
    wbImageRes6.setImageType(WBRes.LocationType.ASSERT);


    WBImageRes wbImageRes7 = new WBImageRes();
    wbImageRes7.setName("resImgTexture");
    wbImageRes7.setIconType(WBRes.LocationType.ASSERT);
    wbImageRes7.setIconFileName("bg/total/texture.png");
    wbImageRes7.setImageType(WBRes.LocationType.ASSERT);

    // Array order, not declaration order, sets list positions: iconBgNone is declared second but
    // sits at 0. Adding or moving an entry shifts every position branch in onItemClick.
    WBRes[] ress = {iconBgNone, iconBgPick, wbImageRes1, wbImageRes2, wbImageRes3, wbImageRes4,wbImageRes5,wbImageRes6,wbImageRes7};
    // Any earlier adapter is disposed before it is replaced. On the call from the constructor it
    // is still null.
    if (resAdapter != null) {
      resAdapter.dispose();
    }
    resAdapter = null;
    resAdapter = new org.obvivex.sysresource.resource.widget.ResListAdapter(getContext(), ress);
    listView.setAdapter(resAdapter);
    listView.setOnItemClickListener(this);
  }

  /**
   * Image-background panel while it is in the container, null otherwise. Being non-null is what
   * stops showImageBg from adding a second one.
   */
  private ViewTemplateImageBg imageBgView;

  @Override
  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    if (imageBgView != null) {
      container.removeView(imageBgView);
      imageBgView.release();
      imageBgView = null;
      return true;
    }

    if (colorBgView != null) {
      container.removeView(colorBgView);
      colorBgView = null;
      return true;
    }
    return false;
  }

  /**
   * Frees the child panels, then detaches and disposes the list adapter. listView is nulled here,
   * so initBgList cannot run again on this instance.
   */
  public void release() {
    if (imageBgView != null) {
      imageBgView.release();
    }
    if (colorBgView != null) {
      colorBgView.release();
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
   * The first call builds the picker and its dialog from bgColor, and later calls reuse the same
   * dialog and only reset the picker to bgColor. The alpha slider and hex entry are hidden, so
   * neither can be edited.
   */
  protected void showColorPicker() {
    if (colorPickerDialog == null) {
      colorPickerView = new ColorPickerDialogView(getContext(), bgColor);
      colorPickerView.setOnColorChangedListener(new OnColorChangedListener() {
        @Override
        public void onColorChanged(int color) {
          setBackgroundColor(color);
          if (bgListener != null) {
            bgListener.onColorSelected(color);
          }
        }
      });
      colorPickerView.setAlphaSliderVisible(false);
      colorPickerView.setHexValueEnabled(false);

      colorPickerDialog = new AlertDialog.Builder(getContext()).setTitle(null)
          .setView(colorPickerView)
          .setPositiveButton(Strings.dialog_ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

              // OK asks the picker to commit its current color. Cancel has no action of its own.
              colorPickerView.commitColor();
            }
          })
          .setNegativeButton(Strings.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

            }
          }).create();
    } else {
      colorPickerView.setColor(bgColor);
    }

    colorPickerDialog.show();
  }

  /**
   * Dialogs and their content views are created in pairs on first show and kept for reuse.
   */
  AlertDialog colorPickerDialog;
  ColorPickerDialogView colorPickerView;
  AlertDialog gradientDialog;
  ColorGradientDialogView gradientView;

  /**
   * The first call seeds the gradient view with the start and end colors from resources, and later
   * calls reuse the dialog and refresh the existing view. Only OK reports a result: the view's
   * current gradient drawable.
   */
  protected void showGradientDialog() {
    if (gradientDialog == null) {
      gradientView = new ColorGradientDialogView(getContext(),
          new int[] { getResources().getColor(Colors.gradient_start), getResources().getColor(Colors.gradient_end) });
      gradientDialog = new AlertDialog.Builder(getContext()).setTitle(null)
          .setView(gradientView)
          .setPositiveButton(Strings.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (bgListener != null) {
                bgListener.onGradientSelected(gradientView.getGradientDrawable());
              }
            }
          })
          .setNegativeButton(Strings.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
          })
          .create();
    } else {
      gradientView.refresh();
    }

    gradientDialog.show();
  }

  /**
   * The panel is added only when none is shown, so a second tap while it is open is ignored even
   * with a different type. type is passed straight to BgImageManager, which supplies the panel's
   * images.
   */
  protected void showImageBg(int type) {
    if (imageBgView == null) {
      imageBgView = new ViewTemplateImageBg(getContext(), null);
      BgImageManager imageSource = new BgImageManager(getContext(),type);
      imageBgView.setBgImageManager(imageSource);
      imageBgView.setOnTemplateImageBgSeletorListener(new ViewTemplateImageBg.ImageBgListener() {
        @Override
        public void onCloseClicked() {
          // Removing, releasing and clearing the field lets the next showImageBg call build a
          // fresh panel.
          container.removeView(imageBgView);
          imageBgView.release();
          imageBgView = null;
        }

        @Override
        public void onImageSelected(WBRes res) {
          // Builds a new WBImageRes that carries the chosen name plus the asset image and icon
          // file names. Fields stored at non-asset locations are left unset. The cast throws
          // ClassCastException unless the panel reports a WBImageRes.
          WBImageRes imageRes = new WBImageRes();
          imageRes.setName(res.getName());
          WBImageRes iconA = (WBImageRes) res;
          if (iconA.getImageType() == WBRes.LocationType.ASSERT) {
            imageRes.setImageType(WBRes.LocationType.ASSERT);
            imageRes.setImageFileName(iconA.getImageFileName());
          }

          if (iconA.getIconType() == WBRes.LocationType.ASSERT) {
            imageRes.setIconType(WBRes.LocationType.ASSERT);
            imageRes.setIconFileName(iconA.getIconFileName());
          }

          if (bgListener != null) {
            bgListener.onImageSelected(imageRes);
          }
        }
      });
      container.addView(imageBgView);
    }
  }

  /**
   * Color panel, which handleKeyDown and release close or release whenever it is non-null.
   */
  private ViewTemplateColorBg colorBgView;

  protected void onNoneSelected() {
    if (bgListener != null) {
      bgListener.onNoneSelected();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    resAdapter.setSelectPosition(position);
    if (position == 0) {
      onNoneSelected();
    }
    if (position == 1) {
      showColorPicker();
    }
    if (position == 2) {
      showGradientDialog();
    }
    // Positions 3 to 8 open the image backgrounds of the given type.
    if (position == 3) {
      showImageBg(65282);
    }

    if (position == 4) {
      showImageBg(65285);
    }
    if (position == 5) {
      showImageBg(65283);
    }
    if (position == 6) {
      showImageBg(65281);
    }
    if (position == 7) {
      showImageBg(65284);
    }
    if (position == 8) {
      showImageBg(65286);
    }
  }

  @Override
  public void setBackgroundColor(int color) {
    bgColor = color;
  }

  /**
   * Callbacks to the owner: a picked color, the gradient drawable from the dialog's OK, the image
   * res rebuilt in showImageBg, or the none entry.
   */
  public interface BgListener {
    public void onColorSelected(int color);
    public void onGradientSelected(Drawable d);
    public void onImageSelected(WBRes res);
    public void onNoneSelected();
  }

  public void setOnTemplateBgSeletorListener(BgListener bgListener) {
    this.bgListener = bgListener;
  }
}
