/*
 * Lays out and draws a styled text string, tracking one rectangle per character. Every setter that
 * changes layout calls updateData, which rebuilds four caches from the text and paint: the line
 * array, per-character draw rects in drawer coordinates, the overall content rect, and
 * per-character glyph-local bounds. updateData then lets the Imager refresh. Drawing runs through
 * drawInCanvas, which paints the Imager background first and the DrawTextHandler text on top.
 * Size, typeface, bold and italic also go to the BorderDrawer and ShadowDrawer so their glyphs
 * match the main paint.
 */
package org.obvivex.systext.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obvivex.systext.R;
import org.obvivex.systext.handler.DrawTextHandler;

public class TextDrawer {
    /**
     * Shadow direction that setPaintShadowLayer turns into signed shadow offsets on the paint.
     */
    public enum SHADOWALIGN{
        NONE,LEFT_TOP,LEFT_BOTTOM,BOTTOM,RIGHT_TOP,RIGHT_BOTTOM,TOP
    }

    public enum TEXTALIGN {
        LEFT, //靠左
        RIGHT, //靠右
        CENTER,//中对齐
    }

    public enum UNDERLINES_STYLE{
        NONE,
        SINGLE,
        DOUBLE,
        DASHED,
        POINT_DASHED,
    }

    /**
     * DEFAULT lowercases the text and capitalizes the first letter of each line; NONE leaves input
     * unchanged (see getInputString).
     */
    public enum CASE {
        UPPER, // 大写
        DEFAULT, // 默认
        LOWER, // 小写
        NONE,
    }

    private TEXTALIGN textAlign = TEXTALIGN.LEFT;
    private SHADOWALIGN shadowAlign = SHADOWALIGN.NONE;
    private UNDERLINES_STYLE underlinesStyle = UNDERLINES_STYLE.NONE;
    private CASE textCase = CASE.NONE;
    /**
     * Holds the text after case conversion by setText; the constructor stores it as given, which
     * matches because textCase starts as NONE.
     */
    private String text = "";
    private Paint paint = new Paint();
    /**
     * Mirrors the colour passed to setColor; setTextAlpha changes only the paint alpha, so this
     * value can differ from the paint's current colour.
     */
    private int color = Color.WHITE;
    /**
     * Bitmap behind the paint's BitmapShader. setShaderBitmap recycles it when a different bitmap
     * replaces it, so the drawer treats it as its own.
     */
    private Bitmap shaderBMP = null;
    /**
     * Content rect from computeTextContentRect, anchored at 0,0 unless setMarginLeftTop shifted
     * it. Every updateData replaces it.
     */
    private Rect rect = new Rect();
    private DrawTextHandler drawHandler;
    /**
     * When true, newlines do not split lines: the whole text is laid out as one row, and each '\n'
     * gets its own character rect.
     */
    private boolean ignoreLine = true;
    /**
     * Set as a side effect of computeTextContentRect to record whether the last layout used
     * several lines.
     */
    private boolean multiLine = false;
    private Context context;
    private int shadowColor = 0;
    private int maxWidth = 0;
    private int maxHeight = 0;
    private int lineSpaceOffset = 0;
    private int textSpaceOffset = 0;
    private float radiusShadow;
    private int dxShadow;
    private int dyShadow;
    private Typeface typeface;
    private Imager imager;
    private int[] gradientColorList;

    public BorderDrawer borderDrawer;
    public ShadowDrawer shadowDrawer;
    //描边宽度
    private int mBorderWidth = 0;
    //描边颜色
    private int mBorderColor = 0;
    private int mTextAddHeight = 0;
    @Deprecated
    private String[] lines;
    private Rect[] lineRects;
    /**
     * Lines from getTextArrays, kept with trailing empty lines; computeTextContentRect reads this,
     * so it must be rebuilt first.
     */
    private String[] textlines;
    /**
     * One rect per character, in text order, positioned for drawing; multi-line layouts skip the
     * newline characters. boundsTextRects has the same length and order.
     */
    private Rect[] drawTextRects;
    /**
     * Raw getTextBounds result for each character, relative to that glyph's own origin,
     * index-aligned with drawTextRects.
     */
    private Rect[] boundsTextRects;
    private boolean showHelpFlag = false;

