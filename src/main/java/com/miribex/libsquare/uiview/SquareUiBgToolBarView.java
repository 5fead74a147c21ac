/*
 * Offers a seven-item background chooser: none, a solid colour, a gradient and four image sets.
 * onItemClick first moves the highlight, then dispatches by position: 0 reports none, 1 opens a
 * colour dialog, 2 a gradient dialog, and 3 to 6 add an image sub-toolbar to the container. Both
 * dialogs are built on first use and reused afterwards, and results reach the caller only through
 * the BgToolBarListener registered with setOnSquareBgSeletorListener. The last chosen colour is
 * kept in the color field and seeds the colour dialog.
 */
package com.miribex.libsquare.uiview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import app.square.res.R;

import com.miribex.libsquare.manager.BgImageManager;

import lib.sys.layer.color.picker.OnColorChangedListener;

import org.obvivex.syslayerselector.widget.colorgradient.ColorGradientDialogView;
import org.obvivex.syslayerselector.widget.colorpicker.ColorPickerDialogView;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.obvivex.sysresource.resource.widget.ResListAdapter;

public class SquareUiBgToolBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView listView;
    ResListAdapter adapter;
    /**
     * Created together with colorPicker on first use and kept, so later opens reuse the same
     * dialog and picker.
     */
    AlertDialog colorDialog;
    ColorPickerDialogView colorPicker;
    private BgToolBarListener listener;
    /**
     * Last colour reported by the picker or given to setBackgroundColor; it seeds the colour
     * picker each time the dialog opens, starting from white.
     */
    private int color = Color.WHITE;
    private FrameLayout container;
    /**
     * Non-null only while an image sub-toolbar is shown in container; its close callback sets it
     * back to null.
     */
    private SquareUiImageBgToolBarView imageToolBar;
    /**
     * Like colorDialog, built once on first use together with gradientPicker.
     */
    AlertDialog gradientDialog;
    ColorGradientDialogView gradientPicker;

    public interface BgToolBarListener {
        void onGradientSelected(Drawable background);

        void onColorSelected(int color);

        void onImageSelected(WBRes resource);

        void onNoneSelected();

    }

    public SquareUiBgToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.background_tool_bar_view1, this, true);
        container = (FrameLayout) findViewById(R.id.background_container);
        listView = (WBHorizontalListView) findViewById(R.id.uBgListView);
        // Needs listView, so the lookup above must come first.
        setupBackgroundList();
    }

    /**
     * Builds the fixed list whose array positions must match the cases in onItemClick. Every entry
     * takes its icon from the asset folder. Any existing adapter is disposed before being
     * replaced.
     */
    private void setupBackgroundList() {
        WBImageRes none = new WBImageRes();
        none.setName("resNone");
        none.setIconType(WBRes.LocationType.ASSERT);
        none.setIconFileName("bg/total/none.png");
        none.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes colorpick = new WBImageRes();
        colorpick.setName("resColorPick");
        colorpick.setIconType(WBRes.LocationType.ASSERT);
        colorpick.setIconFileName("bg/total/color.png");
        colorpick.setImageType(WBRes.LocationType.ASSERT);


        WBImageRes gradientpick = new WBImageRes();
        gradientpick.setName("resGradientBg");
        gradientpick.setIconType(WBRes.LocationType.ASSERT);
        gradientpick.setIconFileName("bg/total/gradient.png");
        gradientpick.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes imgBg1 = new WBImageRes();
        imgBg1.setName("resImgBg1");
        imgBg1.setIconType(WBRes.LocationType.ASSERT);
        imgBg1.setIconFileName("bg/total/total_bg1.png");
        imgBg1.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes imgBg2 = new WBImageRes();
        imgBg2.setName("resImgBg2");
        imgBg2.setIconType(WBRes.LocationType.ASSERT);
        imgBg2.setIconFileName("bg/total/total_bg2.png");
        imgBg2.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes imgBg3 = new WBImageRes();
        imgBg3.setName("resImgBg3");
        imgBg3.setIconType(WBRes.LocationType.ASSERT);
        imgBg3.setIconFileName("bg/total/total_bg3.png");
        imgBg3.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes imgBg5 = new WBImageRes();
        imgBg5.setName("resImgBg5");
        imgBg5.setIconType(WBRes.LocationType.ASSERT);
        imgBg5.setIconFileName("bg/total/total_bg5.png");
        imgBg5.setImageType(WBRes.LocationType.ASSERT);

        // Array order is the position onItemClick dispatches on; moving an entry changes which
        // action it triggers.
        WBRes[] resources = new WBRes[7];
        resources[0] = none;
        resources[1] = colorpick;
        resources[2] = gradientpick;
        resources[3] = imgBg1;
        resources[4] = imgBg2;
        resources[5] = imgBg3;
        resources[6] = imgBg5;

        if (adapter != null) {
            adapter.dispose();
        }

        adapter = null;
        adapter = new ResListAdapter(getContext(), resources);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * Overrides the View method but only stores the value; it does not call super, so this view's
     * own background is unchanged and the colour serves only to seed the picker.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
    }

    /**
     * The first call builds the picker from the stored colour and wires its change callback to
     * store the colour and forward it to onColorSelected; later calls reuse the dialog and reset
     * the picker to the stored colour. The alpha slider and hex input are hidden.
     */
    protected void showColorPicker() {
        if (colorDialog == null) {
            colorPicker = new ColorPickerDialogView(getContext(), color);
            colorPicker.setOnColorChangedListener(
                    new OnColorChangedListener() {
                        @Override
                        public void onColorChanged(int color) {
                            setBackgroundColor(color);
                            if (listener != null) {
                                listener.onColorSelected(color);
                            }
                        }
                    }
            );
            colorPicker.setAlphaSliderVisible(false);
            colorPicker.setHexValueEnabled(false);
            colorDialog = new AlertDialog.Builder(getContext())
                    .setTitle(null)
                    .setView(colorPicker)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK asks the picker to apply its colour; Cancel closes the dialog
                            // without any call.
                            colorPicker.applyColor();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
        } else {
            colorPicker.setColor(color);
        }
        colorDialog.show();
    }

    /**
     * The first call builds the picker from the two gradient_dialog colours; later calls reuse the
     * dialog and reset the existing picker with resetGradient. Only OK reports a result, passing
     * the picker's current drawable to onGradientSelected.
     */
    protected void showGradientPicker() {
        if (gradientDialog == null) {
            gradientPicker = new ColorGradientDialogView(getContext(), new int[]{getResources().getColor(R.color.gradient_dialog_start),getResources().getColor(R.color.gradient_dialog_end)});
            gradientDialog = new AlertDialog.Builder(getContext())
                    .setTitle(null)
                    .setView(gradientPicker)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onGradientSelected(gradientPicker.getGradientDrawable());
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
        } else {
            gradientPicker.resetGradient();
        }
        gradientDialog.show();
    }

    /**
     * The type is passed to BgImageManager only when a sub-toolbar is created. If one is already
     * open the call does nothing, so tapping another image set keeps the current sub-toolbar and
     * its type until it is closed.
     */
    protected void showImagePicker(int type) {
        if (imageToolBar == null) {

            imageToolBar = new SquareUiImageBgToolBarView(getContext(), null);
            BgImageManager imageManager = new BgImageManager(getContext(), type);
            imageToolBar.setBgImageManager(imageManager);
            imageToolBar.setOnSquareImageBgSeletorListener(new SquareUiImageBgToolBarView.OnSquareImageBgSeletorListener() {
                @Override
                public void onImageBgSelected(WBRes resource) {

                    // A new resource is built rather than passing the tapped one on: name and
                    // scale type are always copied, while the image and icon file names are copied
                    // only when they are stored as assets.
                    WBImageRes res = new WBImageRes();
                    res.setName(resource.getName());
                    // The cast requires the sub-toolbar to supply WBImageRes instances; any other
                    // WBRes throws ClassCastException here.
                    WBImageRes imageRes = (WBImageRes) resource;
                    if (WBRes.LocationType.ASSERT == imageRes.getImageType()) {
                        res.setImageType(WBRes.LocationType.ASSERT);
                        res.setImageFileName(imageRes.getImageFileName());
                    }
                    if (WBRes.LocationType.ASSERT == imageRes.getIconType()) {
                        res.setIconType(WBRes.LocationType.ASSERT);
                        res.setIconFileName(imageRes.getIconFileName());
                    }
                    res.setScaleType(imageRes.getScaleType());

                    if (listener != null) {
                        listener.onImageSelected(res);
                    }
                }

                @Override
                public void onClose() {
                    // Removing the view and clearing the field lets the next image-set tap build a
                    // fresh sub-toolbar with its own type.
                    container.removeView(imageToolBar);
                    imageToolBar = null;
                }

            });
            container.addView(imageToolBar);
        }
    }

    protected void notifyNoneSelected() {
        if (listener != null) {
            listener.onNoneSelected();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                            int position, long paramLong) {
        // The highlight moves before dispatch, for every position, including ones that trigger no
        // action.
        adapter.setSelectPosition(position);

        if (position == 0) {
            notifyNoneSelected();
        }
        if (position == 1) {
            showColorPicker();
        }
        if (position == 2) {
            showGradientPicker();
        }
        if (position == 3) {
            // The value is passed to BgImageManager unchanged to choose the image set for position
            // 3; positions 4 to 6 each pass their own value.
            showImagePicker(65281);
        }
        if (position == 4) {
            showImagePicker(65282);
        }
        if (position == 5) {
            showImagePicker(65283);
        }
        if (position == 6) {
            showImagePicker(65285);
        }
    }

    public void setOnSquareBgSeletorListener(BgToolBarListener listener) {
        this.listener = listener;
    }

}
