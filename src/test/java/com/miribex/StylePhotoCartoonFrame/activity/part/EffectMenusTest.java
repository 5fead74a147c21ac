package com.miribex.StylePhotoCartoonFrame.activity.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilterGroup;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.attrs2.IdRes;
import effect.LeakRes;
import leak.LeakMaterialManager;
import res.ResIds;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectMenusTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> reported = new ArrayList<Object>();

    private static void clickListItem(View menu, int listId, int position) {
        ViewGroup row = (ViewGroup) ((ViewGroup) menu.findViewById(listId)).getChildAt(0);
        row.getChildAt(position).performClick();
    }

    @Test
    public void eachMenuReportsItsChoice() {
        Bar_BMenu_Editor_Scene scene = new Bar_BMenu_Editor_Scene(context);
        scene.setOnMenuClickListener(filter -> reported.add(filter));
        scene.findViewById(ViewIds.sceneNightButton).performClick();
        scene.findViewById(ViewIds.sceneNightButton).performClick();   // same scene again: nothing
        assertEquals(1, reported.size());
        assertTrue(reported.get(0) instanceof GPUImageFilterGroup);

        reported.clear();
        Bar_BMenu_Editor_Filter filters = new Bar_BMenu_Editor_Filter(context);
        filters.setOnMenuClickListener(new Bar_BMenu_Editor_Filter.FilterListener() {
            @Override
            public void onStrengthChanged(float strength) {
                reported.add(strength);
            }

            @Override
            public void onFilterChanged(GPUImageFilter filter) {
                reported.add(filter);
            }
        });
        clickListItem(filters, ResIds.filter_list, 3);
        assertEquals(1.0f, reported.get(0));
        assertTrue(reported.get(1) instanceof GPUImageFilter);

        reported.clear();
        LeakMaterialManager.getInstance(context).setThumbsPath("leak/thumbs");
        LeakMaterialManager.getInstance(context).setResPath("leak/res");
        Bar_BMenu_Editor_Leak leaks = new Bar_BMenu_Editor_Leak(context);
        leaks.setOnMenuClickListener(new Bar_BMenu_Editor_Leak.LeakListener() {
            @Override
            public void onStrengthChanged(int value) {
                reported.add(value);
            }

            @Override
            public void onMixSelected(LeakRes res) {
                reported.add(res);
            }
        });
        clickListItem(leaks, ResIds.leak_list, 0);
        assertEquals(100, reported.get(0));
        assertEquals("leak/res/leak1.png", ((LeakRes) reported.get(1)).getImageFileName());

        reported.clear();
        Bar_BMenu_Editor_Bright bright = new Bar_BMenu_Editor_Bright(context);
        bright.setOnMenuClickListener((item, value) -> reported.add(item + "=" + value));
        bright.findViewById(res.Ids.bright_contrast_button).performClick();
        ((SeekBar) bright.findViewById(IdRes.dot_seek_bar)).setProgress(7);
        Bar_BMenu_Editor_Color color = new Bar_BMenu_Editor_Color(context);
        color.setOnMenuClickListener((item, value) -> reported.add(item + "=" + value));
        color.findViewById(res.Ids.color_hue_button).performClick();
        ((SeekBar) color.findViewById(IdRes.dot_seek_bar)).setProgress(3);
        assertTrue(reported.toString(), reported.contains("Contrast=70"));
        assertTrue(reported.toString(), reported.contains("Hue=30"));
    }
}