    /**
     * The index and opacity values below are only stored, read back and copied by set; no layout
     * or drawing in this class uses them.
     */
    private int sideTracesColorIndex = -1;
    private int paintColorIndex = -1;
    private int paintGradientColorIndex = -1;
    private int shaderColorIndex;
    private int bgColorIndex = -1;
    private int bgOpacity = 100;
    private int typefaceIndex;
    private int textColorOpacity = 100;
    private boolean isShowTextGradient = false;
    private boolean isBold = false;
    private boolean isItalic = false;

    /**
     * Passes 2 as the line flag, so multi-line layout is on by default.
     */
    public TextDrawer(Context context, String text) {
        this(context, text, 2);
    }

    /**
     * Any non-negative t enables splitting on newlines; a negative t keeps ignoreLine true and
     * lays text out as one row.
     */
    public TextDrawer(Context context, String text, int t) {
        this.context = context;
        this.text = text;
        paint.setAntiAlias(true);
        paint.setDither(true);
        this.typeface = Typeface.DEFAULT;
        paint.setColor(color);
        paint.setTypeface(typeface);
        if (t >= 0) {
            ignoreLine = false;
        }
        // drawHandler is created before imager, but updateData calls imager.updateData, so
        // updateData may only run after imager exists, as it does at the end.
        drawHandler = new DrawTextHandler(this);
        // getDimension returns pixels as a float; the cast truncates, and the shadow offsets stay
        // fixed for the drawer's life.
        dxShadow = (int) context.getResources().getDimension(R.dimen.shadow_dx);
        dyShadow = (int) context.getResources().getDimension(R.dimen.shadow_dy);
        borderDrawer = new BorderDrawer();
        shadowDrawer = new ShadowDrawer(dxShadow,dyShadow);
        imager = new Imager(this);
        radiusShadow = (int) context.getResources().getDimension(R.dimen.shadow_radius);
        // Fills textlines, the rect arrays and rect so the getters return laid-out values right
        // after construction.
        updateData();
    }

