package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.obvivex.instasticker.core.StickerEntry;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instatextview.labelview.EditLabelView;
import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.text.TextDrawer;
import org.obvivex.systext.R;
import org.obvivex.systext.TextSticker;
import org.obvivex.systext.font.FontList;

import java.util.List;

/**
 * The label editor: addText opens the text entry (EditLabelView); when the text is typed the
 * style panel (createListLabelView) follows, if it has content, and its Done puts the label on the
 * sticker canvas through getShowTextView(). A label tapped twice on the canvas is edited again
 * (editLabel). controlView is the "add text" word shown while nothing is edited.
 */
public class InstaTextView extends FrameLayout {
    protected View controlView;
    protected ListLabelView listLabelView;
    protected EditLabelView editLabelView;
    private final ShowTextStickerView showTextView;
    private TextDrawer currentDrawer;
    private boolean adding;

    public InstaTextView(Context context) {
        this(context, null);
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new ShowTextStickerView(context, null);
        showTextView.setOnTextStickerEditListener(sticker -> {
            if (sticker.getTextDrawer() instanceof TextDrawer) {
                editLabel((TextDrawer) sticker.getTextDrawer());
            }
        });
        TextView add = new TextView(context);
        add.setText(R.string.insta_add_text);
        add.setTextColor(0xFFFFFFFF);
        add.setPadding(32, 24, 32, 24);
        add.setOnClickListener(v -> addText(""));
        add.setVisibility(INVISIBLE);
        controlView = add;
        addView(add, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public static void setTfList(List<Typeface> list) {
        FontList.setTfList(list);
    }

    public static List<Typeface> getTfList() {
        return FontList.getTfList();
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    public void addText(String text) {
        TextDrawer drawer = new TextDrawer(getContext(), "");
        if (!getTfList().isEmpty()) {
            drawer.setTypeface(getTfList().get(0));
        }
        addTextDrawer(drawer, text);
    }

    /** Opens the text entry for a new label. */
    public void addTextDrawer(TextDrawer drawer, String text) {
        if (listLabelView == null || editLabelView == null) {
            initLabelViews();
        }
        drawer.setTextSize(getResources().getDisplayMetrics().density * 36);
        drawer.setText(text == null ? "" : text);
        controlView.setVisibility(INVISIBLE);
        editLabelView.editTextDrawer(drawer);
        editLabelView.setAddFlag(true);
    }

    /** Opens the text entry for a label already on the canvas. */
    public void editLabel(TextDrawer drawer) {
        if (listLabelView == null || editLabelView == null) {
            initLabelViews();
        }
        editLabelView.editTextDrawer(drawer);
        editLabelView.setAddFlag(false);
    }

    public ListLabelView createListLabelView() {
        return new ListLabelView(getContext());
    }

    public void initLabelViews() {
        editLabelView = new EditLabelView(getContext(), this);
        editLabelView.setVisibility(INVISIBLE);
        addView(editLabelView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listLabelView = createListLabelView();
        listLabelView.setInstaTextView(this);
        listLabelView.setEditLabelView(editLabelView);
        listLabelView.setShowTextStickerView(showTextView);
        listLabelView.setVisibility(GONE);
        addView(listLabelView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The text entry's Done: the style panel follows, or the label goes straight on. */
    public void onTextTyped(TextDrawer drawer, boolean add) {
        currentDrawer = drawer;
        adding = add;
        if (listLabelView.getChildCount() > 0) {
            listLabelView.setTextDrawer(drawer);
            showTextView.setSurfaceVisibility(INVISIBLE);
            listLabelView.setVisibility(VISIBLE);
        } else {
            onEditDone();
        }
    }

    /** Puts the typed and styled label on the canvas, or draws the edited one again. */
    public void onEditDone() {
        TextDrawer drawer = currentDrawer;
        currentDrawer = null;
        showTextView.setSurfaceVisibility(VISIBLE);
        controlView.setVisibility(VISIBLE);
        if (drawer == null || drawer.getTextString().trim().isEmpty()) {
            return;
        }
        StickerCanvasView canvas = showTextView.getStickerCanvasView();
        if (adding) {
            showTextView.addTextSticker(drawer);
        } else if (canvas != null) {
            for (StickerEntry entry : canvas.getStickers()) {
                if (entry.getSticker() instanceof TextSticker && ((TextSticker) entry.getSticker()).getTextDrawer() == drawer) {
                    ((TextSticker) entry.getSticker()).render();
                }
            }
            canvas.refreshStickers();
        }
    }

    public void onListLabelHidden() {
        controlView.setVisibility(VISIBLE);
    }

    /** Back closes the text entry (nothing is added) or finishes the style panel. */
    public boolean handleBack() {
        if (editLabelView != null && editLabelView.getVisibility() == VISIBLE) {
            editLabelView.setVisibility(INVISIBLE);
            controlView.setVisibility(VISIBLE);
            return true;
        }
        if (listLabelView != null && listLabelView.getVisibility() == VISIBLE) {
            listLabelView.setVisibility(INVISIBLE);
            onEditDone();
            return true;
        }
        return false;
    }
}
