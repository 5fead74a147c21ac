/*
 * Acts as a Helper that holds widget references in a growable array, with widgetCount marking the
 * used prefix. add ignores null and the helper itself. copy rebuilds the array through a map from
 * source widgets to their copies. addChainsTo puts every held widget into one WidgetGroup and then
 * traces their dependents. getMarginForOrientation returns group ids read from the widgets, not
 * margins.
 */
package constraint.containers;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Helper;
import androidx.constraintlayout.core.widgets.analyzer.Grouping;
import androidx.constraintlayout.core.widgets.analyzer.WidgetGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WidgetArrayContainer extends ConstraintWidget implements Helper {
    public ConstraintWidget[] widgets;
    public int widgetCount;

    public WidgetArrayContainer() {
        this.widgets = new ConstraintWidget[4];
        this.widgetCount = 0;
    }

    @Override
    public void add(ConstraintWidget widget) {
        if (widget == this) {
            return;
        }
        if (widget == null) {
            return;
        }
        int i = this.widgetCount + 1;
        ConstraintWidget[] constraintWidgetArr = this.widgets;
        // Capacity doubles only when full. With 4 slots and widgetCount 4, i is 5, so the array
        // grows to 8 slots.
        if (i > constraintWidgetArr.length) {
            this.widgets = Arrays.copyOf(constraintWidgetArr, constraintWidgetArr.length * 2);
        }
        ConstraintWidget[] constraintWidgetArr2 = this.widgets;
        int i1 = this.widgetCount;
        constraintWidgetArr2[i1] = widget;
        this.widgetCount = i1 + 1;
    }

    @Override
    public void removeAllIds() {
        this.widgetCount = 0;
        // Every slot is nulled, not only the first widgetCount, so no stale references stay
        // behind. Capacity is kept.
        Arrays.fill(this.widgets, (Object) null);
    }

    @Override
    public void updateConstraints(ConstraintWidgetContainer system) {
    }

    @Override
    public void copy(ConstraintWidget src, HashMap hashMap) {
        super.copy(src, hashMap);
        WidgetArrayContainer container = (WidgetArrayContainer) src;
        this.widgetCount = 0;
        int count = container.widgetCount;
        for (int i = 0; i < count; i++) {
            // A source widget missing from hashMap maps to null, and add ignores null, so that
            // widget is dropped from the copy.
            add((ConstraintWidget) hashMap.get(container.widgets[i]));
        }
    }

    public void addChainsTo(ArrayList arrayList, int i, WidgetGroup chainRun) {
        int i1 = 0;
        // Every widget is added to chainRun before any findDependents call, so the group already
        // holds all members while dependents are traced.
        for (int i2 = 0; i2 < this.widgetCount; i2++) {
            chainRun.add(this.widgets[i2]);
        }
        while (i1 < this.widgetCount) {
            Grouping.findDependents(this.widgets[i1], i, arrayList, chainRun);
            i1++;
        }
    }

    /**
     * Orientation 0 reads horizontalGroup and 1 reads verticalGroup. The first widget whose value
     * is not -1 wins. Any other orientation, or an empty array, returns -1.
     */
    public int getMarginForOrientation(int i) {
        for (int i1 = 0; i1 < this.widgetCount; i1++) {
            ConstraintWidget widget = this.widgets[i1];
            if (i == 0) {
                int i2 = widget.horizontalGroup;
                if (i2 != -1) {
                    return i2;
                }
            }
            if (i == 1) {
                int i3 = widget.verticalGroup;
                if (i3 != -1) {
                    return i3;
                }
            }
        }
        return -1;
    }
}
