/*
 * A full-screen activity with a back button, two header tabs (stickers and blur) and a pager that
 * holds only a StickerListFragment. The "index" extra picks the starting tab. onCreate must call
 * initView before initData, because initData uses the pager and selectTab uses the indicator views
 * that initView looks up. Header taps, pager swipes and the first setup all go through selectTab,
 * which shows one indicator and moves the pager. selectedIndex is clamped to the number of
 * fragments, so the blur tab falls back to stickers while only one page exists.
 */
package com.miribex.StylePhotoCartoonFrame.widget.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online.StickerListFragment;
import com.bramerel.pics.freecollagemodule.R;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialSetting extends FragmentActivity implements View.OnClickListener {

    private View backButton;
    private View stickersHeadButton;
    private View blurHeadButton;
    private View stickersIndicator;
    private View blurIndicator;

    private Context context = null;
    private ViewPager materialPager = null;
    private int selectedIndex = 0;
    /**
     * Pages of the pager in tab order. Only the sticker page is added, so the size of 1 sets the
     * limit for selectedIndex.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private StickerListFragment stickersFragment = null;
    private MaterialSettingPagerAdapter pagerAdapter = null;

    void initData() {
        stickersFragment = new StickerListFragment();
        fragments.add(stickersFragment);
        pagerAdapter = new MaterialSettingPagerAdapter(getSupportFragmentManager(), fragments);
        materialPager.setAdapter(pagerAdapter);
        // With one fragment, any index of 1 or more resets to 0; for example, an "index" extra of
        // 1 opens the stickers tab.
        if (selectedIndex >= fragments.size()) {
            selectedIndex = 0;
        }
        selectTab(selectedIndex);
        materialPager.setCurrentItem(selectedIndex);
        materialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the field and the indicators in step when the user swipes instead of
                // tapping a header.
                selectedIndex = arg0;
                selectTab(selectedIndex);
            }
        });
    }

    void initView() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        stickersHeadButton = findViewById(R.id.stickers_head);
        stickersHeadButton.setOnClickListener(this);
        blurHeadButton = findViewById(R.id.blur_head);
        blurHeadButton.setOnClickListener(this);
        stickersIndicator = findViewById(R.id.stickers_selected);
        blurIndicator = findViewById(R.id.blur_selected);

        materialPager = (ViewPager) findViewById(R.id.material_pager);
    }

    @Override
    public void onBackPressed() {
        // finish is called only if the super call did not already start finishing the activity,
        // for example when it popped a fragment back stack entry instead.
        super.onBackPressed();
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                this.onBackPressed();
            }
            break;
            case R.id.stickers_head: {
                // Index 0 is the stickers tab. selectTab also moves the pager.
                this.selectedIndex = 0;
                selectTab(this.selectedIndex);
            }
            break;

            case R.id.blur_head: {
                // The blur tab asks for index 1, which maps back to 0 while only the sticker
                // fragment exists.
                this.selectedIndex = 1;
                if (this.selectedIndex >= fragments.size()) {
                    this.selectedIndex = 0;
                }
                selectTab(this.selectedIndex);
            }
            break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, otherwise the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(2131558443);
        context = this;

        Intent intent = getIntent();
        // getIntExtra returns 0 when the extra is missing. Values outside the page range are
        // clamped later in initData.
        this.selectedIndex = intent.getIntExtra("index", 0);

        // The views must be looked up first, because initData and selectTab use the pager and the
        // indicators.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first down event of a back press, so holding the key does not call
        // onBackPressed again. Returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides both indicators, then shows the one for tabId. For 0 and 1 it also moves the pager
     * once the pager has been looked up. Any other value shows the stickers indicator and leaves
     * the pager alone.
     */
    void selectTab(int tabId) {
        this.stickersIndicator.setVisibility(View.GONE);
        this.blurIndicator.setVisibility(View.GONE);

        switch (tabId) {
            case 0: {
                this.stickersIndicator.setVisibility(View.VISIBLE);
                if (null != materialPager) {
                    materialPager.setCurrentItem(tabId);
                }
            }
            break;
            case 1: {
                this.blurIndicator.setVisibility(View.VISIBLE);
                if (null != materialPager) {
                    materialPager.setCurrentItem(tabId);
                }
            }
            break;
            default: {
                this.stickersIndicator.setVisibility(View.VISIBLE);
            }
            break;
        }
    }


}
