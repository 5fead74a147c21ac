/*
 * Builds a fixed catalogue of thirty two-colour gradients when constructed and serves them by
 * position through the ResManager methods getRes and getCount. For each entry the constructor
 * calls createGradient, which resolves both colour resource ids through the stored Context, turns
 * the OrientationType into an integer with orientationToIndex and fills a GradientRes. List order
 * is the public index, so getRes(0) is "gradient1" and getRes(29) is "gradient30". The Context
 * must be able to resolve every listed colour id at construction time.
 */
package com.miribex.libsquare.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.manager.ResManager;

import app.square.res.R;

public class GradientManager implements ResManager {


    /**
     * Kept for the life of the manager, because every GradientRes built here is handed this same
     * Context.
     */
    private Context context;

    /**
     * Filled only by the constructor; insertion order is the position that getRes uses, and
     * getGradients hands out this same list.
     */
    private List<WBRes> gradients = new ArrayList<WBRes>();

    public GradientManager(Context context) {
        this.context = context;
        // The field initializer has just created an empty list, so nothing is removed here.
        gradients.clear();

        // One variable is reassigned before each entry, and each value is read only by the
        // createGradient call that follows it.
        OrientationType orientationType;

        orientationType = OrientationType.LEFT_RIGHT;
        gradients.add(createGradient("gradient1", R.color.gradient1_start, R.color.gradient1_end, orientationType, 0));

        orientationType = OrientationType.LEFT_RIGHT;
        gradients.add(createGradient("gradient2", R.color.gradient2_start, R.color.gradient2_end, orientationType, 0));

        orientationType = OrientationType.TR_BL;
        gradients.add(createGradient("gradient3", R.color.gradient3_start, R.color.gradient3_end, orientationType, 0));

        orientationType = OrientationType.TOP_BOTTOM;
        gradients.add(createGradient("gradient4", R.color.gradient4_start, R.color.gradient4_end, orientationType, 0));

        orientationType = OrientationType.TL_BR;
        gradients.add(createGradient("gradient5", R.color.gradient5_start, R.color.gradient5_end, orientationType, 0));

        orientationType = OrientationType.TOP_BOTTOM;
        gradients.add(createGradient("gradient6", R.color.gradient6_start, R.color.gradient6_end, orientationType, 0));

        orientationType = OrientationType.TL_BR;
        gradients.add(createGradient("gradient7", R.color.gradient7_start, R.color.gradient7_end, orientationType, 0));

        orientationType = OrientationType.TOP_BOTTOM;
        gradients.add(createGradient("gradient8", R.color.gradient8_start, R.color.gradient8_end, orientationType, 0));

        orientationType = OrientationType.LEFT_RIGHT;
        gradients.add(createGradient("gradient9", R.color.gradient9_start, R.color.gradient9_end, orientationType, 0));

        orientationType = OrientationType.TL_BR;
        gradients.add(createGradient("gradient10", R.color.gradient10_start, R.color.gradient10_end, orientationType, 0));

        orientationType = OrientationType.TOP_BOTTOM;
        gradients.add(createGradient("gradient11", R.color.gradient11_start, R.color.gradient11_end, orientationType, 0));

        orientationType = OrientationType.TL_BR;
        gradients.add(createGradient("gradient12", R.color.gradient12_start, R.color.gradient12_end, orientationType, 0));

        orientationType = OrientationType.LEFT_RIGHT;
        gradients.add(createGradient("gradient13", R.color.gradient13_start, R.color.gradient13_end, orientationType, 0));

        orientationType = OrientationType.TL_BR;
        gradients.add(createGradient("gradient14", R.color.gradient14_start, R.color.gradient14_end, orientationType, 0));

        orientationType = OrientationType.TR_BL;
        // This is the only entry built with a colour alpha value of 1; every other entry passes 0.
        gradients.add(createGradient("gradient15", R.color.gradient15_start, R.color.gradient15_end, orientationType, 1));

        orientationType = OrientationType.TOP_BOTTOM;
        gradients.add(createGradient("gradient16", R.color.gradient16_start, R.color.gradient16_end, orientationType, 0));

        orientationType = OrientationType.LEFT_RIGHT;
        gradients.add(createGradient("gradient17", R.color.gradient17_start, R.color.gradient17_end, orientationType, 0));

        orientationType = OrientationType.LEFT_RIGHT;
        gradients.add(createGradient("gradient18", R.color.gradient18_start, R.color.gradient18_end, orientationType, 0));

        orientationType = OrientationType.TOP_BOTTOM;
        gradients.add(createGradient("gradient19", R.color.gradient19_start, R.color.gradient19_end, orientationType, 0));

        orientationType = OrientationType.TR_BL;
        gradients.add(createGradient("gradient20", R.color.gradient20_start, R.color.gradient20_end, orientationType, 0));

        orientationType = OrientationType.TL_BR;
        gradients.add(createGradient("gradient21", R.color.gradient21_start, R.color.gradient21_end, orientationType, 0));

        orientationType = OrientationType.TL_BR;
        gradients.add(createGradient("gradient22", R.color.gradient22_start, R.color.gradient22_end, orientationType, 0));

        orientationType = OrientationType.TR_BL;
        gradients.add(createGradient("gradient23", R.color.gradient23_start, R.color.gradient23_end, orientationType, 0));

        orientationType = OrientationType.LEFT_RIGHT;
        gradients.add(createGradient("gradient24", R.color.gradient24_start, R.color.gradient24_end, orientationType, 0));

        orientationType = OrientationType.TR_BL;
        gradients.add(createGradient("gradient25", R.color.gradient25_start, R.color.gradient25_end, orientationType, 0));

        orientationType = OrientationType.TR_BL;
        gradients.add(createGradient("gradient26", R.color.gradient26_start, R.color.gradient26_end, orientationType, 0));

        orientationType = OrientationType.TOP_BOTTOM;
        gradients.add(createGradient("gradient27", R.color.gradient27_start, R.color.gradient27_end, orientationType, 0));

        orientationType = OrientationType.TL_BR;
        gradients.add(createGradient("gradient28", R.color.gradient28_start, R.color.gradient28_end, orientationType, 0));

        orientationType = OrientationType.LEFT_RIGHT;
        gradients.add(createGradient("gradient29", R.color.gradient29_start, R.color.gradient29_end, orientationType, 0));

        orientationType = OrientationType.TOP_BOTTOM;
        gradients.add(createGradient("gradient30", R.color.gradient30_start, R.color.gradient30_end, orientationType, 0));
    }

