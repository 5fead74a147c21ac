/*
 * Tabbed panel that lets the user pick a text label style. initView inflates a layout with a
 * three-page ViewPager, three tab views kept in step with the pager, a done button and an add-text
 * button. The caller injects the editor, the InstaTextView and the sticker surface through
 * setters. The done button hides this panel, shows the sticker surface again and ends editing.
 * editText hides the panel and hands a drawer to the editor. Every visibility change is also
 * passed to the pager adapter, and hiding the panel notifies the InstaTextView.
 */
package com.miribex.libcollage.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.lib.collage.Ids;
import app.lib.collage.Layouts;

import util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.instatextview.labelview.EditLabelView;
import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.labelview.adapter.LabelPagerAdapter;
import org.obvivex.instatextview.text.TextDrawer;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;

public class ISListLabelView extends ListLabelView {
    /**
     * Set from outside through the setters and null until then. editText checks for null, but the
     * done button calls showTextStickerView inside a try.
     */
    protected EditLabelView editLabelView;

    protected InstaTextView instaTextView;
    protected View contentView;

    protected ShowTextStickerView showTextStickerView;


    /**
     * The pager and the three tabs are assigned in initView and stay null until it runs.
     */
    private ViewPager viewPager;

    private View firstTab;
    private View secondTab;
    private View thirdTab;

    private LabelPagerAdapter pagerAdapter;

    /**
     * setupViews reads contentView right after super(...) returns, so the layout must already have
     * been inflated by initView at that point.
     */
    public ISListLabelView(Context context) {
        super(context);
        this.setupViews();
    }

    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupViews();
    }

    /**
     * Clears all three tabs so the caller can then select exactly one.
     */
    private void resetTabSelection() {
        this.firstTab.setSelected(false);
        this.secondTab.setSelected(false);
        this.thirdTab.setSelected(false);
    }

    private void setupViews() {
        // Clicking the add-text button first simulates a done click, which hides the panel and
        // ends the current edit, and then starts a new empty text. The order matters so the
        // previous edit is closed before the new one begins.
        View closeView = this.contentView.findViewById(Ids.addTextButton);
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ISListLabelView.this.contentView != null) {
                    view = ISListLabelView.this.contentView.findViewById(Ids.doneButton);
                    if (view != null) {
                        view.performClick();
                        if (ISListLabelView.this.instaTextView != null) {
                            ISListLabelView.this.instaTextView.addText("");
                        }
                    }
                }

            }
        });
        RelativeLayout metaBarLayout = (RelativeLayout) this.contentView.findViewById(Ids.metaBarLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) metaBarLayout.getLayoutParams();
        // The meta bar's height is the value getScreenSize returns divided by 2.3. For example,
        // 1920 gives (int) 834.78 = 834.
        params.height = (int) ((double) DensityUtil.getScreenSize(this.getContext()) / 2.3D);
    }

    @Override
    public void editText(TextDrawer textDrawer) {
        // Does nothing when no editor has been injected or the drawer is null. Otherwise it hides
        // the sticker surface and this panel before the editor takes the drawer.
        if (this.editLabelView != null) {
            if (textDrawer != null) {
                this.showTextStickerView.setSurfaceVisibility(View.INVISIBLE);
                this.setVisibility(View.INVISIBLE);
                this.editLabelView.editTextDrawer(textDrawer);
            }
        }
    }


    @Override
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and attached through addView at the end of initView.
        this.contentView = inflater.inflate(Layouts.listLabelView, null);
        this.viewPager = this.contentView.findViewById(Ids.viewPager);
        this.pagerAdapter = new LabelPagerAdapter(this);
        this.viewPager.setAdapter(this.pagerAdapter);

        // Swiping the pager keeps the tabs in step. A position other than 0, 1 or 2 leaves every
        // tab unselected.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ISListLabelView.this.resetTabSelection();
                switch (position) {
                    case 0:
                        ISListLabelView.this.firstTab.setSelected(true);
                        break;
                    case 1:
                        ISListLabelView.this.secondTab.setSelected(true);
                        break;
                    case 2:
                        ISListLabelView.this.thirdTab.setSelected(true);
                }
            }
        });
        View doneView = this.contentView.findViewById(Ids.doneButton);
        doneView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each visibility step has its own try, so a failure while hiding the panel still
                // lets the surface be shown again and onEditDone run.
                try {
                    ISListLabelView.this.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Text_SetVisible", "Text_SetVisible");

                }
                try {
                    ISListLabelView.this.showTextStickerView.setSurfaceVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("showTextStickerSurfaceView", "showTextStickerSurfaceView");

                }
                // onEditDone runs only after both visibility changes.
                if( ISListLabelView.this.instaTextView != null){
                    ISListLabelView.this.instaTextView.onEditDone();
                }


            }
        });
        this.firstTab = this.contentView.findViewById(Ids.firstTab);
        // A tab click selects the tab and moves the pager. The resulting onPageSelected then
        // selects the same tab again.
        this.firstTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ISListLabelView.this.resetTabSelection();
                ISListLabelView.this.firstTab.setSelected(true);
                if (ISListLabelView.this.viewPager != null) {
                    ISListLabelView.this.viewPager.setCurrentItem(0);
                }

            }
        });
        this.secondTab = this.contentView.findViewById(Ids.secondTab);
        this.secondTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ISListLabelView.this.resetTabSelection();
                ISListLabelView.this.secondTab.setSelected(true);
                if (ISListLabelView.this.viewPager != null) {
                    ISListLabelView.this.viewPager.setCurrentItem(1);
                }

            }
        });
        this.thirdTab = this.contentView.findViewById(Ids.thirdTab);
        this.thirdTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ISListLabelView.this.resetTabSelection();
                ISListLabelView.this.thirdTab.setSelected(true);
                if (ISListLabelView.this.viewPager != null) {
                    ISListLabelView.this.viewPager.setCurrentItem(2);
                }

            }
        });
        // Starts with the first tab selected, which matches the pager's initial page 0.
        this.firstTab.setSelected(true);
        this.addView(this.contentView);
    }

    public EditLabelView getEditLabelView() {
        return this.editLabelView;
    }

    public InstaTextView getInstaTextView() {
        return this.instaTextView;
    }

    public ShowTextStickerView getShowTextStickerView() {
        return this.showTextStickerView;
    }

    /**
     * Always returns true, so touches on the panel are consumed and don't reach the views beneath
     * it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    public void setEditLabelView(EditLabelView labelView) {
        this.editLabelView = labelView;
    }

    public void setInstaTextView(InstaTextView textView) {
        this.instaTextView = textView;
    }

    public void setShowTextStickerView(ShowTextStickerView surf) {
        this.showTextStickerView = surf;
    }

    /**
     * pagerAdapter is null until initView runs, hence the check. VISIBLE calls onShow and
     * INVISIBLE calls onHide. GONE calls neither, and only INVISIBLE notifies the InstaTextView.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (this.pagerAdapter != null) {
            if (visibility == View.VISIBLE) {
                this.pagerAdapter.onShow();
            } else if (visibility == View.INVISIBLE) {
                this.pagerAdapter.onHide();
            }
        }

        if (this.instaTextView != null && visibility == View.INVISIBLE) {
            this.instaTextView.onListLabelHidden();
        }
    }

}
