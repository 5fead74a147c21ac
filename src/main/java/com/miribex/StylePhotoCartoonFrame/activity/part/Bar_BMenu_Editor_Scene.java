/*
 * A scene filter bar with ten image buttons. The click handler maps each button to one GPU filter
 * type and to a matching image view that shows the selection. An accepted tap clears every image's
 * selected state, marks the tapped scene, records it in selectedItem and hands a newly created
 * filter to the registered listener. Taps do nothing until setOnMenuClickListener supplies a
 * listener, and again after dispose clears it. Views are looked up once while the constructors
 * run, so clearSelection and setSelectorState rely on initViews having run first.
 */
package com.miribex.StylePhotoCartoonFrame.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import res.Layouts;
import res.ViewIds;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;

public class Bar_BMenu_Editor_Scene extends RelativeLayout {

    /**
     * Image views whose selected state shows the active scene; they are separate from the button
     * views that receive clicks, and each is looked up in initViews.
     */
    private ImageView indoorView;
    private ImageView cloudyView;
    private ImageView backlightView;
    private ImageView flashView;
    private ImageView landscapeView;
    private ImageView nightView;
    private ImageView sundownView;
    private ImageView foodView;
    private ImageView beachView;
    private ImageView daylightlampView;

    /**
     * Last scene marked as selected; it starts as None, so the first tap on any scene passes the
     * repeat check in onClick. Only setSelectorState with a true flag changes it.
     */
    private SceneBMenuItem selectedItem = SceneBMenuItem.None;
    /**
     * None stands for no scene; every other value pairs with one button id, one image view and one
     * filter type in onClick.
     */
    public enum SceneBMenuItem {
        None,
        Indoor,
        Cloudy,
        Backlight,
        Flash,
        Landscape,
        Night,
        Sundown,
        Food,
        Beach,
        Daylightlamp
    }

