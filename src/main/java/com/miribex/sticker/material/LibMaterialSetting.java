/*
 * Full-screen activity holding a ViewPager with a single StickerOrderFragment, plus two tab
 * buttons, each with an indicator view. The starting tab comes from the "index" extra. onCreate
 * runs initView before initData because initData uses the pager. Tab clicks and page swipes both
 * go through selectTab, which shows one indicator and moves the pager. With only one page, any
 * index past it falls back to 0.
 */
package com.miribex.sticker.material;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.sticker.online.StickerOrderFragment;

import java.util.ArrayList;
import java.util.List;

import u3.LayoutIds;
import u3.ViewIds;

public class LibMaterialSetting extends FragmentActivity implements OnClickListener {
    private Context context = null;

    private View backButton;
    private View tabButtonAll;
    private View tabButtonOne;
    private View pageAllView;
    private View pageOneView;

    private ViewPager pager = null;

    private int currentIndex = 0;

    private List fragments = new ArrayList();
    private StickerOrderFragment onlineFragment = null;
    private MaterialPagerAdapter pagerAdapter = null;


    /**
     * Needs the pager from initView; the list holds one fragment, so a requested index of 1 is
     * reset to 0 here.
     */
    void initData() {

        onlineFragment = new StickerOrderFragment();
        fragments.add(onlineFragment);

        pagerAdapter = new MaterialPagerAdapter(getSupportFragmentManager(), fragments);

        pager.setAdapter(pagerAdapter);

        if (currentIndex >= fragments.size()) {
            currentIndex = 0;
        }

        // selectTab already moves the pager for indexes 0 and 1; the next line moves it again to
        // the same index.
        selectTab(currentIndex);
        pager.setCurrentItem(currentIndex);

        // A swipe stores the new page and updates the indicators; selectTab then sets the page
        // that is already showing.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                currentIndex = index;
                selectTab(currentIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int index) {

            }
        });


    }

    /**
     * The pager is looked up last; selectTab guards against a null pager for calls made before
     * this lookup.
     */
    void initView() {
        backButton = findViewById(ViewIds.setting_back);
        backButton.setOnClickListener(this);

        tabButtonAll = findViewById(ViewIds.tab_all);
        tabButtonAll.setOnClickListener(this);

        tabButtonOne = findViewById(ViewIds.tab_one);
        tabButtonOne.setOnClickListener(this);

        pageAllView = findViewById(ViewIds.tab_all_indicator);
        pageOneView = findViewById(ViewIds.tab_one_indicator);

        pager = (ViewPager) this.findViewById(ViewIds.material_pager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes only if super has not already started finishing, so finish is not called twice.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.setting_back) {
            onBackPressed();
        }  else if (id == ViewIds.tab_all) {
            currentIndex = 0;
            selectTab(currentIndex);
        }   else if (id == ViewIds.tab_one) {
            // Tab one points past the single fragment, so it falls back to page 0 and the first
            // indicator.
            currentIndex = 1;
            if (currentIndex >= fragments.size()) {
                currentIndex = 0;
            }
            selectTab(currentIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.activity_material_setting);
        context = this;


        currentIndex = getIntent().getIntExtra("index", 0);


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
        // Only the first back event, not key repeats, is routed to onBackPressed and consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void selectTab(int index) {
        // Both indicators are hidden first, so exactly one ends up visible; an unknown index shows
        // the first indicator without moving the pager.
        pageAllView.setVisibility(View.GONE);
        pageOneView.setVisibility(View.GONE);
        switch (index) {
            case 0:
                pageAllView.setVisibility(View.VISIBLE);
                if (pager != null) {
                    pager.setCurrentItem(index);
                }
                break;
            case 1:
                pageOneView.setVisibility(View.VISIBLE);

                if (pager != null) {
                    pager.setCurrentItem(index);
                }
                break;
            default:
                pageAllView.setVisibility(View.VISIBLE);
                break;
        }
    }

}
