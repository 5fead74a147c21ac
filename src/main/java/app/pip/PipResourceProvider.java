package app.pip;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import puzzle.PipSticker;
import templates.TemplateRes;

/**
 * The PIP templates. Each has the three layers PIPView expects, in this order: the photo as
 * background inside a margin where the chosen background shows, the photo in a framed rectangle
 * (touch layer) and the photo in a shape with border and shadow (mask layer). Rects are on a
 * 3060-unit base. Frame mode lists the templates that keep the current background. The first
 * template, applied on opening, has a background image: the activity blurs the background (-9)
 * only when a template is chosen.
 */
public class PipResourceProvider {
    private static final String CIRCLE = "template/mask/collage_mask_circle.xml";
    private static final String HEART = "template/mask/pip_mask_heart.xml";

    private final List<TemplateRes> resList = new ArrayList<>();

    public PipResourceProvider(Context context, int imageCount) {
        add(context, "pip_color", 0, new Rect(306, 306, 2754, 2754), CIRCLE, new Rect(150, 150, 1070, 1070));
        add(context, "pip_circle", -9, new Rect(460, 460, 2600, 2600), CIRCLE, new Rect(1990, 1990, 2910, 2910));
        add(context, "pip_heart", -9, new Rect(460, 460, 2600, 2600), HEART, new Rect(150, 1990, 1070, 2910));
        add(context, "pip_wide", -1, new Rect(150, 612, 2910, 2448), HEART, new Rect(1070, 2140, 1990, 3060));
    }

    /** Frame mode: templates that keep the background the user chose. */
    public PipResourceProvider(Context context, boolean templateMode) {
        add(context, "frame_square", -1, new Rect(306, 306, 2754, 2754), CIRCLE, new Rect(1990, 150, 2910, 1070));
        add(context, "frame_wide", -1, new Rect(150, 612, 2910, 2448), CIRCLE, new Rect(1990, 1990, 2910, 2910));
        add(context, "frame_tall", -1, new Rect(612, 150, 2448, 2910), HEART, new Rect(150, 1990, 1070, 2910));
    }

    private void add(Context context, String name, int backgroundType, Rect photo, String shape, Rect shapeRect) {
        TemplateRes res = new TemplateRes();
        res.setContext(context);
        res.setName(name);
        res.setBackgroundType(backgroundType);
        res.setCornerRadius(0f);
        res.setFrameWidth(0);
        res.getStickers().add(new PipSticker(PipSticker.LAYER_BACKGROUND, new Rect(153, 153, 2907, 2907)));
        res.getStickers().add(new PipSticker(PipSticker.LAYER_TOUCH, photo).setFlags(true, true, true));
        res.getStickers().add(new PipSticker(PipSticker.LAYER_MASK, shapeRect)
                .setShapes(shape, shape, shape).setFlags(false, false, true));
        resList.add(res);
    }

    public int getCount() {
        return resList.size();
    }

    public TemplateRes getRes(int index) {
        return index >= 0 && index < resList.size() ? resList.get(index) : null;
    }
}
