/*
 * A full-screen activity that hosts a pager holding one StickerOnlineFragment, set up from the
 * "mode", "index" and "group_name" extras. It has three header tabs (stickers, blur and filter)
 * whose labels turn red when selected or pressed. Header taps and pager swipes go through
 * selectTab, which first clears every indicator and label and then marks one. The settings button
 * opens LibMaterialSetting with the current index. A RESULT_OK result for request code 272 passes
 * its "uniqid" back to this activity's caller and closes the screen, and the back key returns
 * RESULT_OK with an empty intent.
 */
package com.miribex.StylePhotoCartoonFrame.widget.material;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online.StickerOnlineFragment;
import com.bramerel.pics.freecollagemodule.R;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialsActivity extends FragmentActivity implements View.OnClickListener {

    private View materialBackButton;
    private View materialSettingButton;
    private View stickersHeadButton;
    private View blurHeadButton;
    private View filterHeadButton;
    private View stickersIndicator;
    private View blurIndicator;
    private View filterIndicator;
    private ViewPager materialPager;
    private TextView filterTxt;
    private TextView blurTxt;
    private TextView stickerTxt;

    private Context context = null;
    private int currentIndex = 0;
    /**
     * The starting tab exactly as received. It is passed to the fragment as "init_index" even when
     * the pager page is clamped.
     */
    private int initialIndex = 0;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private StickerOnlineFragment stickerFragment = null;
    /**
     * Defaults to 1; onCreate replaces it with the "mode" extra, which also defaults to 1.
     */
    private int mode = 1;
    /**
     * onCreate replaces this with the "group_name" extra, which is null when the extra is missing.
     * The value goes to the fragment unchanged.
     */
    String groupName = "";

    void initData() {
        // Arguments are set before the fragment is handed to the adapter, so the fragment can read
        // mode, start index and group name when it is created.
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putInt("init_index", initialIndex);
        bundle.putString("group_name", groupName);
        stickerFragment = new StickerOnlineFragment();
        stickerFragment.setArguments(bundle);
        fragments.add(stickerFragment);
        materialPager.setAdapter(new MaterialsPagerAdapter(getSupportFragmentManager(), fragments));
        int pageIndex = currentIndex;
        // Only one fragment exists, so a requested index of 1 or 2 opens page 0, while
        // initialIndex keeps the value that was asked for.
        if (pageIndex >= fragments.size()) {
            pageIndex = 0;
        }
        materialPager.setCurrentItem(pageIndex);
        materialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Swipes update currentIndex, so the settings button passes the page the user is
                // actually on.
                currentIndex = arg0;
                selectTab(currentIndex);
            }
        });
    }

    void initView() {
        materialBackButton = findViewById(R.id.material_back);
        materialBackButton.setOnClickListener(this);
        materialSettingButton = findViewById(R.id.material_setting);
        materialSettingButton.setOnClickListener(this);

        filterTxt = (TextView) findViewById(R.id.filter_txt);
        blurTxt = (TextView) findViewById(R.id.blur_txt);
        stickerTxt = (TextView) findViewById(R.id.sticker_txt);
        // ColorStateList checks the rows in order and uses the first match. For example, an
        // enabled, selected label that is not pressed fails row 0, matches row 1 and turns
        // #da4254. The empty row 2 matches any state, so every other label is #333333.
        int[] colors = new int[]{Color.parseColor("#da4254"),
                Color.parseColor("#da4254"),
                Color.parseColor("#333333")};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[2] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        stickerTxt.setTextColor(colorStateList);
        filterTxt.setTextColor(colorStateList);
        blurTxt.setTextColor(colorStateList);
        stickersHeadButton = findViewById(R.id.stickers_head);
        stickersHeadButton.setOnClickListener(this);
        blurHeadButton = findViewById(R.id.blur_head);
        blurHeadButton.setOnClickListener(this);
        filterHeadButton = findViewById(R.id.filter_head);
        filterHeadButton.setOnClickListener(this);
        stickersIndicator = findViewById(R.id.stickers_selected);
        blurIndicator = findViewById(R.id.blur_selected);
        filterIndicator = findViewById(R.id.filter_selected);
        // Runs before materialPager is looked up, so here it sets only the indicators and labels;
        // initData sets the pager page later.
        selectTab(currentIndex);
        materialPager = (ViewPager) findViewById(R.id.material_pager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 272 is forwarded; every other result is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 272) {
            String uniqid = data.getStringExtra("uniqid");

            Intent intent = new Intent();
            // The chosen uniqid is passed back to this activity's own caller under the same key.
            intent.putExtra("uniqid", uniqid);

            setResult(RESULT_OK, intent);
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must run before finish so that the caller receives RESULT_OK with no extras
        // when the user goes back.
        setResult(RESULT_OK, new Intent());
        if (!isFinishing()) {
            finish();
        }
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.material_back: {
                this.onBackPressed();
            }
            break;
            case R.id.material_setting: {
                // Passes the current tab; LibMaterialSetting clamps it to its own single page.
                Intent intent = new Intent(this, LibMaterialSetting.class);
                intent.putExtra("index", currentIndex);
                startActivity(intent);
            }
            break;
            case R.id.stickers_head: {
                this.currentIndex = 0;
                selectTab(this.currentIndex);
            }
            break;

            case R.id.blur_head: {
                // Changes the header state to tab 1. The pager cannot move past its only page.
                this.currentIndex = 1;
                selectTab(this.currentIndex);
            }
            break;
            case R.id.filter_head: {
                // Tab 2 works like tab 1: the header changes, and the pager stays on its single
                // page.
                this.currentIndex = 2;
                selectTab(this.currentIndex);
            }
            break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        // Called after requestFeature and setFlags, because window features must be requested
        // before the content is set.
        setContentView(2131558442);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 1);
        currentIndex = intent.getIntExtra("index", 0);
        groupName = intent.getStringExtra("group_name");

        // Captured before initData clamps the pager page or swipes change currentIndex.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first back key event and routes it to onBackPressed, which sets the
        // RESULT_OK result.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets all three indicators and labels, then marks tabId. Cases 0 to 2 also move the pager
     * when it exists. Any other value shows only the stickers indicator and leaves every label
     * unselected.
     */
    void selectTab(int tabId) {
        this.stickersIndicator.setVisibility(View.GONE);
        this.blurIndicator.setVisibility(View.GONE);
        this.filterIndicator.setVisibility(View.GONE);
        stickerTxt.setSelected(false);
        filterTxt.setSelected(false);
        blurTxt.setSelected(false);
        switch (tabId) {
            case 0: {
                stickerTxt.setSelected(true);
                this.stickersIndicator.setVisibility(View.VISIBLE);
                if (null != materialPager) {
                    materialPager.setCurrentItem(tabId);
                }
            }
            break;
            case 1: {
                blurTxt.setSelected(true);
                this.blurIndicator.setVisibility(View.VISIBLE);
                if (null != materialPager) {
                    materialPager.setCurrentItem(tabId);
                }
            }
            break;
            case 2: {
                filterTxt.setSelected(true);
                this.filterIndicator.setVisibility(View.VISIBLE);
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
