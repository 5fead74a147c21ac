/*
 * Full-screen activity with three text tabs and indicators above a ViewPager that holds one
 * OnlineStickerFragment. Mode, starting tab and group name come from the launching intent and are
 * passed to the fragment as arguments. The settings button opens LibMaterialSetting with the
 * current tab. If a child activity returns OK for request code 272, the "uniqid" extra is passed
 * on as this activity's result and the activity finishes. Back returns OK with no extras. onCreate
 * reads the extras, then runs initView and initData in that order.
 */
package com.miribex.sticker.material;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.sticker.online.OnlineStickerFragment;

import java.util.ArrayList;
import java.util.List;

import u3.LayoutIds;
import u3.ViewIds;

public class LibMaterialsActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager pager;
    /**
     * Holds only the one fragment added in initData, so the pager has a single page.
     */
    private List fragments;
    private OnlineStickerFragment fragment;

    private TextView tabTextOne;
    private TextView tabTextAll;
    private TextView tabTextTwo;

    private View tabButtonOne;
    private View tabButtonAll;
    private View tabButtonTwo;
    private View backButton;
    private View settingButton;

    private View pageOneView;
    private View pageAllView;
    private View pageTwoView;

    private Context context = null;

    private int currentIndex = 0;
    private int initialIndex = 0;

    /**
     * Replaced in onCreate by the "group_name" extra, which is null when the launching intent
     * lacks it.
     */
    String groupName = "";

    /**
     * Default 1 matches the fallback used when the "mode" extra is absent.
     */
    private int mode = 1;

    public LibMaterialsActivity() {
        this.fragments = new ArrayList();
        this.fragment = null;
    }

    void initData() {

        // The fragment receives mode, the unclamped starting tab and the group name under the keys
        // "mode", "init_index" and "group_name".
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putInt("init_index", initialIndex);
        bundle.putString("group_name", groupName);
        fragment = new OnlineStickerFragment();
        fragment.setArguments(bundle);
        this.fragments.add(this.fragment);

        MaterialPagerAdapter localPagerAdapter = new MaterialPagerAdapter(getSupportFragmentManager(), this.fragments);

        this.pager.setAdapter(localPagerAdapter);

        // Only the pager page is clamped; a requested tab of 2 shows page 0, while the tab
        // highlight set in initView stays on tab 2.
        int pageIndex = this.currentIndex;
        if (pageIndex >= this.fragments.size()) {
            pageIndex = 0;
        }

        this.pager.setCurrentItem(pageIndex);

        // Swipes update currentIndex and the highlighted tab through selectTab.
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int index) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int index) {

                currentIndex = index;
                selectTab(currentIndex);

            }
        });
    }

    void initView() {
        this.backButton = findViewById(ViewIds.materials_back);
        this.backButton.setOnClickListener(this);

        this.settingButton = findViewById(ViewIds.materials_setting);
        this.settingButton.setOnClickListener(this);

        this.tabTextTwo = (TextView) findViewById(ViewIds.tab_two_text);
        this.tabTextOne = (TextView) findViewById(ViewIds.tab_one_text);
        this.tabTextAll = (TextView) findViewById(ViewIds.tab_all_text);

        // Each color pairs by position with the state set at the same index; ColorStateList uses
        // the first set the view matches.
        final int[] colors = new int[]{
                Color.parseColor("#da4254"), // pressed
                Color.parseColor("#da4254"), // selected
                Color.parseColor("#333333") // default

        };
        // Pressed is checked before selected, and the empty last set matches any state; for
        // example, a selected but unpressed tab uses the second color, and an unselected one the
        // third.
        final int[][] states = new int[][]{
                new int[]{
                        android.R.attr.state_pressed,
                        android.R.attr.state_enabled
                },
                new int[]{
                        android.R.attr.state_enabled,
                        android.R.attr.state_selected
                },
                new int[]{}
        };
        ColorStateList csl = new ColorStateList(states, colors);

        this.tabTextAll.setTextColor(csl);
        this.tabTextTwo.setTextColor(csl);
        this.tabTextOne.setTextColor(csl);

        this.tabButtonAll = findViewById(ViewIds.tab_all);
        this.tabButtonAll.setOnClickListener(this);

        this.tabButtonOne = findViewById(ViewIds.tab_one);
        this.tabButtonOne.setOnClickListener(this);

        this.tabButtonTwo = findViewById(ViewIds.tab_two);
        this.tabButtonTwo.setOnClickListener(this);

        this.pageAllView = findViewById(ViewIds.tab_all_indicator);
        this.pageOneView = findViewById(ViewIds.tab_one_indicator);
        this.pageTwoView = findViewById(ViewIds.tab_two_indicator);

        // The pager is still null here, so selectTab only updates texts and indicators; initData
        // sets the page afterwards.
        selectTab(currentIndex);

        this.pager = ((ViewPager) findViewById(ViewIds.material_pager));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only an OK result with request code 272 is acted on; any other result is ignored.
        if (resultCode == FragmentActivity.RESULT_OK) {

            if (requestCode == 272) {
                // The "uniqid" value is copied into a new intent and handed back to this
                // activity's caller.
                String uniqId = intent.getStringExtra("uniqid");

                Intent result = new Intent();
                result.putExtra("uniqid", uniqId);

                setResult(FragmentActivity.RESULT_OK, result);

                if (!isFinishing()) {
                    finish();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK with an intent that has no "uniqid" extra.
        Intent result = new Intent();
        setResult(FragmentActivity.RESULT_OK, result);

        if (!isFinishing()) {
            finish();
        }
        // super runs after finish; the isFinishing check keeps finish from being called twice.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.materials_back) {
            onBackPressed();
        } else if (id == ViewIds.materials_setting) {
            // Started with startActivity, so the settings screen's exit never reaches
            // onActivityResult here.
            Intent it = new Intent(this, LibMaterialSetting.class);
            it.putExtra("index", currentIndex);
            startActivity(it);
        } else if (id == ViewIds.tab_all) {
            currentIndex = 0;
            selectTab(0);
        } else if (id == ViewIds.tab_one) {
            // The highlighted tab changes even though the pager holds only one page.
            currentIndex = 1;
            selectTab(1);
        } else if (id == ViewIds.tab_two) {
            currentIndex = 2;
            selectTab(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.context = this;

        setContentView(LayoutIds.activity_materials);

        Intent it = getIntent();
        mode = it.getIntExtra("mode", 1);

        // Defaults to the first tab when no "index" extra is given.
        currentIndex = it.getIntExtra("index", 0);
        groupName = it.getStringExtra("group_name");

        // The requested index is kept before initData clamps the pager page, so the fragment still
        // receives the original tab through "init_index".
        initialIndex = currentIndex;

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent localKeyEvent) {
        // Only the first back event, not key repeats, is routed to onBackPressed and consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (localKeyEvent.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, localKeyEvent);
    }

    void selectTab(int index) {
        // All indicators and selected states are cleared first, so at most one tab is marked.
        pageAllView.setVisibility(View.GONE);
        pageOneView.setVisibility(View.GONE);
        pageTwoView.setVisibility(View.GONE);

        tabTextAll.setSelected(false);
        tabTextTwo.setSelected(false);
        tabTextOne.setSelected(false);

        switch (index) {
            case 0:
                tabTextAll.setSelected(true);
                pageAllView.setVisibility(View.VISIBLE);
                if (pager != null) {
                    pager.setCurrentItem(index);
                }
                break;
            case 1:
                tabTextOne.setSelected(true);
                pageOneView.setVisibility(View.VISIBLE);
                if (pager != null) {
                    pager.setCurrentItem(index);
                }
                break;
            case 2:
                tabTextTwo.setSelected(true);
                pageTwoView.setVisibility(View.VISIBLE);
                if (pager != null) {
                    pager.setCurrentItem(index);
                }
                break;
            default:
                // An index outside 0–2 shows the first indicator but selects no text and leaves
                // the pager where it is.
                pageAllView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