    /**
     * String.split drops trailing empty strings, so the trailing newlines are counted and the
     * array is padded back with empty lines. Example: "ab\n\n" splits to ["ab"]; two trailing
     * newlines give ["ab","",""].
     */
    private String[] getTextArrays() {
        String[] array = this.getTextString().split("\n");
        char[] charArray = this.getTextString().toCharArray();
        int nullSize = 0;
        for (int i = charArray.length - 1; i >= 0; i--) {
            if (charArray[i] == '\n') {
                nullSize++;
            } else {
                break;
            }
        }
        // copyOf pads with nulls; the next loop turns them into empty strings so callers never see
        // null lines.
        array = Arrays.copyOf(array, array.length + nullSize);
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                array[i] = "";
            }
        }
        return array;
    }

    /**
     * Places each character of one line on a shared baseline and returns one rect per character.
     * The baseline comes from the bounds of the whole text, so every line gets the same vertical
     * origin before callers add a line offset.
     */
    private Rect[] getDrawRectLine(String line) {
        int xOffset = 0;
        Rect boundsRect = new Rect();
        Rect boundsTextRect = new Rect();
        // The origin shift comes from the whole text, not this line. Example: whole-text bounds
        // left 2, top -30 give xBaseLine -2 and yBaseLine 30; a glyph whose bounds run from top
        // -28 to bottom 2 then gets rect top 2 and bottom 32.
        this.getPaint().getTextBounds(getTextString(), 0, getTextString().length(), boundsTextRect);
        float xStart = -boundsTextRect.left;
        float yStart = -boundsTextRect.top;
        int xBaseLine = (int) xStart;
        int yBaseLine;
        int xRealTrace;
        int yRealTrace;
        char[] charArray = line.toCharArray();
        Rect[] rectLine = new Rect[charArray.length];
        int x = xBaseLine;
        for (int i = 0; i < charArray.length; i++) {
            // Bounds of the single character; its left and top are offsets from the pen position x
            // and the baseline.
            paint.getTextBounds(charArray[i] + "", 0, 1, boundsRect);
            yBaseLine = (int) yStart;
            xRealTrace = x + boundsRect.left;
            yRealTrace = boundsRect.top + yBaseLine;
            rectLine[i] = new Rect(xRealTrace, yRealTrace, xRealTrace + boundsRect.width(), yBaseLine + boundsRect.bottom);
            if (i + 1 < charArray.length) {
                // next glyph starts where the two-character run ends minus the width of the next character
                x = (int) paint.measureText(line, 0, i + 2) + xBaseLine - (int) paint.measureText(line, i + 1, i + 2);
            }
        }
        // Letter spacing builds up: character i moves right by i times textSpaceOffset. With an
        // offset of 4, the third character moves 8 pixels. The widths that the centring code and
        // computeTextContentRect use add the same spacing for len-1 gaps.
        for (int i = 0; i < rectLine.length; i++) {
            rectLine[i].left = rectLine[i].left + xOffset;
            rectLine[i].right = rectLine[i].right + xOffset;
            xOffset += getTextSpaceOffset();
        }
        return rectLine;
    }

    /**
     * Produces the flattened per-character draw rects for the whole text, lines stacked downward
     * and shifted horizontally by textAlign.
     */
    private Rect[] computeDrawTextRects() {
        // Single-row case; list2Array only copies the array, so the returned rects are the same
        // objects getDrawRectLine made.
        if (!text.contains("\n") || ignoreLine)
            return list2Array(getDrawRectLine(text));
        String[] textArray = text.split("\n");
        int index = 0;
        int yOffset = 0;
        List<Rect> list = new ArrayList<Rect>();
        switch (this.getTextAlign()) {
            case LEFT:
                Rect[][] listLeft = new Rect[textArray.length][];
                for (int i = 0; i < textArray.length; i++) {
                    listLeft[i] = this.getDrawRectLine(textArray[i]);
                }
                for (int i = 0; i < textArray.length; i++) {
                    Rect[] rectLine = listLeft[i];
                    for (int j = 0; j < rectLine.length; j++) {
                        rectLine[j].top = rectLine[j].top + yOffset;
                        rectLine[j].bottom = rectLine[j].bottom + yOffset;
                    }
                    // Each line is one font spacing (cast to int) plus lineSpaceOffset below the
                    // previous one. Empty lines still advance yOffset even though they add no
                    // rects.
                    yOffset += (int) this.paint.getFontSpacing() + getLineSpaceOffset();
                }
                for (int i = 0; i < listLeft.length; i++) {
                    for (int j = 0; j < listLeft[i].length; j++) {
                        list.add(listLeft[i][j]);
                    }
                }
                break;
            case CENTER:
                Rect[][] listCenter = new Rect[textArray.length][];
                int[] buffer = new int[textArray.length];
                int maxSize = 0;
                index = 0;
                for (String line : textArray) {
                    Rect rect = new Rect();
                    paint.getTextBounds(line, 0, line.length(), rect);
                    // Line width is the ink width from getTextBounds plus spacing for every gap
                    // between characters, matching the shift applied in getDrawRectLine.
                    int count = rect.right - rect.left + getTextSpaceOffset() * (line.length() - 1);
                    buffer[index++] = count;
                    if (maxSize < count) {
                        maxSize = count;
                    }
                }
                for (int i = 0; i < textArray.length; i++) {
                    listCenter[i] = this.getDrawRectLine(textArray[i]);
                }
                index = 0;
                for (int i = 0; i < textArray.length; i++) {
                    Rect[] rectLine = listCenter[i];
                    // Centring shift: with line widths 100 and 60, the second line moves right by
                    // (100 - 60) / 2 = 20; integer division rounds odd gaps down.
                    int x = (maxSize - buffer[index++]) / 2;
                    for (int j = 0; j < rectLine.length; j++) {
                        rectLine[j].left = rectLine[j].left + x;
                        rectLine[j].right = rectLine[j].right + x;
                        rectLine[j].top = rectLine[j].top + yOffset;
                        rectLine[j].bottom = rectLine[j].bottom + yOffset;
                    }
                    yOffset += (int) this.paint.getFontSpacing() + getLineSpaceOffset();
                }
                for (int i = 0; i < listCenter.length; i++) {
                    for (int j = 0; j < listCenter[i].length; j++) {
                        list.add(listCenter[i][j]);
                    }
                }
                break;
            case RIGHT:
                Rect[][] listRight = new Rect[textArray.length][];
                buffer = new int[textArray.length];
                maxSize = 0;
                index = 0;
                for (String line : textArray) {
                    Rect rect = new Rect();
                    paint.getTextBounds(line, 0, line.length(), rect);
                    int count = rect.right - rect.left + getTextSpaceOffset() * (line.length() - 1);
                    buffer[index++] = count;
                    if (maxSize < count) {
                        maxSize = count;
                    }
                }
                for (int i = 0; i < textArray.length; i++) {
                    listRight[i] = this.getDrawRectLine(textArray[i]);
                }
                index = 0;
                for (int i = 0; i < textArray.length; i++) {
                    Rect[] rectLine = listRight[i];
                    // Right alignment moves each line by the full gap: widths 100 and 60 give a
                    // shift of 40.
                    int x = maxSize - buffer[index++];
                    for (int j = 0; j < rectLine.length; j++) {
                        rectLine[j].left = rectLine[j].left + x;
                        rectLine[j].right = rectLine[j].right + x;
                        rectLine[j].top = rectLine[j].top + yOffset;
                        rectLine[j].bottom = rectLine[j].bottom + yOffset;
                    }
                    yOffset += (int) this.paint.getFontSpacing() + getLineSpaceOffset();
                }
                for (int i = 0; i < listRight.length; i++) {
                    for (int j = 0; j < listRight[i].length; j++) {
                        list.add(listRight[i][j]);
                    }
                }
                break;
            // The three TEXTALIGN values are handled above; reaching this branch leaves the list
            // empty and yields a zero-length array.
            default:
                break;
        }
        return list.toArray(new Rect[list.size()]);
    }

    /**
     * Copies the array slot by slot into a new array of the same length; the Rect objects
     * themselves are shared.
     */
    private Rect[] list2Array(Rect[] rect) {
        Rect[] rects = new Rect[rect.length];
        for (int i = 0; i < rect.length; i++) {
            rects[i] = rect[i];
        }
        return rects;
    }

    /**
     * Collects the raw single-character bounds without any positioning, one per char.
     */
    private Rect[] getBoundsRectLine(String line) {
        List<Rect> list = new ArrayList<Rect>();
        for (char unit : line.toCharArray()) {
            Rect rect = new Rect();
            paint.getTextBounds(unit + "", 0, 1, rect);
            list.add(rect);
        }
        return list.toArray(new Rect[list.size()]);
    }
    /**
     * Uses the same newline and ignoreLine test and the same split as computeDrawTextRects, which
     * keeps the two arrays index-aligned.
     */
    private Rect[] computeBoundsTextRects() {
        List<Rect> list = new ArrayList<Rect>();
        if (text.contains("\n") && !ignoreLine) {
            String[] textArray = text.split("\n");
            for (String line : textArray) {
                Rect[] buffer = getBoundsRectLine(line);
                for (Rect rect : buffer) {
                    list.add(rect);
                }
            }
        } else {
            Rect[] buffer = getBoundsRectLine(text);
            for (Rect rect : buffer) {
                list.add(rect);
            }
        }
        return list.toArray(new Rect[list.size()]);
    }

    @Deprecated
    private void initRect() {
        if (this.text.contains("\n") && !ignoreLine) {

            multiLine = true;

            lines = this.text.split("\n");
            lineRects = new Rect[lines.length];

            maxHeight = 0;
            maxWidth = 0;
            for (int i = 0; i < lines.length; i++) {
                lineRects[i] = this.getRect(lines[i]);
                int width = lineRects[i].right - lineRects[i].left;
                int height = lineRects[i].bottom - lineRects[i].top;
                maxHeight = maxHeight + height + mTextAddHeight;
                if (maxWidth < width) {
                    maxWidth = width;
                }
            }
            int totalHeight = maxHeight + lines.length * lineSpaceOffset;
            this.rect.set(0, 0, maxWidth + 15, totalHeight);
        } else {
            multiLine = false;
            Rect r = new Rect();
            paint.getTextBounds(text, 0, text.length(), r);
            rect.set(0, 0, r.right - r.left, r.bottom - r.top);
        }
    }

    /**
     * Measures the laid-out text: width is the widest line including letter spacing, height is one
     * font spacing plus lineSpaceOffset per line. It also updates multiLine.
     */
    private Rect computeTextContentRect() {
        Rect rect = new Rect();
        if (text.contains("\n") && !ignoreLine) {
            multiLine = true;
            // Reads textlines, so trailing empty lines count toward the height; updateData must
            // have rebuilt textlines before this runs.
            String[] textArray = getTextLineArray();
            int maxWidth = 0;
            int maxHeight = 0;
            for (String line : textArray) {
                Rect r = new Rect();
                paint.getTextBounds(line, 0, line.length(), r);
                // Same width formula as the centring code, so the widest line fills the content
                // rect exactly.
                int width = r.right - r.left + getTextSpaceOffset() * (line.length() - 1);
                if (maxWidth < width) {
                    maxWidth = width;
                }
                // Compound assignment truncates the float sum to int after each line. Example:
                // spacing 37.5 over three lines gives 37, then 74, then 111.
                maxHeight += paint.getFontSpacing() + getLineSpaceOffset();
            }
            rect.set(0, 0, maxWidth, maxHeight);
        } else {
            multiLine = false;
            Rect r = new Rect();
            paint.getTextBounds(text, 0, text.length(), r);
            // In single-row mode the height is the ink height of the text, not a font-spacing
            // multiple.
            int width = r.right - r.left + getTextSpaceOffset() * (text.length() - 1);
            int height = r.height();
            rect.set(0, 0, width, height);
        }
        return rect;
    }

    /**
     * 对输入的字符串作处理，使得输入的字符串符合textCase的设置（大小写）
     */
    private String getInputString(String inputText) {
        // NONE returns the input unchanged, so any casing from an earlier mode remains.
        if (textCase == CASE.NONE) {
            return inputText;
        } else if (textCase == CASE.UPPER) {
            return inputText.toUpperCase();
        } else if (textCase == CASE.LOWER) {
            return inputText.toLowerCase();
        } else {
            // DEFAULT: lowercase everything, then capitalize the first character of each line.
            // Example: "hELLO\nwORLD" becomes "Hello\nWorld".
            inputText = inputText.toLowerCase();
            StringBuilder sb = new StringBuilder();
            if (inputText.length() > 0) {
                if (inputText.contains("\n")) {
                    String[] tempstr = inputText.split("\n");
                    for (int j = 0; j < tempstr.length; j++) {
                        // A separator is added only once the builder already holds text, so
                        // newlines are placed only between lines that came after some content.
                        if (!(sb.toString().equals(""))) {
                            sb.append("\n");
                        }
                        if (!(tempstr[j].equals(""))) {
                            sb.append(tempstr[j].substring(0, 1).toUpperCase());
                            sb.append(tempstr[j].substring(1));
                        }
                    }
                } else {
                    if (!(inputText.equals(""))) {
                        inputText = inputText.substring(0, 1).toUpperCase()
                                + inputText.substring(1);
                    }
                    sb = new StringBuilder(inputText);
                }
            }
            return sb.toString();
        }
    }

    public void cleanImagerDrawable(){
        imager.cleanImagerDrawable();
    }

    /**
     * Order matters: the background is painted first so the text drawn by the handler lands on
     * top. Only the handler receives scale.
     */
    public void drawInCanvas(Canvas canvas, int width, int height, float scale) {
        imager.drawInCanvas(canvas, width, height);
        drawHandler.drawInCanvas(canvas, width, height, scale);
    }

    /**
     * Horizontal extent comes from the glyph ink, vertical extent from the font metrics' top and
     * bottom. The height is therefore the same for any string at the same size.
     */
    public Rect getRect(String text) {
        Rect rect = new Rect();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.getTextBounds(text, 0, text.length(), rect);
        rect.top = (int) (fontMetrics.top);
        rect.bottom = (int) (fontMetrics.bottom);
        return rect;
    }

    public int getBgAlpha() {
        return imager.getAlpha();
    }

    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public int getBgOpacity() {
        return bgOpacity;
    }

    public Rect getBgContentRect() {
        return imager.getImageContentRect();
    }

    public Rect[] getBoundsTextRects() {
        return boundsTextRects;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Grows the text rect so it can hold the Imager content rect centred on it. The smaller of the
     * left and right margins decides the width, and a negative margin adds twice its size.
     * Example: text right 100, image left -10, image right 120 gives margins -10 and -20; -20 is
     * chosen, so the width becomes 140.
     */
    public Rect getContentRect() {
        int xl = imager.getImageContentRect().left;
        int yt = imager.getImageContentRect().top;
        int xr = rect.right - imager.getImageContentRect().right;
        int yb = rect.bottom - imager.getImageContentRect().bottom;
        // Takes the tighter of the two sides, so any growth is symmetric.
        if (xl >= xr) {
            xl = xr;
        }
        if (yt >= yb) {
            yt = yb;
        }
        int width = rect.width();
        int height = rect.height();
        if (xl < 0) {
            width += xl * -2;
        }
        if (yt < 0) {
            height += yt * -2;
        }
        return new Rect(0, 0, width, height);
    }

    public Rect[] getDrawTextRects() {
        return drawTextRects;
    }

    public int[] getGradientColor() {
        return gradientColorList;
    }

    @Deprecated
    public Rect getRect() {
        return rect;
    }

    @Deprecated
    public Rect[] getLineRects() {
        return lineRects;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    @Deprecated
    public String[] getLines() {
        return lines;
    }

    public boolean getMultiLine() {
        return multiLine;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getPaintColorIndex() {
        return paintColorIndex;
    }

    public int getPaintColorOpacity() {
        return textColorOpacity;
    }

    public int getPaintGradientColorIndex() {
        return paintGradientColorIndex;
    }

    public SHADOWALIGN getPaintShadowLayer() {
        return shadowAlign;
    }

    public int getShaderColorIndex() {
        return shaderColorIndex;
    }

    public int getSideTracesColorIndex() {
        return sideTracesColorIndex;
    }

    public String getSplitTextString(int max) {
        return "";
    }

    public TEXTALIGN getTextAlign() {
        return textAlign;
    }

    public boolean getTextBold(){
        return isBold;
    }

    public CASE getTextCase() {
        return textCase;
    }

    public int getTextAlpha() {
        return paint.getAlpha();
    }

    /**
     * Returns the stored colour field, not the paint's, so alpha set through setTextAlpha is not
     * reflected.
     */
    public int getTextColor() {
        if (paint != null) {
            return color;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Same object getRect returns; callers share it until the next updateData replaces it.
     */
    public Rect getTextContentRect() {
        return rect;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public boolean getTextItalic(){
        return isItalic;
    }

    public String[] getTextLineArray() {
        return textlines;
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public String getTextString() {
        return text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getTypefaceIndex() {
        return typefaceIndex;
    }

    public UNDERLINES_STYLE getUnderlinesStyle() {
        return underlinesStyle;
    }

    public boolean isIgnoreLine() {
        return ignoreLine;
    }

    public boolean isShowHelpFlag() {
        return showHelpFlag;
    }

    public boolean isShowTextGradient() {
        return isShowTextGradient;
    }

    public void setBgAlpha(int alpha) {
        imager.setAlpha(alpha);
    }

    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    public void setBgOpacity(int bgOpacity) {
        this.bgOpacity = bgOpacity;
    }

    /**
     * Changes only the paint colour; no relayout is needed because colour does not affect bounds.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setGradientColor(int[] gradient) {
        this.gradientColorList = gradient;
        updateData();
    }

    /**
     * Does not rerun layout; the new flag takes effect at the next updateData, for example through
     * setText.
     */
    public void setIgnoreLine(boolean flag) {
        this.ignoreLine = flag;
    }

    public void setImagerDrawable(Imager.StretchDrawable stretch, Imager.LeftDrawable left,
                                  Imager.TopDrawable top, Imager.RightDrawable right,
                                  Imager.BottomDrawable bottom) {
        imager.setImagerDrawable(stretch, left, top, right, bottom);
        updateData();
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
        updateData();
    }

    /**
     * Moves the content rect in place. The shift lasts only until the next updateData, because
     * computeTextContentRect builds a new rect at 0,0.
     */
    public void setMarginLeftTop(int left, int top) {
        rect.left = rect.left + left;
        rect.top = rect.top + top;
        rect.right = rect.right + left;
        rect.bottom = rect.bottom + top;
    }

    public void setPaintColorIndex(int paintColorIndex) {
        this.paintColorIndex = paintColorIndex;
    }

    public void setPaintColorOpacity(int paintColorOpacity) {
        this.textColorOpacity = paintColorOpacity;
    }

    public void setPaintGradientColorIndex(int paintGradientColorIndex) {
        this.paintGradientColorIndex = paintGradientColorIndex;
    }

    /**
     * Maps a direction to the signs of the shadow offsets: left and top use negative dx and dy,
     * right and bottom positive. Layout is not rerun.
     */
    public void setPaintShadowLayer(SHADOWALIGN align) {
        this.shadowAlign = align;
        switch (align) {
            case NONE:
                // A zero radius removes the paint's shadow layer.
                paint.setShadowLayer(0f, 0f, 0f, 0);
                break;
            case LEFT_TOP:
                // LEFT_TOP draws a black shadow; every other direction below uses red.
                paint.setShadowLayer(radiusShadow, -dxShadow, -dyShadow, Color.BLACK);
                break;
            case LEFT_BOTTOM:
                paint.setShadowLayer(radiusShadow, -dxShadow, dyShadow, Color.RED);
                break;
            case BOTTOM:
                paint.setShadowLayer(radiusShadow, 0f, dyShadow, Color.RED);
                break;
            case RIGHT_TOP:
                paint.setShadowLayer(radiusShadow, dxShadow, -dyShadow, Color.RED);
                break;
            case RIGHT_BOTTOM:
                paint.setShadowLayer(radiusShadow, dxShadow, dyShadow, Color.RED);
                break;
            case TOP:
                paint.setShadowLayer(radiusShadow, 0f, -dyShadow, Color.RED);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the current shader first, so a null bitmap leaves the paint with no shader.
     */
    public void setShaderBitmap(Bitmap bitmap) {
        paint.setShader(null);
        // The old bitmap is recycled only when a different one replaces it; passing the current
        // bitmap again keeps it alive.
        if (shaderBMP != null && shaderBMP != bitmap) {
            shaderBMP.recycle();
            shaderBMP = null;
        }
        shaderBMP = bitmap;
        // With no bitmap there is nothing to tile, and this path returns without calling
        // updateData.
        if (shaderBMP == null)
            return;
        // MIRROR tiling reflects the image at its edges, so text wider or taller than the bitmap
        // still gets pixels.
        BitmapShader shader = new BitmapShader(shaderBMP, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        updateData();
    }

    public void setShaderColorIndex(int shaderColorIndex) {
        this.shaderColorIndex = shaderColorIndex;
    }

    public void setShowHelpFlag(boolean showHelp) {
        this.showHelpFlag = showHelp;
    }

    public void setShowTextGradient(boolean isShowGradient) {
        this.isShowTextGradient = isShowGradient;
    }

    public void setSideTracesColorIndex(int sideTracesColorIndex) {
        this.sideTracesColorIndex = sideTracesColorIndex;
    }

    /**
     * Case conversion happens here, before layout, so the stored text and every rect reflect the
     * converted string.
     */
    public void setText(String text) {
        this.text = getInputString(text);
        updateData();
    }

    public void setTextAlign(TEXTALIGN align) {
        textAlign = align;
        updateData();
    }

    /**
     * Alpha changes colour only, so no relayout is done.
     */
    public void setTextAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * Fake bold goes to the main paint and both sub-drawers. updateData is not called here.
     */
    public void setTextBold(boolean isBold){
        paint.setFakeBoldText(isBold);
        borderDrawer.setTextBold(isBold);
        shadowDrawer.setTextBold(isBold);
        this.isBold = isBold;
    }

    /**
     * Reapplies case to the text already stored. Switching back to NONE does not restore
     * characters an earlier UPPER or LOWER mode changed.
     */
    public void setTextCase(CASE textCase) {
        this.textCase = textCase;
        this.setText(text);
    }

    /**
     * Applies the skew to all three paints; isItalic is true only for a negative skew. Example:
     * -0.25 gives true, while 0 or 0.25 gives false.
     */
    public void setTextItalic(float skewX){
        paint.setTextSkewX(skewX);
        borderDrawer.setTextItalic(skewX);
        shadowDrawer.setTextItalic(skewX);
        isItalic = skewX<0?true:false;
    }

    /**
     * The sub-drawers get the new size before relayout, so border and shadow glyphs match the main
     * text rects.
     */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        borderDrawer.setTextSize(size);
        shadowDrawer.setTextSize(size);
        updateData();
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
        updateData();
    }

    /**
     * The stored field, the main paint and both sub-drawers get the same typeface, and then layout
     * is rebuilt.
     */
    public void setTypeface(Typeface face) {
        this.typeface = face;
        paint.setTypeface(typeface);
        borderDrawer.setTextTypeface(this.typeface);
        shadowDrawer.setTextTypeface(this.typeface);
        updateData();
    }

    public void setTypefaceIndex(int typefaceIndex) {
        this.typefaceIndex = typefaceIndex;
    }

    public void setUnderlinesStyle(UNDERLINES_STYLE underlinesStyle) {
        this.underlinesStyle = underlinesStyle;
    }

    /**
     * Takes over other's text and whole style, as an editor's cancel restores them. The shader
     * bitmap is shared, not copied.
     */
    public void set(TextDrawer other) {
        textAlign = other.textAlign;
        shadowAlign = other.shadowAlign;
        underlinesStyle = other.underlinesStyle;
        textCase = other.textCase;
        text = other.text;
        // Paint.set copies every attribute of the other paint, including its shader, shadow layer,
        // size, skew and fake bold.
        paint.set(other.paint);
        color = other.color;
        shaderBMP = other.shaderBMP;
        ignoreLine = other.ignoreLine;
        multiLine = other.multiLine;
        shadowColor = other.shadowColor;
        maxWidth = other.maxWidth;
        maxHeight = other.maxHeight;
        lineSpaceOffset = other.lineSpaceOffset;
        textSpaceOffset = other.textSpaceOffset;
        typeface = other.typeface;
        gradientColorList = other.gradientColorList;
        // The sub-drawers and imager copy their own state; the derived line and rect arrays are
        // not copied but rebuilt by the final updateData.
        borderDrawer.set(other.borderDrawer);
        shadowDrawer.set(other.shadowDrawer);
        imager.set(other.imager);
        mBorderWidth = other.mBorderWidth;
        mBorderColor = other.mBorderColor;
        mTextAddHeight = other.mTextAddHeight;
        showHelpFlag = other.showHelpFlag;
        sideTracesColorIndex = other.sideTracesColorIndex;
        paintColorIndex = other.paintColorIndex;
        paintGradientColorIndex = other.paintGradientColorIndex;
        shaderColorIndex = other.shaderColorIndex;
        bgColorIndex = other.bgColorIndex;
        bgOpacity = other.bgOpacity;
        typefaceIndex = other.typefaceIndex;
        textColorOpacity = other.textColorOpacity;
        isShowTextGradient = other.isShowTextGradient;
        isBold = other.isBold;
        isItalic = other.isItalic;
        // Runs after all fields are in place, because layout reads text, paint, offsets, alignment
        // and ignoreLine.
        updateData();
    }

    /**
     * Rebuilds every cache from the current text and paint. Any change to text, size, typeface,
     * spacing, alignment or ignoreLine needs a call here before the rect getters are valid.
     */
    public void updateData() {
        // Must come first: computeTextContentRect reads textlines through getTextLineArray.
        textlines = getTextArrays();
        drawTextRects = computeDrawTextRects();
        // A new rect replaces the old one, discarding any shift made by setMarginLeftTop.
        rect = computeTextContentRect();
        boundsTextRects = computeBoundsTextRects();
        // Runs last, after the text rects are rebuilt.
        imager.updateData();
    }
}