    //事件监听接口
    OnFilterSelectedListener menuClickListener;
    /**
     * Called with a new filter instance for each accepted tap; repeat taps on the current scene
     * never reach it.
     */
    public interface OnFilterSelectedListener
    {
        public void onFilterSelected(GPUImageFilter filter);
    }
    /**
     * 设置滤镜菜单单击事件监听接口
     */
    public void setOnMenuClickListener(OnFilterSelectedListener menuClickListener)
    {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Both constructors inflate and wire the layout at once, so the view fields are set before any
     * caller can use the public methods.
     */
    public Bar_BMenu_Editor_Scene(Context context) {
        super(context);

        initViews();
        setupExtras();
    }

    public Bar_BMenu_Editor_Scene(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        setupExtras();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attach set to true makes the buttons and images children of this layout,
        // which lets the findViewById calls below find them.
        layoutInflater.inflate(Layouts.barBMenuEditorScene, this, true);

        // One listener is shared by all ten buttons and dispatches on the clicked view's id.
        ImageView.OnClickListener btnListener = new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener the tap is dropped entirely, so neither the highlight nor
                // selectedItem changes.
                if (menuClickListener == null) {
                    return;
                }
                // Example: tapping Indoor while Cloudy is selected clears all ten highlights,
                // marks the indoor image, sets selectedItem to Indoor and sends a SCENE_F_DARKEN
                // filter; a second Indoor tap fails the check below and sends nothing.
                if (v.getId() == ViewIds.sceneIndoorButton) {
                    if (getSelectedItem() != SceneBMenuItem.Indoor) {
                        // clearSelection runs before setSelectorState so that only the tapped
                        // scene stays highlighted.
                        clearSelection();
                        setSelectorState(SceneBMenuItem.Indoor, true);
                        menuClickListener.onFilterSelected(GPUFilterFactory.createFilterForType(getContext(), GPUFilterType.SCENE_F_DARKEN));
                    }
                } else if (v.getId() == ViewIds.sceneCloudyButton) {
                    if (getSelectedItem() != SceneBMenuItem.Cloudy) {
                        clearSelection();
                        setSelectorState(SceneBMenuItem.Cloudy, true);
                        menuClickListener.onFilterSelected(GPUFilterFactory.createFilterForType(getContext(), GPUFilterType.SCENE_F_CLOUDY));
                    }
                } else if (v.getId() == ViewIds.sceneBacklightButton) {
                    if (getSelectedItem() != SceneBMenuItem.Backlight) {
                        clearSelection();
                        setSelectorState(SceneBMenuItem.Backlight, true);
                        menuClickListener.onFilterSelected(GPUFilterFactory.createFilterForType(getContext(), GPUFilterType.SCENE_F_BACKLIT));
                    }
                } else if (v.getId() == ViewIds.sceneFlashButton) {
                    if (getSelectedItem() != SceneBMenuItem.Flash) {
                        clearSelection();
                        setSelectorState(SceneBMenuItem.Flash, true);
                        menuClickListener.onFilterSelected(GPUFilterFactory.createFilterForType(getContext(), GPUFilterType.SCENE_F_FLASH));
                    }
                } else if (v.getId() == ViewIds.sceneLandscapeButton) {
                    if (getSelectedItem() != SceneBMenuItem.Landscape) {
                        clearSelection();
                        setSelectorState(SceneBMenuItem.Landscape, true);
                        menuClickListener.onFilterSelected(GPUFilterFactory.createFilterForType(getContext(), GPUFilterType.SCENE_F_LANDSCAPE));
                    }
                } else if (v.getId() == ViewIds.sceneNightButton) {
                    if (getSelectedItem() != SceneBMenuItem.Night) {
                        clearSelection();
                        setSelectorState(SceneBMenuItem.Night, true);
                        menuClickListener.onFilterSelected(GPUFilterFactory.createFilterForType(getContext(), GPUFilterType.SCENE_F_NIGHT));
                    }
                } else if (v.getId() == ViewIds.sceneSundownButton) {
                    if (getSelectedItem() != SceneBMenuItem.Sundown) {
                        clearSelection();
                        setSelectorState(SceneBMenuItem.Sundown, true);
                        menuClickListener.onFilterSelected(GPUFilterFactory.createFilterForType(getContext(), GPUFilterType.SCENE_F_SUNSET));
                    }
                } else if (v.getId() == ViewIds.sceneFoodButton) {
                    if (getSelectedItem() != SceneBMenuItem.Food) {
                        clearSelection();
                        setSelectorState(SceneBMenuItem.Food, true);
                        menuClickListener.onFilterSelected(GPUFilterFactory.createFilterForType(getContext(), GPUFilterType.SCENE_F_FOOD));
                    }
                } else if (v.getId() == ViewIds.sceneBeachButton) {
                    if (getSelectedItem() != SceneBMenuItem.Beach) {
                        clearSelection();
                        setSelectorState(SceneBMenuItem.Beach, true);
                        menuClickListener.onFilterSelected(GPUFilterFactory.createFilterForType(getContext(), GPUFilterType.SCENE_F_SANDSNOW));
                    }
                } else if (v.getId() == ViewIds.sceneDaylightlampButton) {
                    if (getSelectedItem() != SceneBMenuItem.Daylightlamp) {
                        clearSelection();
                        setSelectorState(SceneBMenuItem.Daylightlamp, true);
                        menuClickListener.onFilterSelected(GPUFilterFactory.createFilterForType(getContext(), GPUFilterType.SCENE_F_FLUORESCENT));
                    }
                }
            }
        };
        // The buttons are only wired for clicks; no reference to them is kept.
        findViewById(ViewIds.sceneIndoorButton).setOnClickListener(btnListener);
        findViewById(ViewIds.sceneCloudyButton).setOnClickListener(btnListener);
        findViewById(ViewIds.sceneBacklightButton).setOnClickListener(btnListener);
        findViewById(ViewIds.sceneFlashButton).setOnClickListener(btnListener);
        findViewById(ViewIds.sceneLandscapeButton).setOnClickListener(btnListener);
        findViewById(ViewIds.sceneNightButton).setOnClickListener(btnListener);
        findViewById(ViewIds.sceneSundownButton).setOnClickListener(btnListener);
        findViewById(ViewIds.sceneFoodButton).setOnClickListener(btnListener);
        findViewById(ViewIds.sceneBeachButton).setOnClickListener(btnListener);
        findViewById(ViewIds.sceneDaylightlampButton).setOnClickListener(btnListener);

