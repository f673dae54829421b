package com.lanronia.diagram.ui.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Decoration marking a full outer join.
 */
public class FullOuterJoinDecoration extends OuterJoinDecoration {

    /**
     * Creates a new Full Outer Join arrow.
     */
    public FullOuterJoinDecoration() {
        center = new Point();
        setScale(DiagramFigureUtils.SCALE, DiagramFigureUtils.SCALE);
        PointList pl = new PointList();
        // A mirror of the parent's template: the point is at -18 and the open side at -39, so the
        // arrow faces the other way.
        pl.addPoint(-39, 12);
        pl.addPoint(-18, 0);
        pl.addPoint(-39, -12);
        setTemplate(pl);
    }
    
}
