/*
 * Adapts a mask-point drag into a Consumer. The constructor captures the layout, orientation,
 * index, distance and two lists. Then, for each mask point passed to accept, it forwards all of
 * them together with that point to CollageLayout.dragMaskPoint.
 */
package org.obvivex.collagelayout;

import java.util.List;
import java.util.function.Consumer;

import org.obvivex.collagelayout.template.TemplateInfo;

public final class MaskPointConsumer implements Consumer {
    public final TouchImage.Orientation orientation;
    public final int index;
    public final float distance;
    public final List firstList;
    public final List secondList;
    public final CollageLayout collageLayout;

    public MaskPointConsumer(CollageLayout collageLayout, TouchImage.Orientation orientation, int index, float distance, List firstList, List secondList) {
        this.collageLayout = collageLayout;
        this.orientation = orientation;
        this.index = index;
        this.distance = distance;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // The argument is cast to TemplateInfo.MaskPoint, so any other type throws
        // ClassCastException.
        this.collageLayout.dragMaskPoint(this.orientation, this.index, this.distance, this.firstList, this.secondList, (TemplateInfo.MaskPoint) obj);
    }
}
