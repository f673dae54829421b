/*
 * Draws an outer-join arrowhead as a triangle and marks it with a small white ring at the centre
 * of its rotated points. setRotation recomputes that centre each time the decoration is turned,
 * and outlineShape reads it, so the ring follows the arrow. Subclasses replace the template and
 * reuse both methods.
 */
package com.lanronia.diagram.ui.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Decoration marking an outer join.
 */
public class OuterJoinDecoration extends PolygonDecoration {

    /**
     * Average of the rotated points, in the same coordinates as getPoints; protected so subclasses
     * can reset it.
     */
    protected Point center = new Point();
    
    /**
     * Creates a new OuterJoinDecoration
     */
    public OuterJoinDecoration() {
        super();
        setScale(DiagramFigureUtils.SCALE, DiagramFigureUtils.SCALE);
        PointList pl = new PointList();
        // The apex lies at x = -39 and the base at -18, so the triangle points away from the
        // decoration's location; with scale 0.6 these become about -23.4 and -10.8.
        pl.addPoint(-18, 12);
        pl.addPoint(-39, 0);
        pl.addPoint(-18, -12);
        setTemplate(pl);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Shape#setLineWidth(int)
     */
    @Override
    public void setLineWidth(int w) {
        // the line width is kept fixed
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Polygon#setRotation(double)
     */
    @Override
    public void setRotation(double angle) {
        // super must run first so that getPoints already holds the rotated points the centre is
        // computed from.
        super.setRotation(angle);
        // the circle mark is drawn at the average of the rotated points
        center.setLocation(0, 0);
        PointList pl = getPoints();
        for (int i = 0; i < pl.size(); i++) {
            Point p = pl.getPoint(i);
            center.x += p.x;
            center.y += p.y;
        }
        // Example: points (-10, 7), (-23, 0) and (-10, -7) sum to (-43, 0), giving a centre of
        // (-14, 0) after truncation toward zero.
        center.x = (int) ((double) center.x / (double) pl.size());
        center.y = (int) ((double) center.y / (double) pl.size());
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Shape#outlineShape(org.eclipse.draw2d.Graphics)
     */
    @Override
    protected void outlineShape(Graphics g) {
        super.outlineShape(g);
        // The ring is always drawn 1 wide in white, whatever the outline width, and the width is
        // restored afterwards.
        int origWidth = g.getLineWidth();
        g.setLineWidth(1);
        g.setForegroundColor(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        // Eight short strokes around the centre close a ring spanning x - 2 to x + 2 and y - 2 to
        // y + 3.
        g.drawLine(new Point(center.x - 2, center.y - 1), new Point(center.x - 1, center.y - 2));
        g.drawLine(new Point(center.x - 1, center.y - 2), new Point(center.x + 1, center.y - 2));
        g.drawLine(new Point(center.x + 1, center.y - 2), new Point(center.x + 2, center.y - 1));
        g.drawLine(new Point(center.x + 2, center.y - 1), new Point(center.x + 2, center.y + 2));
        g.drawLine(new Point(center.x + 2, center.y + 2), new Point(center.x + 1, center.y + 3));
        g.drawLine(new Point(center.x + 1, center.y + 3), new Point(center.x - 1, center.y + 3));
        g.drawLine(new Point(center.x - 1, center.y + 3), new Point(center.x - 2, center.y + 2));
        g.drawLine(new Point(center.x - 2, center.y + 2), new Point(center.x - 2, center.y - 1));
        g.setLineWidth(origWidth);
    }
    
}
