/*
 * Runs the text editor over a host FrameLayout and links it to a TextStickerView. Both addText and
 * a sticker double-tap reach open. open inflates the editor once, binds a TextDrawer to the field,
 * shows the fonts tab and raises the keyboard. done and close share the drawer, editingSticker and
 * before fields. When a sticker is edited, its own drawer is edited in place, and before holds a
 * copy that close writes back unless done cleared it first. Fonts come from FontList or
 * FontManager at first, and TypefaceDataManager's fonts are appended later on the main thread.
 */
package org.obvivex.systext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.systext.data.TypefaceDataManager;
import org.obvivex.systext.draw.TextDrawer;
import org.obvivex.systext.edit.TextFixedView;
import org.obvivex.systext.font.FontList;
import org.obvivex.systext.font.FontManager;
import org.obvivex.systext.fragment.BackgroundFragment;
import org.obvivex.systext.fragment.BorderFragment;
import org.obvivex.systext.fragment.ShadowFragment;
import org.obvivex.systext.fragment.TextFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import executor.TaskExecutor;

/**
 * The text editor of the editors. addText opens it over root with an empty field; a text
 * sticker tapped twice on the canvas opens it with that text. The tabs below the field choose
 * the font, the colour or gradient, the outline, the shadow and the background (the style
 * panels TextFragment, BorderFragment, ShadowFragment, BackgroundFragment). Done puts the text
 * on the sticker canvas through the TextStickerView (or redraws the edited sticker); cancel and
 * the back key close the editor without a change.
 */
public class EditTextUtil {
    /** Told when the editor opens for a new text, closes, or opens for a tapped sticker. */
    public interface OnEditingListener {
        void startEditing();

        void findshEditing();

        void clickSticker();
    }

    private final FrameLayout root;
    private final TextStickerView showTextView;
    private final Context context;
    private OnEditingListener listener;
    private View editorView;
    private TextFixedView field;
    private View pages;
    private RecyclerView fontList;
    private TextDrawer drawer;
    private TextSticker editingSticker;
    /** The tapped sticker's text and style as they were when the editor opened. */
    private TextDrawer before;
    private boolean editing;

    public EditTextUtil(FrameLayout root, TextStickerView showTextView, String appName) {
        this.root = root;
        this.showTextView = showTextView;
        this.context = root.getContext();
        // A tapped sticker is opened with its own drawer, so edits show on it directly and cancel
        // relies on the copy in before.
        showTextView.setOnTextStickerEditListener(sticker -> {
            open(sticker.getTextDrawer(), sticker);
            if (listener != null) {
                listener.clickSticker();
            }
        });
    }

    public void setOnEditingListener(OnEditingListener listener) {
        this.listener = listener;
    }

    public TextStickerView getShowTextView() {
        return showTextView;
    }

    public boolean isEditing() {
        return editing;
    }

    /** The field being typed in, while the editor is open. */
    public TextFixedView getTextFixedView() {
        return field;
    }

    /** Opens the editor for a new text. */
    public void addText() {
        // A new text starts empty at 36 dp worth of pixels, e.g. density 3 gives 108, in the first
        // FontList font when there is one.
        TextDrawer newDrawer = new TextDrawer(context, "");
        newDrawer.setTextSize(context.getResources().getDisplayMetrics().density * 36);
        List<Typeface> fonts = FontList.getTfList();
        if (!fonts.isEmpty()) {
            newDrawer.setTypeface(fonts.get(0));
        }
        open(newDrawer, null);
        if (listener != null) {
            listener.startEditing();
        }
    }

    /** The texts on the canvas at the canvas's size, or null without a canvas. */
    public Bitmap getResultBitmap() {
        StickerCanvasView canvas = showTextView.getStickerCanvasView();
        return canvas == null ? null : canvas.getResultBitmap();
    }

    /** Closes an open editor without a change; false when none was open. */
    public boolean onKeyBack() {
        if (!editing) {
            return false;
        }
        close();
        return true;
    }

    public void onHomeOrLock() {
        if (editing) {
            // Only hides the keyboard; the editor stays open, and resume2 raises the keyboard
            // again.
            keyboard(false);
        }
    }

    public void resume2() {
        if (editing) {
            keyboard(true);
        }
    }

    /** Puts the typed text on the canvas and closes the editor. */
    public void done() {
        // Text that is empty or only spaces adds nothing. For an edited sticker, before is then
        // still set, so close restores its old text.
        if (drawer != null && drawer.getTextString().trim().length() > 0) {
            if (editingSticker != null) {
                // Clearing before first keeps close from undoing the edit.
                before = null;
                // Rebuilds the sticker's bitmap from the edited drawer before the canvas redraws.
                editingSticker.render();
                if (showTextView.getStickerCanvasView() != null) {
                    showTextView.getStickerCanvasView().refreshStickers();
                }
            } else {
                showTextView.addTextSticker(drawer);
            }
        }
        close();
    }

