package com.lanronia.diagram.ui.figures;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * A router that draws an arc in between source and target anchor locations.
 * <p>
 * Source and target anchors may be located either horizontally or 
 * vertically from each other. If they are located at the same position
 * the bend point is placed at that position as well.
 * </p>
 */
public class CustomBendPointRouter extends AbstractRouter
{
    /**
     * Distance in pixels between the bend point and the midpoint of the start and end points.
     */
    private final static double LENGTH = 8.0;
    
    /* (non-Javadoc)
     * @see org.eclipse.draw2d.ConnectionRouter#route(org.eclipse.draw2d.Connection)
     */
    public void route(Connection conn)
    {
        // The connection's own list is cleared and refilled with exactly three points: start, bend
        // and end.
        PointList points = conn.getPoints();
        points.removeAllPoints();

        Point p1 = getStartPoint(conn);
        Point p2;
        Point p3 = getEndPoint(conn);
        
        if ((p1.x == p3.x) && (p1.y == p3.y))
        {
            p2 = new Point(p1);
        }
        else if (p1.y == p3.y)
        {
            /* swap coordinates so that the calculation does not divide by zero */
            Point ip = getBendPoint(new Point(p1.y, p1.x), new Point(p3.y, p3.x));
            // Swap back so the bend point is in the original x/y orientation.
            p2 = new Point(ip.y, ip.x);
        }
        else
        {
            p2 = getBendPoint(p1, p3);
        }
        
        // The geometry is computed on the anchor locations first, then all three points are
        // converted together so they share one coordinate space.
        conn.translateToRelative(p1);
        conn.translateToRelative(p2);
        conn.translateToRelative(p3);
        
        points.addPoint(p1);
        points.addPoint(p2);
        points.addPoint(p3);

        conn.setPoints(points);
    }
    
    /**
     * Returns the point on the perpendicular bisector of the segment between source and target anchor locations
     * at a fixed distance from the source location.
     */
    private Point getBendPoint(Point p1, Point p3)
    {
        double x1 = p1.x, y1 = p1.y;
        double x3 = p3.x, y3 = p3.y;
        
        double x2 = (x1 + x3) / 2.0D;
        double y2 = (y1 + y3) / 2.0D;
        
        // (x2,y2) is the midpoint and (a,b) points from it to p1, so the bisector is a*x + b*y + c
        // = 0. Putting y into a circle of radius LENGTH around the midpoint gives u*x*x + 2*v*x +
        // w = 0.
        double a = x1 - x2;
        double b = y1 - y2;
        
        double c = x2 * x2 + y2 * y2 - x1 * x2 - y1 * y2;
        
        // b is never zero here because route swaps the axes whenever both points share a y.
        double u = (a * a) / (b * b) + 1;  //can't be 0
        double v = ((a * c) / (b * b)) + (y2 * a / b) - x2;
        double w = (c * c) / (b * b) + (2 * c * y2) / b + x2 * x2 + y2 * y2 - LENGTH * LENGTH;

        /* the sign of b chooses on which side of the connection the bending point lies */
        double x = (Math.signum(b) * Math.sqrt(v * v - u * w) - v) / u;
        double y = -(x * a + c) / b;
        
        // Example: p1 (0,0) and p3 (0,20) give midpoint (0,10), b = -10 and x = -8, so the bend
        // point is (-8,10).
        return new Point(x, y);
    }
}
