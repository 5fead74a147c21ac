/*
 * Builds an editor toolbar whose main row holds seven tool items, with a panel below that hosts
 * one tool submenu at a time. Tapping an item, which works only once a listener is set, marks its
 * icon selected and reports the item. It then slides the main bar down and the submenu container
 * up, and adds that tool's submenu while sizing the panel for it. Each submenu's callbacks are
 * forwarded unchanged to the single EditorAMenuListener. The back and cancel buttons read
 * panelOpen to choose which event to fire, and hideSubMenu resets the panel height and empties the
 * container when its slide-out ends.
 */
package com.miribex.StylePhotoCartoonFrame.activity.part;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import effect.LeakRes;
import effect.RetroRes;

import java.util.LinkedList;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.instafilter.filter.gpu.normal.GPUImageNoFilter;
import org.obvivex.instafilter.filter.gpu.vignette.GPUImageVignetteFilter;

import res.Colors;
import res.Ids;
import res.Layouts;

import util.DensityUtil;

public class Bar_AMenu_Editor extends RelativeLayout {

    /**
     * Tool identifiers for the main row. None marks that no icon is selected, and setSelectorState
     * matches no icon for it.
     */
    public enum EditorAMenuItem {
        Scene,
        Filter,
        Leak,
        Retro,
        Light,
        Color,
        Vignette,
        None
    }

    /**
     * Receives every event of the bar: button presses, the chosen tool, and each submenu's picks
     * and strength values, all passed on without changes.
     */
    public interface EditorAMenuListener {
        void onCancel();

        void onConfirm();

        void onClose();

        void onMenuItemSelected(EditorAMenuItem item);

        void onFilterSelected(GPUImageFilter filter);

        void onFilterAlphaChanged(float alpha);

        void onLeakItemSelected(LeakRes value);

        void onLeakAlphaChanged(int value);

        void onRetroItemSelected(RetroRes value);

        void onRetroAlphaChanged(int value);

        void onBrightItemSelected(Bar_BMenu_Editor_Bright.BrightBMenuItem item, int value);

        void onColorItemSelected(Bar_BMenu_Editor_Color.ColorBMenuItem item, int value);

        void onSceneSelected(GPUImageFilter filter);

        void onBackFromSubMenu();

        void onColorChanged(int color);
    }

    private Context context;
    private View mainBar;
    private View bottomView;

    private View backButton;
    private View cancelButton;
    private ImageView sceneIcon;
    private ImageView filterIcon;
    private ImageView leakIcon;
    private ImageView retroIcon;
    private ImageView lightIcon;
    private ImageView colorIcon;
    private ImageView vignetteIcon;

    private LinearLayout sceneItemLayout;
    private LinearLayout filterItem;
    private LinearLayout leakItem;
    private LinearLayout lightItem;
    private LinearLayout retroItem;
    private LinearLayout colorItem;
    private LinearLayout vignetteItem;

    /**
     * True from showSubMenu until hideSubMenu; the back and cancel handlers branch on it.
     */
    private boolean panelOpen = false;
    /**
     * Default panel height in dp. The scene submenu uses it, and hideSubMenu restores it.
     */
    private int panelHeight = 150;
    private FrameLayout subMenuContainer;
    private GPUImageFilter noFilter;
    /**
     * Last icon marked selected; clearSelection resets it to None.
     */
    private EditorAMenuItem selectedItem = EditorAMenuItem.None;
    EditorAMenuListener listener;
    /**
     * The panel's own layout params object, so changing its height field changes what the panel
     * gets at its next layout. Only addFilterMenu sets it back on the panel explicitly.
     */
    private RelativeLayout.LayoutParams panelLayoutParams;
    private RelativeLayout panelContainer;
    private Bar_BMenu_Editor_Scene sceneMenu;
    private Bar_BMenu_Editor_Filter filterMenu;
    private Bar_BMenu_Editor_Leak leakMenu;
    private Bar_BMenu_Editor_Retro retroMenu;
    private Bar_BMenu_Editor_Bright brightMenu;
    private Bar_BMenu_Editor_Color colorMenu;
    private Bar_BMenu_Editor_Vignette vignetteMenu;