    private void open(TextDrawer textDrawer, TextSticker sticker) {
        // The editor view is inflated and wired only on the first open and reused afterwards, so
        // initFonts runs once.
        if (editorView == null) {
            editorView = LayoutInflater.from(context).inflate(R.layout.text_editor, root, false);
            field = editorView.findViewById(R.id.text_editor_field);
            pages = editorView.findViewById(R.id.text_editor_pages);
            fontList = editorView.findViewById(R.id.text_editor_fonts);
            editorView.findViewById(R.id.text_editor_cancel).setOnClickListener(v -> close());
            editorView.findViewById(R.id.text_editor_done).setOnClickListener(v -> done());
            ViewGroup tabs = editorView.findViewById(R.id.text_editor_tabs);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                final int tab = i;
                // Each tab child's index is its tab number for showTab.
                tabs.getChildAt(i).setOnClickListener(v -> showTab(tab));
            }
            initFonts();
        }
        drawer = textDrawer;
        editingSticker = sticker;
        before = null;
        if (sticker != null) {
            // A copy of the sticker's style and text taken before any edit, so cancel can write it
            // back.
            before = new TextDrawer(context, "");
            before.set(textDrawer);
        }
        field.setTextDrawer(textDrawer);
        // Added to root only when not already attached, so reopening does not add it twice.
        if (editorView.getParent() == null) {
            root.addView(editorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        root.setVisibility(View.VISIBLE);
        editing = true;
        // Each open starts on the fonts tab.
        showTab(0);
        field.requestFocus();
        keyboard(true);
    }

    private void close() {
        // The keyboard is hidden first, while the field is still in the window and has a window
        // token.
        keyboard(false);
        if (editorView != null && editorView.getParent() != null) {
            root.removeView(editorView);
        }
        editing = false;
        if (before != null) {
            drawer.set(before);
            before = null;
        }
        editingSticker = null;
        if (listener != null) {
            // Called after both done and cancel.
            listener.findshEditing();
        }
    }

    /** 0 fonts, 1 colour, 2 outline, 3 shadow, 4 background. */
    public void showTab(int tab) {
        // Style pages need a FragmentActivity's fragment manager; without one, any tab shows the
        // font list.
        if (tab == 0 || !(context instanceof FragmentActivity)) {
            fontList.setVisibility(View.VISIBLE);
            pages.setVisibility(View.GONE);
            return;
        }
        // The keyboard is hidden so the style page is not covered.
        keyboard(false);
        Fragment page;
        if (tab == 1) {
            TextFragment f = new TextFragment();
            f.setTextView(field);
            page = f;
        } else if (tab == 2) {
            BorderFragment f = new BorderFragment();
            f.setTextView(field);
            page = f;
        } else if (tab == 3) {
            ShadowFragment f = new ShadowFragment();
            f.setTextView(field);
            page = f;
        } else {
            BackgroundFragment f = new BackgroundFragment();
            f.setTextView(field);
            page = f;
        }
        fontList.setVisibility(View.GONE);
        pages.setVisibility(View.VISIBLE);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.text_editor_pages, page).commitNowAllowingStateLoss();
    }

    private void initFonts() {
        // A copy, so fonts appended later do not touch FontList's list.
        final List<Typeface> fonts = new ArrayList<>(FontList.getTfList());
        if (fonts.isEmpty()) {
            FontManager manager = new FontManager(context);
            // Used only when FontList is empty; resources whose typeface is null are skipped.
            for (int i = 0; i < manager.getCount(); i++) {
                Typeface t = manager.getRes(i).getFontTypeface(context);
                if (t != null) {
                    fonts.add(t);
                }
            }
        }
        fontList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        final float density = context.getResources().getDisplayMetrics().density;
        fontList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView sample = new TextView(parent.getContext());
                sample.setLayoutParams(new RecyclerView.LayoutParams(Math.round(64 * density), Math.round(64 * density)));
                sample.setGravity(Gravity.CENTER);
                sample.setTextColor(Color.WHITE);
                sample.setTextSize(22);
                sample.setText("Aa");
                return new RecyclerView.ViewHolder(sample) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setTypeface(fonts.get(position));
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at click time, and the font applies to whichever drawer
                    // is open then.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && drawer != null) {
                        drawer.setTypeface(fonts.get(pos));
                        // The index is stored next to the typeface, and it matches positions in
                        // this adapter's list.
                        drawer.setTypefaceIndex(pos);
                        field.invalidate();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return fonts.size();
            }
        });
        // then TypefaceDataManager's fonts, local and online, once its lists have loaded
        final TypefaceDataManager data = TypefaceDataManager.getInstance(context);
        data.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Removes itself on the first update, so the fonts are appended once.
                o.deleteObserver(this);
                // Typefaces are loaded off the main thread.
                TaskExecutor.getExecutor().execute(() -> {
                    final List<Typeface> found = new ArrayList<>();
                    for (JSONObject item : data.getTypefaceList()) {
                        Typeface t = data.getTypeface(item);
                        if (t != null) {
                            found.add(t);
                        }
                    }
                    // The list is changed and the adapter notified only on root's UI thread.
                    root.post(() -> {
                        fonts.addAll(found);
                        fontList.getAdapter().notifyDataSetChanged();
                    });
                });
            }
        });
        // Called after the observer is added, so an update from this load can reach it.
        data.getData();
    }

    private void keyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Before the first open there is no field, so the call does nothing.
        if (imm == null || field == null) {
            return;
        }
        if (show) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
    }
}
