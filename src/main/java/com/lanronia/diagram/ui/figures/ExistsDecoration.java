/*
 * Draws a small square marker on a connection, a short way back from its end. EXISTS gets a box
 * filled in the line colour with a white E-shaped glyph; any other type gets a white outlined box
 * with an N-shaped glyph. The polygon template only positions the marker, and outlineShape paints
 * the box over it.
 */
package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.emf.EnumRelationshipType;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Decoration drawing a small box marking an EXISTS or NOT EXISTS relationship.
 */
public class ExistsDecoration extends PolygonDecoration {

    private EnumRelationshipType relationshipType;
    private PolylineConnection conn;
    
    /**
     * Creates a new ExistsDecoration
     */
    public ExistsDecoration(final PolylineConnection conn, final EnumRelationshipType relationshipType) {
        super();
        this.conn = conn;
        this.relationshipType = relationshipType;
        PointList pl = new PointList();
        // The template is a single point, so after scaling by 0.6 and rotating it only marks where
        // the box goes, about 14 units back from the decoration location along the line.
        pl.addPoint(-23, 0);
        setScale(DiagramFigureUtils.SCALE, DiagramFigureUtils.SCALE);
        setTemplate(pl);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Shape#outlineShape(org.eclipse.draw2d.Graphics)
     */
    @Override
    protected void outlineShape(Graphics g) {
        super.outlineShape(g);
        
        // The clip is set to the bounds of the connection's parent, so the box is not limited to
        // the tiny bounds of this one-point polygon.
        g.setClip(conn.getParent().getBounds());
        // The caller's line width is saved here and restored at the end, while the marker strokes
        // are drawn 1 wide.
        int origWidth = g.getLineWidth();
        g.setLineWidth(1);
        Point p = getPoints().getFirstPoint();
        // Moving back by 4 roughly centres the box on the template point; with the point at x =
        // 100, a 10-wide box spans 96 to 106.
        p = new Point(p.x - 4, p.y - 4);
        
        if (relationshipType == EnumRelationshipType.EXISTS) {
            // The box is filled in the current foreground colour, then white strokes (top, left,
            // bottom and a shorter middle) draw an E over it.
            g.setBackgroundColor(g.getForegroundColor());
            g.setForegroundColor(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
            g.fillRectangle(new Rectangle(p, new Dimension(10, 10)));
            g.drawLine(new Point(p.x + 2, p.y + 2), new Point(p.x + 7, p.y + 2));
            g.drawLine(new Point(p.x + 2, p.y + 2), new Point(p.x + 2, p.y + 7));
            g.drawLine(new Point(p.x + 2, p.y + 7), new Point(p.x + 7, p.y + 7));
            g.drawLine(new Point(p.x + 2, p.y + 4), new Point(p.x + 5, p.y + 4));
        } else {
            // Any type other than EXISTS takes this branch: a white 9 x 9 box outlined in the
            // current foreground colour, with two uprights and a diagonal forming an N.
            g.setBackgroundColor(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
            g.fillRectangle(new Rectangle(p, new Dimension(9, 9)));
            g.drawRectangle(new Rectangle(p, new Dimension(9, 9)));
            g.drawLine(new Point(p.x + 2, p.y + 2), new Point(p.x + 2, p.y + 7));
            g.drawLine(new Point(p.x + 7, p.y + 2), new Point(p.x + 7, p.y + 7));
            g.drawLine(new Point(p.x + 2, p.y + 2), new Point(p.x + 7, p.y + 7));
        }
        
        
        g.setLineWidth(origWidth);
    }

}
