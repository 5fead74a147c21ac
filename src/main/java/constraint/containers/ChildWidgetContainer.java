/*
 * Keeps an ordered list of child widgets, and subclasses define arrange(). When a widget is added
 * it is taken from its previous parent, and it takes this container as its parent.
 * resetSolverVariables passes the cache down to every child. reset only empties the list and does
 * not reset the children.
 */
package constraint.containers;

import androidx.constraintlayout.core.Cache;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

public abstract class ChildWidgetContainer extends ConstraintWidget {
    public ArrayList children = new ArrayList();

    /**
     * The widget is added before it leaves its old parent. If the old parent is this container,
     * List.remove drops the earlier entry and the new one stays. The old parent must be a
     * ChildWidgetContainer, or the cast throws. setParent comes last because removeChild resets
     * the widget first.
     */
    public void addChild(ConstraintWidget widget) {
        this.children.add(widget);
        if (widget.getParent() != null) {
            ((ChildWidgetContainer) widget.getParent()).removeChild(widget);
        }
        widget.setParent(this);
    }

    @Override
    public void reset() {
        this.children.clear();
        super.reset();
    }

    public ArrayList getChildren() {
        return this.children;
    }

    public void removeChild(ConstraintWidget widget) {
        this.children.remove(widget);
        widget.reset();
    }

    public void clearChildren() {
        this.children.clear();
    }

    @Override
    public void resetSolverVariables(Cache system) {
        super.resetSolverVariables(system);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((ConstraintWidget) this.children.get(i)).resetSolverVariables(system);
        }
    }

    public abstract void arrange();
}
