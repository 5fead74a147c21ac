/*
 * Builds the editor's effect menu bar on a bare activity and checks the callback that each
 * sub-menu fires. Every listener method appends a marker to reported in call order: a string, the
 * menu item, the filter, the alpha or the colour. Each step then asserts on the last entry, or the
 * one before it. A sub-menu is opened by clicking its item in the bar before its own controls are
 * used. The shared LeakMaterialManager gets its thumbs and res paths before the bar is built, and
 * the leak file name checked below begins with that res path.
 */
package com.miribex.StylePhotoCartoonFrame.activity.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.syslayerselector.widget.colorgallery.ColorGalleryView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.attrs2.IdRes;
import effect.LeakRes;
import effect.RetroRes;
import leak.LeakMaterialManager;
import res.Ids;
import res.ResIds;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class EffectMenusTest {
    /**
     * JUnit makes a new test-class instance per test method, so each test gets its own activity
     * and an empty report list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> reported = new ArrayList<Object>();

    private final Bar_AMenu_Editor.EditorAMenuListener listener = new Bar_AMenu_Editor.EditorAMenuListener() {
        public void onCancel() { reported.add("cancel"); }
        public void onConfirm() { reported.add("confirm"); }
        public void onClose() { reported.add("close"); }
        public void onMenuItemSelected(Bar_AMenu_Editor.EditorAMenuItem item) { reported.add(item); }
        public void onFilterSelected(GPUImageFilter filter) { reported.add(filter); }
        public void onFilterAlphaChanged(float alpha) { reported.add(alpha); }
        public void onLeakItemSelected(LeakRes value) { reported.add(value); }
        // The leak and retro alphas are reported as prefixed strings so they cannot be mistaken
        // for each other or for the float filter alpha.
        public void onLeakAlphaChanged(int value) { reported.add("leak " + value); }
        public void onRetroItemSelected(RetroRes value) { reported.add(value); }
        public void onRetroAlphaChanged(int value) { reported.add("retro " + value); }
        // Bright and colour choices are reported as item plus "=" plus value, which gives strings
        // such as "Contrast=70".
        public void onBrightItemSelected(Bar_BMenu_Editor_Bright.BrightBMenuItem item, int value) { reported.add(item + "=" + value); }
        public void onColorItemSelected(Bar_BMenu_Editor_Color.ColorBMenuItem item, int value) { reported.add(item + "=" + value); }
        public void onSceneSelected(GPUImageFilter filter) { reported.add(filter); }
        public void onBackFromSubMenu() { reported.add("back"); }
        public void onColorChanged(int color) { reported.add(color); }
    };

    /**
     * Assumes the list's first child is a single row ViewGroup whose children are the items, so
     * position indexes into that row.
     */
    private static void clickListItem(View menu, int listId, int position) {
        ViewGroup row = (ViewGroup) ((ViewGroup) menu.findViewById(listId)).getChildAt(0);
        row.getChildAt(position).performClick();
    }

    private Object last() {
        // Throws IndexOutOfBoundsException when nothing has been reported yet.
        return reported.get(reported.size() - 1);
    }

    @Test
    public void eachMenuReportsItsChoice() {
        LeakMaterialManager.getInstance(activity).setThumbsPath("leak/thumbs");
        LeakMaterialManager.getInstance(activity).setResPath("leak/res");
        Bar_AMenu_Editor editor = new Bar_AMenu_Editor(activity);
        editor.setOnAMenuClickListener(listener);
        activity.setContentView(editor);

        editor.findViewById(Ids.editorSceneItem).performClick();
        // Clicking Scene reports the menu item itself, and the night button then reports a filter
        // group.
        assertEquals(Bar_AMenu_Editor.EditorAMenuItem.Scene, last());
        editor.findViewById(ViewIds.sceneNightButton).performClick();
        assertTrue(last() instanceof GPUImageFilterGroup);

        editor.findViewById(Ids.editorFilterItem).performClick();
        clickListItem(editor, ResIds.filter_list, 3);
        // Picking filter 3 reports two entries, an alpha of 1.0f and then the filter, so the alpha
        // sits second from last.
        assertEquals(1.0f, reported.get(reported.size() - 2));
        assertTrue(last() instanceof GPUImageFilter);

        editor.findViewById(Ids.editorLeakItem).performClick();
        clickListItem(editor, ResIds.leak_list, 0);
        // Leak item 0 maps to leak1.png under the res path, so the file numbers start at one.
        assertEquals("leak/res/leak1.png", ((LeakRes) last()).getImageFileName());

        editor.findViewById(Ids.editorLightItem).performClick();
        editor.findViewById(Ids.bright_contrast_button).performClick();
        ((SeekBar) editor.findViewById(Ids.bright_menu_layout).findViewById(IdRes.dot_seek_bar)).setProgress(7);
        // Seek-bar progress 7 is reported as 70, ten per step; the hue below follows the same
        // rule, 3 giving 30.
        assertEquals("Contrast=70", last());

        editor.findViewById(Ids.editorColorItem).performClick();
        editor.findViewById(Ids.color_hue_button).performClick();
        ((SeekBar) editor.findViewById(Ids.color_menu_layout).findViewById(IdRes.dot_seek_bar)).setProgress(3);
        assertEquals("Hue=30", last());

        editor.findViewById(Ids.editorVignetteItem).performClick();
        ((ColorGalleryView) editor.findViewById(ViewIds.vignetteColorGallery)).setSelection(2);
        // The gallery's selection reaches the listener only after the main looper runs, and the
        // reported value is the chosen colour as an int.
        ShadowLooper.idleMainLooper();
        assertTrue(last() instanceof Integer);

        editor.findViewById(Ids.editorCancel).performClick();
        assertEquals("confirm", last());
    }

    @Test
    public void theVignetteMenuKeepsAChosenItem() {
        Bar_BMenu_Editor_Vignette vignette = new Bar_BMenu_Editor_Vignette(activity);
        // Marking Classic as selected must be readable back through getSelectedItem.
        vignette.setSelectorState(Bar_BMenu_Editor_Vignette.VignetteBMenuItem.Classic, true);
        assertEquals(Bar_BMenu_Editor_Vignette.VignetteBMenuItem.Classic, vignette.getSelectedItem());
    }
}