    /**
     * The context is stored before initViews, which reads this field for its DensityUtil calls.
     */
    public Bar_AMenu_Editor(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Used when the bar is inflated from XML; the setup is the same as the code constructor's.
     */
    public Bar_AMenu_Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Only one listener is held, and a later call replaces it. Until one is set, taps on the tool
     * items do nothing, while the back button still animates.
     */
    public void setOnAMenuClickListener(EditorAMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Panel height is 140 plus the cancel button's height passed through px2dp, then turned back
     * to pixels with dp2px. For example, if px2dp gives 24, the panel gets dp2px(164). getHeight
     * is the laid-out size read at tap time.
     */
    private void addBrightMenu() {
        int cancelBarHeight = DensityUtil.px2dp(context, cancelButton.getHeight());
        panelLayoutParams.height = DensityUtil.dp2px(context, 140 + cancelBarHeight);
        LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup(filters);
        brightMenu = new Bar_BMenu_Editor_Bright(context);
        brightMenu.setOnMenuClickListener(new Bar_BMenu_Editor_Bright.BrightChangeListener() {
            @Override
            public void onValueChanged(Bar_BMenu_Editor_Bright.BrightBMenuItem item, int value) {
                if (listener != null) {
                    listener.onBrightItemSelected(item, value);
                }
            }
        });
        subMenuContainer.addView(brightMenu);

    }

    /**
     * Uses the fixed panelHeight instead of adding the cancel bar height. The scene row is wrapped
     * in a horizontal scroller with its scroll bar hidden, so its content can scroll sideways.
     */
    private void addSceneMenu() {
        panelLayoutParams.height = DensityUtil.dp2px(context, panelHeight);
        sceneMenu = new Bar_BMenu_Editor_Scene(context);
        sceneMenu.setOnMenuClickListener(new Bar_BMenu_Editor_Scene.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(GPUImageFilter filter) {
                if (listener != null) {
                    listener.onSceneSelected(filter);
                }

            }
        });

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.addView(sceneMenu);
        horizontalScrollView.setBackgroundColor(getResources().getColor(Colors.editorMenuBackground));
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        subMenuContainer.addView(horizontalScrollView);
    }

    /**
     * Same sizing as the bright menu but with 160 dp. Here the params are also set back on
     * panelContainer, which makes the panel request a new layout.
     */
    private void addFilterMenu() {
        int cancelBarHeight = DensityUtil.px2dp(context, cancelButton.getHeight());
        panelLayoutParams.height = DensityUtil.dp2px(context, 160 + cancelBarHeight);
        panelContainer.setLayoutParams(panelLayoutParams);
        filterMenu = new Bar_BMenu_Editor_Filter(context);
        filterMenu.setOnMenuClickListener(new Bar_BMenu_Editor_Filter.FilterListener() {
            @Override
            public void onStrengthChanged(float strength) {
                if (listener != null) {
                    listener.onFilterAlphaChanged(strength);
                }
            }

            @Override
            public void onFilterChanged(GPUImageFilter filter) {
                if (listener != null) {
                    listener.onFilterSelected(filter);
                }
            }
        });
        subMenuContainer.addView(filterMenu);
    }

    /**
     * Sized like the filter menu at 160 dp plus the cancel bar height. Strength changes go to
     * onLeakAlphaChanged and chosen items to onLeakItemSelected.
     */
    private void addLeakMenu() {
        int cancelBarHeight = DensityUtil.px2dp(context, cancelButton.getHeight());
        panelLayoutParams.height = DensityUtil.dp2px(context, 160 + cancelBarHeight);
        leakMenu = new Bar_BMenu_Editor_Leak(context);
        leakMenu.setOnMenuClickListener(new Bar_BMenu_Editor_Leak.LeakListener() {
            @Override
            public void onStrengthChanged(int value) {
                if (listener != null) {
                    listener.onLeakAlphaChanged(value);
                }
            }

            @Override
            public void onMixSelected(LeakRes value) {
                if (listener != null) {
                    listener.onLeakItemSelected(value);
                }
            }
        });
        subMenuContainer.addView(leakMenu);
    }

    /**
     * Sized and wired like the leak menu, forwarding retro strength values and chosen resources.
     */
    private void addRetroMenu() {
        int cancelBarHeight = DensityUtil.px2dp(context, cancelButton.getHeight());
        panelLayoutParams.height = DensityUtil.dp2px(context, 160 + cancelBarHeight);
        retroMenu = new Bar_BMenu_Editor_Retro(context);
        retroMenu.setOnMenuClickListener(new Bar_BMenu_Editor_Retro.RetroListener() {
            @Override
            public void onStrengthChanged(int value) {
                if (listener != null) {
                    listener.onRetroAlphaChanged(value);
                }
            }

            @Override
            public void onResSelected(RetroRes res) {
                if (listener != null) {
                    listener.onRetroItemSelected(res);
                }
            }
        });
        subMenuContainer.addView(retroMenu);
    }

    /**
     * Leaves the panel height unchanged, so it keeps whatever the previous submenu or hideSubMenu
     * set. Color picks go to onColorChanged, and the background matches the scene scroller.
     */
    private void addVignetteMenu() {
        new GPUImageVignetteFilter();
        vignetteMenu = new Bar_BMenu_Editor_Vignette(context);
        vignetteMenu.setOnMenuClickListener(new Bar_BMenu_Editor_Vignette.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
            }
        });
        vignetteMenu.setBackgroundColor(getResources().getColor(Colors.editorMenuBackground));
        subMenuContainer.addView(vignetteMenu);
    }

    /**
     * Sized like the bright menu at 140 dp plus the cancel bar height; each item and value change
     * goes to onColorItemSelected.
     */
    private void addColorMenu() {
        int cancelBarHeight = DensityUtil.px2dp(context, cancelButton.getHeight());
        panelLayoutParams.height = DensityUtil.dp2px(context, 140 + cancelBarHeight);
        LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup(filters);
        colorMenu = new Bar_BMenu_Editor_Color(context);
        colorMenu.setOnMenuClickListener(new Bar_BMenu_Editor_Color.ColorChangeListener() {
            @Override
            public void onValueChanged(Bar_BMenu_Editor_Color.ColorBMenuItem item, int value) {
                if (listener != null) {
                    listener.onColorItemSelected(item, value);
                }
            }
        });
        subMenuContainer.addView(colorMenu);
    }

    /**
     * Marks the panel closed first, so later back or cancel presses take their closed branches,
     * then resets the height to panelHeight.
     */
    private void hideSubMenu() {

        panelOpen = false;
        panelLayoutParams.height = DensityUtil.dp2px(context, panelHeight);

        float from, to;
        from = 0f;
        to = 200f;

        // Slides the container 200 px downward over 500 ms, while the main bar below slides back
        // up from 200 px to 0 at the same time.
        ObjectAnimator objectAnimatorPanel = ObjectAnimator.ofFloat(subMenuContainer, "translationY", from, to);
        objectAnimatorPanel.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The container is hidden and emptied only when the slide ends, so a submenu added
                // during those 500 ms is removed here as well.
                subMenuContainer.setVisibility(GONE);
                subMenuContainer.removeAllViews();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }


        });
        objectAnimatorPanel.setDuration(500);
        objectAnimatorPanel.start();

        from = 200f;
        to = 0f;
        // The bar always starts at 200 px, so when this runs with the panel already closed, the
        // bar first jumps down and then slides up.
        ObjectAnimator objectAnimatorBar = ObjectAnimator.ofFloat(mainBar, "translationY", from, to);
        objectAnimatorBar.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimatorBar.setDuration(500);
        objectAnimatorBar.start();
    }

    /**
     * Reverse of hideSubMenu. The container is made visible before animating so its slide-up can
     * be seen. The main bar moves from 0 to 200 px down and the container from 200 px to 0, both
     * over 500 ms. The caller adds the submenu right after this starts.
     */
    private void showSubMenu() {

        panelOpen = true;
        subMenuContainer.setVisibility(VISIBLE);

        float from, to;
        from = 0f;
        to = 200f;
        // Both animators use fixed start values, so a tap in the middle of an animation restarts
        // it from these positions.
        ObjectAnimator objectAnimatorBar = ObjectAnimator.ofFloat(mainBar, "translationY", from, to);
        objectAnimatorBar.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimatorBar.setDuration(500);
        objectAnimatorBar.start();


        from = 200f;
        to = 0f;

        ObjectAnimator objectAnimatorPanel = ObjectAnimator.ofFloat(subMenuContainer, "translationY", from, to);
        objectAnimatorPanel.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }


        });
        objectAnimatorPanel.setDuration(500);
        objectAnimatorPanel.start();
    }

    /**
     * Inflates the bar layout into this view and looks up its parts. Every findViewById result is
     * used right away, so the layout must contain each of these ids.
     */
    protected void initViews() {
        noFilter = new GPUImageNoFilter();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(Layouts.barAMenuEditor, this, true);

        mainBar = findViewById(Ids.editorMainBar);
        bottomView=findViewById(Ids.editorBottom);

        subMenuContainer = (FrameLayout)findViewById(Ids.editorSubMenuContainer);

        panelContainer = (RelativeLayout) findViewById(Ids.editorPanel);
        panelLayoutParams = (RelativeLayout.LayoutParams) panelContainer.getLayoutParams();

        backButton = findViewById(Ids.editorBack);
        // Calls hideSubMenu in both states. panelOpen is checked before that call, since
        // hideSubMenu sets it to false, and the check picks onBackFromSubMenu when a submenu was
        // open or onClose otherwise.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (panelOpen) {
                    hideSubMenu();
                    if (listener != null) {
                        listener.onBackFromSubMenu();
                    }
                } else {
                    hideSubMenu();
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            }
        });

        sceneItemLayout = (LinearLayout) findViewById(Ids.editorSceneItem);
        // Each tool item follows the same order: clear all icons, select this one, notify the
        // listener, start the show animation, then add the submenu to the container. A tap with no
        // listener set is ignored entirely.
        sceneItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    clearSelection();
                    setSelectorState(EditorAMenuItem.Scene, true);
                    listener.onMenuItemSelected(EditorAMenuItem.Scene);
                    showSubMenu();
                    // The submenu is added after showSubMenu starts, so it is in the container for
                    // the whole slide-up.
                    addSceneMenu();
                }
            }
        });

        filterItem = (LinearLayout) findViewById(Ids.editorFilterItem);
        filterItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    clearSelection();
                    setSelectorState(EditorAMenuItem.Filter, true);
                    listener.onMenuItemSelected(EditorAMenuItem.Filter);
                    showSubMenu();
                    addFilterMenu();

                }
            }
        });

        leakItem = (LinearLayout) findViewById(Ids.editorLeakItem);
        leakItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    clearSelection();
                    setSelectorState(EditorAMenuItem.Leak, true);
                    listener.onMenuItemSelected(EditorAMenuItem.Leak);
                    showSubMenu();
                    addLeakMenu();
                }
            }
        });

        retroItem = (LinearLayout) findViewById(Ids.editorRetroItem);
        retroItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    clearSelection();
                    setSelectorState(EditorAMenuItem.Retro, true);
                    listener.onMenuItemSelected(EditorAMenuItem.Retro);
                    showSubMenu();
                    addRetroMenu();
                }
            }
        });

        lightItem = (LinearLayout) findViewById(Ids.editorLightItem);
        lightItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    clearSelection();
                    setSelectorState(EditorAMenuItem.Light, true);
                    listener.onMenuItemSelected(EditorAMenuItem.Light);
                    showSubMenu();
                    addBrightMenu();
                }
            }
        });

        colorItem = (LinearLayout) findViewById(Ids.editorColorItem);
        colorItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    clearSelection();
                    setSelectorState(EditorAMenuItem.Color, true);
                    listener.onMenuItemSelected(EditorAMenuItem.Color);
                    showSubMenu();
                    addColorMenu();
                }
            }
        });

        vignetteItem = (LinearLayout) findViewById(Ids.editorVignetteItem);
        vignetteItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    clearSelection();
                    setSelectorState(EditorAMenuItem.Vignette, true);
                    listener.onMenuItemSelected(EditorAMenuItem.Vignette);
                    showSubMenu();
                    addVignetteMenu();
                }
            }
        });

        cancelButton = findViewById(Ids.editorCancel);
        // With a submenu open, the button confirms and closes it; with none open, it only reports
        // onCancel. The selected icon is left as it is either way.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (panelOpen) {
                    hideSubMenu();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                } else {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        });


        sceneIcon = (ImageView) findViewById(Ids.editorSceneIcon);
        filterIcon = (ImageView) findViewById(Ids.editorFilterIcon);
        leakIcon = (ImageView) findViewById(Ids.editorLeakIcon);
        retroIcon = (ImageView) findViewById(Ids.editorRetroIcon);
        lightIcon = (ImageView) findViewById(Ids.editorLightIcon);
        colorIcon = (ImageView) findViewById(Ids.editorColorIcon);
        vignetteIcon = (ImageView) findViewById(Ids.editorVignetteIcon);


        // Each of the seven items takes 1/5.5 of the screen width
        int width = (int) (DensityUtil.getScreenWidth(context) / 5.5f);

        LinearLayout layout2 = (LinearLayout) findViewById(Ids.editorMenuItems);
        // Seven items at that width make the row wider than the screen, 7 × 196 = 1372 px in the
        // example above.
        layout2.setMinimumWidth(width * 7);

    }

    /**
     * Unselects all seven icons and sets selectedItem to None; each tool tap calls this before
     * marking its own icon.
     */
    public void clearSelection() {
        sceneIcon.setSelected(false);
        filterIcon.setSelected(false);
        leakIcon.setSelected(false);
        retroIcon.setSelected(false);
        lightIcon.setSelected(false);
        colorIcon.setSelected(false);
        vignetteIcon.setSelected(false);
        selectedItem = EditorAMenuItem.None;
    }

    /**
     * True while some tool icon has been marked selected and not cleared since.
     */
    public boolean getSelected() {
        return (selectedItem != EditorAMenuItem.None);
    }

    /**
     * Sets the selected state of the matching icon. selectedItem changes only when value is true,
     * so passing false unselects the icon but keeps selectedItem.
     */
    public void setSelectorState(EditorAMenuItem item, boolean value) {
        if (item == EditorAMenuItem.Scene) {
            sceneIcon.setSelected(value);
        } else if (item == EditorAMenuItem.Filter) {
            filterIcon.setSelected(value);
        } else if (item == EditorAMenuItem.Leak) {
            leakIcon.setSelected(value);
        } else if (item == EditorAMenuItem.Retro) {
            retroIcon.setSelected(value);
        } else if (item == EditorAMenuItem.Light) {
            lightIcon.setSelected(value);
        } else if (item == EditorAMenuItem.Color) {
            colorIcon.setSelected(value);
        } else if (item == EditorAMenuItem.Vignette) {
            vignetteIcon.setSelected(value);
        }

        if (value)
            selectedItem = item;
    }
}
