/*
 * Full-screen activity that shows one online-material fragment in a ViewPager and keeps two tab
 * panels in step with it. onCreate reads the starting index from the "index" extra. initView then
 * looks up the views and wires the click listener, and initData builds the adapter, clamps the
 * index and selects the tab. Tab taps and page swipes both go through selectTab, which shows one
 * panel and moves the pager. The back key and the back button both end in onBackPressed, which
 * finishes the activity.
 */
package com.bramerel.suit.collage.widget.material;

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

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.online.MaterialOnlineFragment;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialSetting extends FragmentActivity implements View.OnClickListener {

    private Context context = null;
    private ViewPager viewPager = null;
    private View firstPanel;
    private View secondPanel;
    private View firstTab;
    private View secondTab;
    /**
     * Current tab index, written by the intent extra, tab taps and page changes; initData resets
     * it to 0 when it is not below the fragment count.
     */
    private int selectedIndex = 0;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private MaterialOnlineFragment onlineFragment = null;
    private View backButton;

    private MaterialSettingPagerAdapter pagerAdapter = null;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids match the views wired in initView: back button, first tab, second tab. Each tab tap
        // stores the index before calling selectTab, so the field and the visible panel agree.
        if (id == R.id.h) {
            onBackPressed();
        } else if (id == R.id.J1) {
            selectedIndex = 0;
            selectTab(0);
        } else if (id == R.id.l) {
            selectedIndex = 1;
            selectTab(1);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws when the window
        // feature is requested after content was added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.b);
        context = this;
        Intent mIntent = getIntent();
        // Falls back to 0 when the caller passed no "index" extra.
        selectedIndex = mIntent.getIntExtra("index", 0);
        // initView has to run first, because initData and selectTab use the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Acts only on the first down event of a back press (repeat count 0), so holding the key does
     * not call onBackPressed again and again; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // 处理手机Back键：用于关闭Activity
        if (KeyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(KeyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed normally finishes the activity already; the isFinishing check keeps
        // finish from being called a second time.
        if (!isFinishing()) {
            finish();
        }
    }

    void initView() {
        backButton = findViewById(R.id.h);
        backButton.setOnClickListener(this);
        firstTab = findViewById(R.id.J1);
        firstTab.setOnClickListener(this);
        secondTab = findViewById(R.id.l);
        secondTab.setOnClickListener(this);

        firstPanel = findViewById(R.id.M1);
        secondPanel = findViewById(R.id.m);

        viewPager = (ViewPager) findViewById(R.id.S0);

    }

    void initData() {
        onlineFragment = new MaterialOnlineFragment();
        fragments.add(onlineFragment);
        pagerAdapter = new MaterialSettingPagerAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);

        // There is only one fragment, so an extra of 1 or more becomes 0 before the tab and the
        // pager are set.
        if (selectedIndex >= fragments.size()) {
            selectedIndex = 0;
        }

        selectTab(selectedIndex);
        viewPager.setCurrentItem(selectedIndex);
        // Swipes keep selectedIndex and the visible panel in step with the page the pager lands
        // on.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                selectTab(selectedIndex);
            }
        });
    }


    /**
     * Hides both panels first, so only the chosen one stays visible. Any index other than 0 or 1
     * shows the first panel without moving the pager, and the pager moves only once it has been
     * looked up.
     */
    void selectTab(int index) {
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);

        switch (index) {
            case 0:
                firstPanel.setVisibility(View.VISIBLE);
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
                break;
            case 1:
                secondPanel.setVisibility(View.VISIBLE);
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
                break;
            default:
                firstPanel.setVisibility(View.VISIBLE);
                break;
        }
    }

}