    /**
     * Creates one gradient resource from two colour resource ids, resolving both to colour ints at
     * once so colors[0] holds the first argument and colors[1] the second; the constructor always
     * passes the _start id first. The same orientation index is written to both orientation and
     * show-orientation, so TL_BR becomes 2 for each. Being protected, it lets a subclass change
     * how each of the thirty entries is built.
     */
    protected com.miribex.libsquare.manager.res.GradientRes createGradient(final String name, final int color1,
                                                                 final int color2, final OrientationType orientation, final int colorAlphe) {
        int[] colors = new int[2];
        int color1_1 = context.getResources().getColor(color1);
        int color2_2 = context.getResources().getColor(color2);
        colors[0] = color1_1;
        colors[1] = color2_2;

        com.miribex.libsquare.manager.res.GradientRes resource = new com.miribex.libsquare.manager.res.GradientRes();
        resource.setContext(context);
        resource.setName(name);
        resource.setColors(colors);
        resource.setOrientation(orientationToIndex(orientation));
        resource.setShowOrientation(orientationToIndex(orientation));
        resource.setColorAlpha(colorAlphe);
        return resource;
    }

    /**
     * Maps each OrientationType to its position in the enum declaration, TR_BL to 0 through
     * RIGHT_LEFT to 7. A null argument matches none of the checks and falls through to 0, the same
     * index as TR_BL.
     */
    private int orientationToIndex(OrientationType orientation) {
        if (orientation == OrientationType.TR_BL) {
            return 0;
        }
        if (orientation == OrientationType.TOP_BOTTOM) {
            return 1;
        }
        if (orientation == OrientationType.TL_BR) {
            return 2;
        }
        if (orientation == OrientationType.LEFT_RIGHT) {
            return 3;
        }
        if (orientation == OrientationType.BL_TR) {
            return 4;
        }
        if (orientation == OrientationType.BOTTOM_TOP) {
            return 5;
        }
        if (orientation == OrientationType.BR_TL) {
            return 6;
        }
        if (orientation == OrientationType.RIGHT_LEFT) {
            return 7;
        }
        // Reached only for a null orientation, since every enum constant has its own branch above.
        return 0;
    }

    /**
     * Returns the gradient at the given list index; an index outside 0 to getCount() - 1 makes
     * ArrayList.get throw IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        if (gradients == null) {
            return null;
        }
        return gradients.get(position);
    }

    /**
     * Thirty after construction unless a caller has changed the list returned by getGradients.
     */
    @Override
    public int getCount() {
        if (gradients == null) {
            return 0;
        }
        return gradients.size();
    }

    /**
     * orientationToIndex returns fixed numbers that currently equal each constant's position here;
     * reordering the constants would make the two disagree.
     */
    public enum OrientationType {
        TR_BL, TOP_BOTTOM, TL_BR, LEFT_RIGHT, BL_TR, BOTTOM_TOP, BR_TL, RIGHT_LEFT
    }

    /**
     * Returns the live backing list rather than a copy, so adding or removing entries through it
     * changes what getRes and getCount report.
     */
    public List<WBRes> getGradients() {
        return gradients;
    }
}
