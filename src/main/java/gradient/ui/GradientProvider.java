/*
 * Builds a fixed catalog of thirty two-color gradient resources in the constructor and serves them
 * by index through ResManager. List order follows the construction calls, so gradientN sits at
 * index N-1, and getRes and getCount read that same list. Each entry gets its colors from the
 * context's resources at build time, so a context with resources must be passed in. The returned
 * resources keep the context through setContext.
 */
package gradient.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.manager.ResManager;
import app.resources.ColorRes;

import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;

import org.obvivex.sysresource.resource.WBRes;

public class GradientProvider implements ResManager {
    private Context context;
    private List gradients;

    public GradientProvider(Context context) {
        this.gradients = new ArrayList();
        this.context = context;
        this.gradients.clear();
        // Index 0. The second argument of each call is the gradient's start color and the third
        // its end color. The orientation sets the direction the colors run.
        this.gradients.add(createGradient("gradient1", ColorRes.gradient1Start, ColorRes.gradient1End, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        this.gradients.add(createGradient("gradient2", ColorRes.gradient2Start, ColorRes.gradient2End, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        // Orientation constants come from GradientDrawable. TR_BL runs from top right to bottom
        // left, and TL_BR from top left to bottom right.
        this.gradients.add(createGradient("gradient3", ColorRes.gradient3Start, ColorRes.gradient3End, GradientDrawable.Orientation.TR_BL, 0));
        this.gradients.add(createGradient("gradient4", ColorRes.gradient4Start, ColorRes.gradient4End, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        this.gradients.add(createGradient("gradient5", ColorRes.gradient5Start, ColorRes.gradient5End, GradientDrawable.Orientation.TL_BR, 0));
        this.gradients.add(createGradient("gradient6", ColorRes.gradient6Start, ColorRes.gradient6End, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        this.gradients.add(createGradient("gradient7", ColorRes.gradient7Start, ColorRes.gradient7End, GradientDrawable.Orientation.TL_BR, 0));
        this.gradients.add(createGradient("gradient8", ColorRes.gradient8Start, ColorRes.gradient8End, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        this.gradients.add(createGradient("gradient9", ColorRes.gradient9Start, ColorRes.gradient9End, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        this.gradients.add(createGradient("gradient10", ColorRes.gradient10Start, ColorRes.gradient10End, GradientDrawable.Orientation.TL_BR, 0));
        this.gradients.add(createGradient("gradient11", ColorRes.gradient11Start, ColorRes.gradient11End, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        this.gradients.add(createGradient("gradient12", ColorRes.gradient12Start, ColorRes.gradient12End, GradientDrawable.Orientation.TL_BR, 0));
        this.gradients.add(createGradient("gradient13", ColorRes.gradient13Start, ColorRes.gradient13End, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        this.gradients.add(createGradient("gradient14", ColorRes.gradient14Start, ColorRes.gradient14End, GradientDrawable.Orientation.TL_BR, 0));
        // Index 14 is the only entry created with graType 1. The other twenty-nine pass 0.
        this.gradients.add(createGradient("gradient15", ColorRes.gradient15Start, ColorRes.gradient15End, GradientDrawable.Orientation.TR_BL, 1));
        this.gradients.add(createGradient("gradient16", ColorRes.gradient16Start, ColorRes.gradient16End, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        this.gradients.add(createGradient("gradient17", ColorRes.gradient17Start, ColorRes.gradient17End, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        this.gradients.add(createGradient("gradient18", ColorRes.gradient18Start, ColorRes.gradient18End, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        this.gradients.add(createGradient("gradient19", ColorRes.gradient19Start, ColorRes.gradient19End, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        this.gradients.add(createGradient("gradient20", ColorRes.gradient20Start, ColorRes.gradient20End, GradientDrawable.Orientation.TR_BL, 0));
        this.gradients.add(createGradient("gradient21", ColorRes.gradient21Start, ColorRes.gradient21End, GradientDrawable.Orientation.TL_BR, 0));
        this.gradients.add(createGradient("gradient22", ColorRes.gradient22Start, ColorRes.gradient22End, GradientDrawable.Orientation.TL_BR, 0));
        this.gradients.add(createGradient("gradient23", ColorRes.gradient23Start, ColorRes.gradient23End, GradientDrawable.Orientation.TR_BL, 0));
        this.gradients.add(createGradient("gradient24", ColorRes.gradient24Start, ColorRes.gradient24End, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        this.gradients.add(createGradient("gradient25", ColorRes.gradient25Start, ColorRes.gradient25End, GradientDrawable.Orientation.TR_BL, 0));
        this.gradients.add(createGradient("gradient26", ColorRes.gradient26Start, ColorRes.gradient26End, GradientDrawable.Orientation.TR_BL, 0));
        this.gradients.add(createGradient("gradient27", ColorRes.gradient27Start, ColorRes.gradient27End, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        this.gradients.add(createGradient("gradient28", ColorRes.gradient28Start, ColorRes.gradient28End, GradientDrawable.Orientation.TL_BR, 0));
        this.gradients.add(createGradient("gradient29", ColorRes.gradient29Start, ColorRes.gradient29End, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        // Index 29, the last entry, so valid indices run from 0 to 29.
        this.gradients.add(createGradient("gradient30", ColorRes.gradient30Start, ColorRes.gradient30End, GradientDrawable.Orientation.TOP_BOTTOM, 0));
    }

    /**
     * Returns the provider's own list, so changes a caller makes show up in getCount and getRes.
     */
    public List getGradients() {
        return this.gradients;
    }

    /**
     * Sets the name, colors and type, and stores one orientation as both the current and the
     * original orientation, so the two start out equal.
     */
    protected CollageGradientRes createGradient(String name, int startColorRes, int endColorRes, GradientDrawable.Orientation orientation, int graType) {
        // Colors are resolved once into ints here. Later changes to the resources do not update
        // entries that already exist.
        int[] list = {this.context.getResources().getColor(startColorRes), this.context.getResources().getColor(endColorRes)};
        CollageGradientRes res = new CollageGradientRes();
        res.setContext(this.context);
        res.setName(name);
        res.setColors(list);
        res.setOrientation(orientation);
        res.setOriginalOrientation(orientation);
        res.setGraType(graType);
        return res;
    }

    @Override // ResManager
    public int getCount() {
        if (this.gradients == null) {
            return 0;
        }
        return this.gradients.size();
    }

    @Override // ResManager
    public WBRes getRes(int i) {
        if (this.gradients == null) {
            return null;
        }
        return (WBRes) this.gradients.get(i);
    }
}
