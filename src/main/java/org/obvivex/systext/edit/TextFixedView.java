/*
 * An EditText whose own glyphs are shrunk to almost nothing, so only its caret and selection
 * remain visible. Each edit is copied into the TextDrawer, which draws the styled text centred in
 * the field, scaled down to fit within 90 % of each side. The style setters pass straight to the
 * drawer or to its outline and shadow drawers. They need a drawer set first, and they do not
 * redraw, so the caller must invalidate afterwards.
 */
package org.obvivex.systext.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import org.obvivex.systext.draw.Imager;
import org.obvivex.systext.draw.TextDrawer;

/**
 * The text field of the text editor. What is typed goes to its TextDrawer, which draws the text
 * with its colour or gradient, outline, shadow and background in place of the field's own text;
 * the style panels change the look through the setters here. Text wider or taller than the field
 * is scaled down to fit.
 */
public class TextFixedView extends AppCompatEditText {
    private TextDrawer textDrawer;
    /**
     * When false, onDraw draws nothing at all, not even the drawer's text.
     */
    private boolean onDraw = true;

    public TextFixedView(Context context) {
        this(context, null);
    }

    public TextFixedView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TextFixedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // the field's own glyphs take no room and don't show: the drawer draws the text
        getPaint().setTextSize(0.000001f);
        // Replacing the background also removes the EditText's default underline.
        setBackgroundColor(Color.TRANSPARENT);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a drawer is set are not copied anywhere.
                if (textDrawer != null) {
                    textDrawer.setText(s.toString());
                    invalidate();
                }
            }
        });
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    /** Shows drawer's text in the field, ready to be edited. */
    public void setTextDrawer(TextDrawer drawer) {
        // The field is assigned before setText, so the watcher hands the drawer its own text back
        // instead of skipping it.
        this.textDrawer = drawer;
        if (drawer != null) {
            String text = drawer.getTextString();
            setText(text);
            // Puts the caret after the last character.
            setSelection(text.length());
        }
        invalidate();
    }

    public void setOnDraw(boolean onDraw) {
        this.onDraw = onDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing before layout, when there is no size to centre in.
        if (!onDraw || textDrawer == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Rect content = textDrawer.getContentRect();
        float scale = 1f;
        // Example: in a 500 × 300 field, content of 600 × 200 gives min(450/600, 270/200) = 0.75.
        // The outer min with 1 means the text is only ever shrunk, and an empty content rect keeps
        // a scale of 1.
        if (content.width() > 0 && content.height() > 0) {
            scale = Math.min(1f, Math.min(getWidth() * 0.9f / content.width(), getHeight() * 0.9f / content.height()));
        }
        canvas.save();
        // View.draw has already moved the canvas by minus the scroll offset; moving it back keeps
        // the drawing fixed while the field scrolls.
        canvas.translate(getScrollX(), getScrollY());
        textDrawer.drawInCanvas(canvas, getWidth(), getHeight(), scale);
        canvas.restore();
    }

    // ---- text colour

    @Override
    public void setTextColor(int color) {
        // With no drawer yet, the colour goes to the field's own paint.
        if (textDrawer == null) {
            super.setTextColor(color);
            return;
        }
        textDrawer.setColor(color);
    }

    public void setTextAlpha(int alpha) {
        textDrawer.setTextAlpha(alpha);
    }

    public boolean isShowTextGradient() {
        return textDrawer.isShowTextGradient();
    }

    public void setShowTextGradient(boolean show) {
        textDrawer.setShowTextGradient(show);
    }

    public void setGradientColor(int[] colors) {
        textDrawer.setGradientColor(colors);
    }

    // ---- outline

    public boolean isShowSideTraces() {
        return textDrawer.borderDrawer.isShowSideTraces();
    }

    public void setShowSideTraces(boolean show) {
        textDrawer.borderDrawer.setShowSideTraces(show);
    }

    public float getSideTracesSize() {
        return textDrawer.borderDrawer.getWidth();
    }

    /**
     * Width is in pixels; size is the slider position that BorderDrawer keeps for the panel.
     */
    public void setSideTracesSize(float width, int size) {
        textDrawer.borderDrawer.setWidth(width, size);
    }

    public void setSideTracesColor(int color) {
        textDrawer.borderDrawer.setColor(color);
    }

    public void setSideTracesAlpha(int alpha) {
        textDrawer.borderDrawer.setAlpha(alpha);
    }

    // ---- shadow

    public boolean isShowShadow() {
        return textDrawer.shadowDrawer.isShowShadow();
    }

    public void setShowShadow(boolean show) {
        textDrawer.shadowDrawer.setShowShadow(show);
    }

    public void setPaintShadowColor(int color) {
        textDrawer.shadowDrawer.setColor(color);
    }

    public void setPaintShadowAlpha(int alpha) {
        textDrawer.shadowDrawer.setAlpha(alpha);
    }

    public void setPaintShadowAngle(int angle) {
        textDrawer.shadowDrawer.setShadowAngle(angle);
    }

    public void setPaintShadowBlur(int blur) {
        textDrawer.shadowDrawer.setShadowBlur(blur);
    }

    /** The shadow follows the outline's width. */
    public void setPaintShadowSize(float size) {
        textDrawer.shadowDrawer.setSize(size);
    }

    // ---- background

    public void cleanBgImage() {
        // Drops the background from the drawer; drawing it again needs setBgImage.
        textDrawer.cleanImagerDrawable();
    }

    public void setBgImage(Imager.StretchDrawable stretch, Imager.LeftDrawable left, Imager.TopDrawable top,
                           Imager.RightDrawable right, Imager.BottomDrawable bottom) {
        textDrawer.setImagerDrawable(stretch, left, top, right, bottom);
    }

    public void setBgAlpha(int alpha) {
        textDrawer.setBgAlpha(alpha);
    }
}
