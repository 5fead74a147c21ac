/*
 * Full-screen activity that shows a single material-list fragment in a ViewPager under three tab
 * labels, and hands a chosen item's "uniqid" back to its caller. onCreate reads mode, start index
 * and group name from the intent. initView then wires the back, setting and tab views and styles
 * the labels, and initData passes mode, launch index and group name to the fragment and attaches
 * the adapter. Tab taps and page swipes both go through selectTab, which marks one label selected
 * and shows its panel. The setting button opens LibMaterialSetting with the current index, and an
 * OK result for request code 272 is passed on before this activity closes.
 */
package com.bramerel.suit.collage.widget.material;

import android.app.Activity;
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

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.online.MaterialListFragment;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialsActivity extends FragmentActivity implements View.OnClickListener {

    private Context context = null;
    private ViewPager viewPager;
    private View firstPanel;
    private View secondPanel;
    private View thirdPanel;
    private TextView firstTabLabel;
    private TextView thirdTabLabel;
    private TextView secondTabLabel;
    private View firstTab;
    private View secondTab;
    private View thirdTab;
    private View backButton;
    private View settingButton;

    private int selectedIndex = 0;
    private int initialIndex = 0;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private MaterialListFragment listFragment = null;

    /**
     * Defaults to 1, is replaced by the "mode" extra and is only forwarded to the fragment's
     * arguments.
     */
    private int mode = 1;
    // 组名称
    String groupName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window rejects the feature
        // request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.a);
        Intent mIntent = getIntent();
        mode = mIntent.getIntExtra("mode", 1);
        selectedIndex = mIntent.getIntExtra("index", 0);
        // getStringExtra gives null when the extra is absent, so groupName can be null and goes
        // into the fragment's Bundle as is.
        groupName = mIntent.getStringExtra("group_name");
        // Keeps the launch index as given. selectedIndex may later be changed by tab taps or swipes,
        // but the fragment still gets this original value.
        initialIndex = selectedIndex;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Only the first back-key down event (repeat count 0) is handled, so holding the key triggers
     * one onBackPressed; other keys fall through to the default handling.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 272) {
                String uniqid = data.getStringExtra("uniqid");
                Intent result = new Intent();
                result.putExtra("uniqid", uniqid);
                LibMaterialsActivity.this.setResult(Activity.RESULT_OK, result);
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Backing out still reports RESULT_OK, but with an empty intent, so the caller gets no
        // "uniqid". setResult is called before finish because a result set after finishing is not
        // delivered.
        Intent result = new Intent();
        LibMaterialsActivity.this.setResult(Activity.RESULT_OK, result);
        if (!isFinishing()) {
            finish();
        }
        super.onBackPressed();
    }

    void initView() {
        backButton = findViewById(R.id.R0);
        backButton.setOnClickListener(this);
        settingButton = findViewById(R.id.T0);
        settingButton.setOnClickListener(this);

        thirdTabLabel = (TextView) findViewById(R.id.L);
        secondTabLabel = (TextView) findViewById(R.id.n);
        firstTabLabel = (TextView) findViewById(R.id.H1);

        // ColorStateList takes the first state set that matches. Pressed and enabled, or enabled
        // and selected, give the first colour; the empty set matches anything, so it must come
        // last as the fallback colour for unselected labels.
        int[] colors = new int[]{
                Color.parseColor("#da4254"),
                Color.parseColor("#da4254"),
                Color.parseColor("#333333"),
        };
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[2] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        firstTabLabel.setTextColor(colorStateList);
        thirdTabLabel.setTextColor(colorStateList);
        secondTabLabel.setTextColor(colorStateList);


        firstTab = findViewById(R.id.J1);
        firstTab.setOnClickListener(this);
        secondTab = findViewById(R.id.l);
        secondTab.setOnClickListener(this);
        thirdTab = findViewById(R.id.G);
        thirdTab.setOnClickListener(this);

        firstPanel = findViewById(R.id.M1);
        secondPanel = findViewById(R.id.m);
        thirdPanel = findViewById(R.id.J);
        // This runs before viewPager is assigned below, so here selectTab only updates labels and
        // panels; the null checks in selectTab skip the pager until initData positions it.
        selectTab(selectedIndex);

        viewPager = (ViewPager) findViewById(R.id.S0);
    }


    void initData() {
        // The fragment receives the launch index as "init_index", not any later tab choice,
        // because the fragment is built only once here.
        Bundle bd = new Bundle();
        bd.putInt("mode", mode);
        bd.putInt("init_index", initialIndex);
        bd.putString("group_name", groupName);
        listFragment = new MaterialListFragment();
        listFragment.setArguments(bd);
        fragments.add(listFragment);
        viewPager.setAdapter(new MaterialsPagerAdapter(getSupportFragmentManager(),
                fragments));

        // There is only one fragment, so any index of 1 or more shows page 0; the tab keeps the index.
        int pageIndex = selectedIndex;
        if (pageIndex >= fragments.size()) {
            pageIndex = 0;
        }
        viewPager.setCurrentItem(pageIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates selectedIndex first, so the setting button later passes the page
                // the user is on.
                selectedIndex = position;
                selectTab(selectedIndex);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.R0) {
            onBackPressed();
        } else if (id == R.id.J1) {
            selectedIndex = 0;
            selectTab(0);
        } else if (id == R.id.l) {
            selectedIndex = 1;
            selectTab(1);
        } else if (id == R.id.T0) {
            // LibMaterialSetting receives the current tab index; it resets any index of 1 or more
            // to 0, because it also has one fragment.
            Intent intent = new Intent(this, LibMaterialSetting.class);
            intent.putExtra("index", selectedIndex);
            startActivity(intent);
        } else if (id == R.id.G) {
            selectedIndex = 2;
            selectTab(2);
        }
    }


    /**
     * Clears every label's selected state and hides every panel, then marks one. For index 2 the
     * third label turns selected and its panel shows. Any index above 2 shows the first panel but
     * selects no label and leaves the pager where it is.
     */
    void selectTab(int index) {
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        thirdPanel.setVisibility(View.GONE);

        firstTabLabel.setSelected(false);
        thirdTabLabel.setSelected(false);
        secondTabLabel.setSelected(false);

        switch (index) {
            case 0:
                firstTabLabel.setSelected(true);
                firstPanel.setVisibility(View.VISIBLE);
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
                break;
            case 1:
                secondTabLabel.setSelected(true);
                secondPanel.setVisibility(View.VISIBLE);
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
                break;
            case 2:
                thirdTabLabel.setSelected(true);
                thirdPanel.setVisibility(View.VISIBLE);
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