        // The image views are stored because clearSelection and setSelectorState change their
        // selected state later.
        indoorView = (ImageView) findViewById(ViewIds.sceneIndoorImage);
        cloudyView = (ImageView) findViewById(ViewIds.sceneCloudyImage);
        backlightView = (ImageView) findViewById(ViewIds.sceneBacklightImage);
        flashView = (ImageView) findViewById(ViewIds.sceneFlashImage);
        landscapeView = (ImageView) findViewById(ViewIds.sceneLandscapeImage);
        nightView = (ImageView) findViewById(ViewIds.sceneNightImage);
        sundownView = (ImageView) findViewById(ViewIds.sceneSundownImage);
        foodView = (ImageView) findViewById(ViewIds.sceneFoodImage);
        beachView = (ImageView) findViewById(ViewIds.sceneBeachImage);
        daylightlampView = (ImageView) findViewById(ViewIds.sceneDaylightlampImage);

    }

    /**
     * Runs after initViews in both constructors; its body is empty, so it adds nothing to
     * construction.
     */
    private void setupExtras() {
    }

    /**
     * Turns off the highlight on all ten images but leaves selectedItem as it was, so
     * getSelectedItem still reports the last scene afterwards.
     */
    public void clearSelection() {
        indoorView.setSelected(false);
        cloudyView.setSelected(false);
        backlightView.setSelected(false);
        flashView.setSelected(false);
        landscapeView.setSelected(false);
        nightView.setSelected(false);
        sundownView.setSelected(false);
        foodView.setSelected(false);
        beachView.setSelected(false);
        daylightlampView.setSelected(false);
    }

    /**
     * Changes the highlight of the image that matches item; None matches no branch, so no view
     * changes for it.
     */
    public void setSelectorState(SceneBMenuItem item, boolean isSeleted) {
        if (item == SceneBMenuItem.Indoor) {
            indoorView.setSelected(isSeleted);
        } else if (item == SceneBMenuItem.Cloudy) {
            cloudyView.setSelected(isSeleted);
        } else if (item == SceneBMenuItem.Backlight) {
            backlightView.setSelected(isSeleted);
        } else if (item == SceneBMenuItem.Flash) {
            flashView.setSelected(isSeleted);
        } else if (item == SceneBMenuItem.Landscape) {
            landscapeView.setSelected(isSeleted);
        } else if (item == SceneBMenuItem.Night) {
            nightView.setSelected(isSeleted);
        } else if (item == SceneBMenuItem.Sundown) {
            sundownView.setSelected(isSeleted);
        } else if (item == SceneBMenuItem.Food) {
            foodView.setSelected(isSeleted);
        } else if (item == SceneBMenuItem.Beach) {
            beachView.setSelected(isSeleted);
        } else if (item == SceneBMenuItem.Daylightlamp) {
            daylightlampView.setSelected(isSeleted);
        }

        // Only a true flag records item, so passing false clears a view's highlight without
        // changing selectedItem; passing None with true sets the record to None.
        if (isSeleted) {
            selectedItem = item;
        }
    }

    /**
     * Package-private; the click handler uses it to skip taps on the scene that is already
     * recorded.
     */
    SceneBMenuItem getSelectedItem() {
        return selectedItem;
    }

    /** Drops the listener when the menu is taken down. */
    public void dispose() {
        // After this, every tap returns early in onClick until a new listener is set.
        menuClickListener = null;
    }
}
