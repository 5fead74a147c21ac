/*
 * An EditText that holds the typed string but does not draw it; the string goes to a TextDrawer,
 * which paints it on the canvas at properRect. setTextDrawer attaches a drawer, copies its text
 * into the editor, takes its Paint, and on the first attach builds baseRect through onSizeChanged.
 * That method sizes a centred band and posts work that places properRect and sizes the caret. Most
 * style setters delegate to the drawer and then call textChanged, which regrows the font size to
 * fit the band and recentres the text. The overridden setSelection keeps the CaretController's
 * index in step with the editor's cursor.
 */
package org.obvivex.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import ed.SelectionMemory;

import java.util.Map;

import org.obvivex.instatextview.text.BgImageStyle;
import org.obvivex.instatextview.text.TextDrawer;
import org.obvivex.sysresource.resource.WBImageRes;

import wc.DimenRes;
import xc.CaretController;
import xc.ViewHelper;

public class TextFixedView3 extends AppCompatEditText {
    /**
     * Count of rows the view height is split into; init replaces it from DimenRes.lineDivisor.
     * onSizeChanged makes baseRect one row tall: with h = 700 and a divisor of 7 the band is 100
     * px high, from 300 to 400.
     */
    private int lineDivisor = 7;
    public interface DoubleTapListener {
    }

    //  文本类
    private TextDrawer textDrawer;
    private int textColor = Color.WHITE;

    /**
     * The drawer's own Paint, set in setTextDrawer. changePaintSize changes its text size while
     * measuring, so the drawer's paint is left at the last size tried.
     */
    protected Paint paint;
    private ViewHelper viewHelper;

    private CaretController caret;

    private Handler handler;

    /**
     * Vertically centred band built in onSizeChanged. Its width minus the drawer's padding, and
     * its height, cap the font size in changePaintSize.
     */
    private RectF baseRect;
    /**
     * Where the drawer's content rect sits in the view; its top-left corner is the draw origin in
     * drawTextWithCanvas.
     */
    private RectF properRect;

    private boolean layoutReady = false;  // setTextDrawer() 创建 baseRect 后才 true

    /**
     * Lets the posted runnable in onSizeChanged pass the view size to the caret only once. Later
     * drawers re-send the size from setTextDrawer instead.
     */
    private boolean caretLaidOut = false;

    public TextFixedView3(Context context) {
        super(context);
        init();
    }

    public TextFixedView3(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public TextFixedView3(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init();
    }

    // 逐步放大字号, 直到超出目标区域宽高
    private void changePaintSize() {
        if (textDrawer == null || textDrawer.getTextString().length() == 0) {
            return;
        }
        // The search starts at 1 and grows by stepSize until a size fails, then the previous size
        // is kept. With stepSize 2 it tries 1, 3, 5, 7; if 7 is the first to fail, the drawer gets
        // 5.
        float tempTextSize = 1.0f;
        float rowHeight = 0;
        String[] strings = textDrawer.getTextLines();
        // 找出最长的一行
        int index = 0;
        int maxLength = 0;
        int maxIndex = 0;
        // Picks the line with the most characters, not the widest measured line; on a tie the
        // earlier line wins.
        for (String string : strings) {
            if (string.length() > maxLength) {
                maxIndex = index;
                maxLength = string.length();
            }
            index++;
        }

        // Horizontal padding the drawer adds around its content rect. It is taken off the band
        // width so that text plus padding fits inside baseRect.
        int scalWidth = textDrawer.getBoundsRect().width() - textDrawer.getContentRect().width();

        int rect_width = (int) (baseRect.width() - scalWidth);
        Rect bounds = new Rect();

        // With no paint, no usable width, or a zero-height band, the loop does not run and the
        // drawer keeps its current size.
        while (paint != null && rect_width > 0 && baseRect.height() != 0) {
            paint.setTextSize(tempTextSize);
            if (maxIndex >= strings.length) {
                return;
            }

            paint.getTextBounds(strings[maxIndex], 0, strings[maxIndex].length(), bounds);
            // Letter spacing is added once per character of the longest line, so wider spacing
            // lowers the final size.
            float maxWidth = bounds.width() + strings[maxIndex].length() * textDrawer.getTextSpaceOffset();
            rowHeight = bounds.height();

            // The height check covers every line plus the line-space offset, measured against the
            // whole view height, not the band.
            float totalHeight = (paint.getFontSpacing() + textDrawer.getLineSpaceOffset()) * strings.length;

            // Growth continues only while the longest line fits the band width, one glyph row fits
            // the band height, and all lines fit the view height.
            if (maxWidth <= rect_width && rowHeight <= baseRect.height() && totalHeight <= getHeight()) {
                tempTextSize = tempTextSize + stepSize;
            } else {
                textDrawer.setTextSize(tempTextSize - stepSize);
                break;
            }
        }
    }

    private RectF getProperFontRect(RectF rectF, String text) {
        if (textDrawer.useFixedBounds) {
            Rect rect = textDrawer.getContentRect();
            // In fixed-bounds mode the content rect is centred inside the drawer's fixed box,
            // offset by that box's left and top.
            float top = (textDrawer.fixedHeight - rect.height()) / 2.0f + textDrawer.fixedTop;
            float left = (textDrawer.fixedWidth - rect.width()) / 2.0f + textDrawer.fixedLeft;
            RectF resultRect = new RectF(left, top, left + rect.width(), top + rect.height());
            return resultRect;
        } else {
            Rect rect = textDrawer.getContentRect();
            // Otherwise it is centred in the whole view. The subtraction is int arithmetic, so odd
            // gaps round down: a view 1000×700 with content 400×101 gives left 300, top 299.
            float top = (getHeight() - rect.height()) / 2;
            float left = (getWidth() - rect.width()) / 2;
            RectF resultRect = new RectF(left, top, left + rect.width(), top + rect.height());
            return resultRect;
        }
    }


    private void init() {
        // Field initializers have already run when init is called from a constructor, so these
        // resource values replace the defaults of stepSize and lineDivisor.
        stepSize = getContext().getResources().getDimension(DimenRes.textSizeStep);
        viewHelper = new ViewHelper(this);
        // The Handler binds to the looper of the thread that builds the view. onSizeChanged posts
        // its deferred layout work through it.
        handler = new Handler();

        caret = new CaretController(this);
        lineDivisor = (int) getResources().getDimension(DimenRes.lineDivisor);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                // userKeyboardContent starts true, so by default each change takes the else
                // branch. When a caller sets it false, the first non-empty change only records its
                // length. The next change turns the flag back on and either clears the editor or
                // keeps just the newly appended characters.
                if (userKeyboardContent || str.length() > 0) {
                    if (!userKeyboardContent) {
                        if (skipFirstChange) {
                            skipFirstChange = false;
                            previousLength = str.length();
                        } else {
                            userKeyboardContent = true;
                            if (str.length() < previousLength) {
                                previousLength = 0;
                                // clear() runs the watcher again with an empty string. Because the
                                // flag is already true, that pass reaches setContentText(""),
                                // which resets the drawer.
                                s.clear();
                            } else {
                                try {
                                    // Only the characters after the recorded length are kept. If
                                    // the text grew from "abc" to "abcd", the editor is reset to
                                    // "d".
                                    String added = str.substring(previousLength, str.length());
                                    // When exactly this character was appended and the shared
                                    // SelectionMemory map has an entry keyed at the last index,
                                    // the mapped value becomes the end of a selection starting at
                                    // 0, and the map is emptied.
                                    if (added.length() == 1 && added.compareTo("人") == 0) {
                                        Map<Integer, Integer> originalContent = SelectionMemory.getInstance().getSelectionMap();
                                        if (originalContent != null) {
                                            if (originalContent.containsKey(str.length() - 1)) {
                                                int end = originalContent.get(str.length() - 1);
                                                originalContent.clear();
                                                SelectionMemory.getInstance().select(0, end);
                                            }
                                        }
                                    }
                                    // setText re-enters this watcher with the flag now true, so
                                    // the trimmed text reaches the drawer through setContentText.
                                    setText(added);
                                } catch (Exception e) {
                                }
                            }
                        }

                    } else {
                        try {
                            if (str.length() > 0) {
                                // Keeps the cursor, and through the setSelection override the
                                // caret, at the end of the text after each edit.
                                setSelection(str.length());
                            }
                            setContentText(str);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });

        // The editor's own paint is shrunk almost to nothing so its internal text layout takes
        // negligible room. Visible text comes only from the drawer, because onDraw never calls
        // super.
        setHorizontallyScrolling(true);
        getPaint().setTextSize(0.000001f);
    }

    /**
     * Font-size increment for changePaintSize; the 1f default applies only until init reads the
     * dimension resource.
     */
    private float stepSize = 1f;// 字号缩放的步长

    private void setBackground16(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * When true, edits go straight to the drawer; when false, the watcher filters them as
     * described in afterTextChanged.
     */
    private boolean userKeyboardContent = true;
    /**
     * Makes the first filtered change a baseline that only records its length.
     */
    private boolean skipFirstChange = true;
    /**
     * Length of the text before the next filtered change; the part after it counts as newly typed.
     */
    private int previousLength = 0;

    public void cleanBgImage() {
        if (textDrawer != null) {
            textDrawer.cleanBgImage();
        }
    }

    /**
     * Unhooks the current background, recycles its bitmap if it is a BitmapDrawable, then removes
     * it. Anything else still drawing that bitmap can no longer use it afterwards.
     */
    public void dispose() {
        Drawable bgDrawable = getBackground();
        if (bgDrawable != null) {
            bgDrawable.setCallback(null);
            if (bgDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) bgDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        setBackground16(this, null);
    }

    public void drawTextWithCanvas(Canvas canvas) {
        // The origin is properRect's corner truncated to int; nothing is drawn until properRect
        // has been computed.
        if (textDrawer != null && properRect != null) {
            textDrawer.drawInCanvas(canvas, (int) properRect.left, (int) properRect.top);
        }
    }

    public int getBgAlpha() {
        return textDrawer.getBgAlpha();
    }

    public Rect[] getBoundsTextRects() {
        return textDrawer.getBoundsTextRects();
    }

    public CaretController getCaret() {
        return caret;
    }

    public Rect getContentRects() {
        return textDrawer.getContentRect();
    }

    public String getContentText() {
        return textDrawer.getTextString();
    }

    public Rect[] getDrawTextRects() {
        return textDrawer.getDrawTextRects();
    }

    public int getLineSpaceOffset() {
        // Getters with a null check return fixed defaults when no drawer is attached. The others
        // need setTextDrawer to have been called with a non-null drawer.
        return textDrawer == null ? 1 : textDrawer.getLineSpaceOffset();
    }

    public TextDrawer.SHADOWALIGN getPaintShadowLayer() {
        return (textDrawer != null) ? textDrawer.getPaintShadowLayer() : TextDrawer.SHADOWALIGN.NONE;
    }

    public RectF getProperRect() {
        return this.properRect;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        if (textDrawer != null) {
            return textDrawer.getShadowAlign();
        } else {
            return TextDrawer.SHADOWALIGN.NONE;
        }
    }

    public int getTextAddHeight() {
        return textDrawer != null ? textDrawer.getTextAddHeight() : 0;
    }

    public TextDrawer.TEXTALIGN getTextAlign() {
        return textDrawer != null ? textDrawer.getTextAlign() : TextDrawer.TEXTALIGN.LEFT;
    }

    public int getTextAlpha() {
        return textDrawer == null ? 0 : textDrawer.getTextAlpha();
    }

    public int getTextColor() {
        return textDrawer == null ? Color.WHITE : textDrawer.getTextColor();
    }

    public TextDrawer getTextDrawer() {
        return this.textDrawer;
    }

    public String[] getTextLines() {
        return textDrawer == null ? new String[]{""} : textDrawer.getTextLines();
    }

    public Paint getTextPaint() {
        return textDrawer == null ? new Paint() : textDrawer.getPaint();
    }

    public int getTextSpaceOffset() {
        return textDrawer.getTextSpaceOffset();
    }

    public String getTextString() {
        return textDrawer.getTextString();
    }

    public TextDrawer.UNDERLINES_STYLE getTextUnderlinesStyle() {
        return textDrawer.getTextUnderlinesStyle();
    }

    public boolean isShowCaretFlag() {
        return caret == null ? false : caret.isShowCaretFlag();
    }

    public boolean isShowSideTraces() {
        return textDrawer.isShowSideTraces();
    }

    /**
     * Runs the same release steps as dispose: unhook, recycle and clear the background.
     */
    public void loadImage() {
        Drawable bgDrawable = getBackground();
        if (bgDrawable != null) {
            bgDrawable.setCallback(null);
            if (bgDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) bgDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        setBackground16(this, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (caret != null) {
            caret.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (caret != null) {
            caret.onDetached();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the EditText's built-in text and cursor are not painted;
        // only the drawer's output appears.
        if (textDrawer != null && properRect != null && getWidth() > 0) {
            paint.setAntiAlias(true);
            drawTextWithCanvas(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // textDrawer 還沒建、layout 還沒跑、尺寸 0 直接丟
        if (textDrawer == null || !layoutReady || h == 0 || w == 0) return;

        // Band height is one lineDivisor-th of the height, and its top is set so the band's centre
        // matches the view's centre.
        float rowH = h / (float) lineDivisor;
        float top = (h / 2f) - (rowH / 2f);
        baseRect = new RectF(0, top, w, top + rowH);
        // Posted so the placement and caret sizing run after the current layout pass, when
        // getWidth and getHeight are final. textChanged below gives an immediate placement in the
        // meantime.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (textDrawer != null && baseRect != null) {
                    if (!caretLaidOut) {
                        caret.setViewSize(getWidth(), getHeight());
                        caretLaidOut = true;
                    }
                    properRect = getProperFontRect(baseRect, textDrawer.getTextString());
                    setSelection(getSelectionEnd());
                }
            }
        });
        textChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first touch on the drawer's placeholder text clears it and resizes the caret, and
        // the event is consumed. Other touches return false without calling super, so the
        // EditText's own cursor and touch handling never run.
        if (this.textDrawer != null && this.textDrawer.isDefaultText()) {
            setContentText("");
            caret.setViewSize(getWidth(), getHeight());
            return true;
        }
        return false;
    }

    public void setBgAlpha(int alpha) {
        textDrawer.setBgAlpha(alpha);
    }

    public void setBgImage(BgImageStyle.ImageType mtType, BgImageStyle.ImageOrientation mBgOri,
            BgImageStyle.ImageMode mbgTepy, BgImageStyle.TileMode bgTileMode, BgImageStyle.ImageItem item) {
        if (textDrawer != null) {
            textDrawer.setBgImage(mtType, mBgOri, mbgTepy, bgTileMode, item);
        }
    }

    public void setBgImage(BgImageStyle.ImageMessage backGroundImageMessage) {
        if (textDrawer != null) {
            textDrawer.setBgImage(backGroundImageMessage);
        }
    }

    public void setContentText(String newContent) {
        if (textDrawer != null) {
            // In placeholder mode the incoming string still starts with the placeholder, so that
            // prefix is cut off. With a placeholder "Tap" and input "Tapx", the drawer and editor
            // get "x".
            if (textDrawer.isDefaultText()) {
                textDrawer.setDefaultText(false);
                String str = "";
                if (newContent != "" && textDrawer.getTextString().length() <= newContent.length()) {
                    str = newContent.substring(textDrawer.getTextString().length(), newContent.length());
                }

                textDrawer.setTextString(str);
                // This setText re-enters the watcher. The placeholder flag is now off, so that
                // pass only stores the text and relayouts.
                setText(str);
                setSelection(str.length());
            } else {
                textDrawer.setTextString(newContent);
            }
            textChanged();
        }
    }

    public void setDoubleTapListener(DoubleTapListener doubleTapListener) {
    }

    public void setIsUserKeyboardContent(boolean isUserKeyboardContent) {
        this.userKeyboardContent = isUserKeyboardContent;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        if (textDrawer != null) {
            textDrawer.setLineSpaceOffset(lineSpaceOffset);
            textChanged();
        }
    }

    public void setPaintShadowLayer(TextDrawer.SHADOWALIGN paintShadowLayer) {
        if (textDrawer != null) {
            textDrawer.setPaintShadowLayer(paintShadowLayer);
            textChanged();
        }
    }

    @Override
    public void setSelection(int start) {
        // Every cursor move, including the ones made by this class, also moves the
        // CaretController's index.
        super.setSelection(start);
        if (caret != null) {
            caret.setCaretIndex(start);
        }
    }

    public void setShaderBitmap(Bitmap shaderBitmap) {
        // Relayout runs first, and then the drawer switches to black text filled with the bitmap
        // and a white shader. The size fit therefore uses the settings that were in place before
        // this call.
        textChanged();
        textDrawer.setTextColor(Color.BLACK);
        textDrawer.setTextBgImage(shaderBitmap);
        textDrawer.setShaderColor(Color.WHITE);
        invalidate();
    }

    public void setShowCaretFlag(boolean showCaretFlag) {
        if (caret != null) {
            caret.setShowCaretFlag(showCaretFlag);
        }
    }

    public void setShowSideTraces(boolean showSideTraces) {
        textDrawer.setShowSideTraces(showSideTraces);
    }

    public void setSideTracesColor(int sideTracesColor) {
        if (textDrawer != null) {
            textDrawer.setSideTracesColor(sideTracesColor);
        }
    }

    public void setTextAddHeight(int textAddHeight) {
        if (textDrawer != null) {
            textDrawer.setTextAddHeight(textAddHeight);
        }
    }

    public void setTextAlign(TextDrawer.TEXTALIGN textALIGN) {
        if (textDrawer != null) {
            textDrawer.setTextAlign(textALIGN);
            textChanged();
        }
    }

    public void setTextAlpha(int alpha) {
        if (textDrawer != null) {
            textDrawer.setTextAlpha(alpha);
        }
    }

    public void setTextBgImage(Bitmap textBgImage) {
        if (textDrawer != null) {
            textDrawer.setTextBgImage(textBgImage);
            textChanged();
        }
    }

    @Override
    public void setTextColor(int textColor) {
        if (textDrawer != null) {
            // Any text-fill bitmap is removed first so the plain colour is what gets drawn.
            textDrawer.setTextBgImage(null);
            this.textColor = textColor;
            textDrawer.setTextColor(textColor);
            textChanged();
        }
    }

    public void setTextDrawer(TextDrawer tDrawer) {
        //如果是空的就跳出去 , 不是空走下面逻辑
        if (tDrawer != null) {
            // The field is cleared before setText and assigned after it. The watcher's
            // setContentText therefore does nothing.
            this.textDrawer = null;
            setText(tDrawer.getTextString());
            this.textDrawer = tDrawer;
            if (this.textDrawer.hasBgImageRes()) {
                WBImageRes imageRes = this.textDrawer.bgImageRes;
                if (imageRes != null) {
                    Bitmap preImage = imageRes.getLocalImageBitmap();
                    // 设置背景大小范围
                    Drawable bckDrawable = new BitmapDrawable(getContext().getResources(), preImage);
                    bckDrawable.setBounds(0, 0, this.textDrawer.bgImageWidth, this.textDrawer.bgImageHeight);
                    this.textDrawer.bgDrawable = bckDrawable;
                    setTextFixedViewBackgroundDrawable(bckDrawable);
                }
            }
            this.paint = textDrawer.getPaint();
            // Only the first attached drawer creates baseRect and forces a size pass. Later
            // drawers reuse the existing band.
            if (baseRect == null) {
                baseRect = new RectF();
                layoutReady = true;
                // If the view has not been measured yet, onSizeChanged returns early, and the real
                // size callback does the work later.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
            }

            textChanged();
            if (caretLaidOut && caret != null) {
                caret.setViewSize(getWidth(), getHeight());
            }

            // Puts the cursor at the end of the drawer's text, clamped to the editor's length in
            // case they differ.
            int length = tDrawer.getTextString().length();
            if (length <= getText().toString().length()) {
                setSelection(length);
            } else {
                setSelection(getText().toString().length());
            }
        } else if (this.textDrawer != null) {
            this.textDrawer = null;
        }
    }

    public void setTextFixedViewBackgroundDrawable(Drawable background) {
        // The old background's bitmap is recycled before the new drawable is installed.
        dispose();
        setBackground16(this, background);
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        textDrawer.setTextSpaceOffset(textSpaceOffset);
        textChanged();
    }

    public void setTextTypeface(Typeface textTypeface) {
        textDrawer.setTextTypeface(textTypeface);
        textChanged();
        invalidate();
    }

    public void setTextUnderlinesStyle(TextDrawer.UNDERLINES_STYLE textUnderlinesStyle) {
        textDrawer.setTextUnderlinesStyle(textUnderlinesStyle);
        invalidate();
    }

    /**
     * The size is settled first, because centring uses the drawer's content rect and that rect
     * depends on the final size. The caret is then synced to the cursor.
     */
    public void textChanged() {
        if (textDrawer != null) {
            changePaintSize();
            properRect = getProperFontRect(baseRect, textDrawer.getTextString());

            if (caret != null) {
                caret.setCaretIndex(getSelectionEnd());
            }
        }
    }
}
