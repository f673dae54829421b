package com.lanronia.diagram.ui.figures;

import com.lanronia.dboptimizer.core.generic.Pair;
import com.lanronia.diagram.emf.Cardinality;
import com.lanronia.diagram.emf.EnumRelationshipType;
import com.lanronia.diagram.emf.Relationship;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Connection whose segments lying inside the linked query rectangles are drawn as dashed lines.<br>
 * Each connection has a label attached to it showing the row count of the relationship.
 */
public class CustomPolylineConnection extends PolylineConnection
{

    /**
     * Contains information about relationship bound to this one
     */
    private Relationship relationship;
    
    /**
     * Represents query figure this connection is bound to
     */
    private RootQueryFigure queryFigure;
    
    /**
     * Contains information about quantity of rows in relationship or nothing if not known.
     */
    private Label label;
    
    /**
     * Rectangle representing source query
     */
    private Rectangle sourceRectangle;
    
    /**
     * Rectangle representing target query
     */
    private Rectangle targetRectangle;
    
    /**
     * represents custom font for proper scaling of relationship count text 
     */
    private Font countInfoFont;
    
    /**
     * Creates a new connection, initiated by relationship object.
     * @param relationship {@link Relationship} the connection should be bound to
     * @param queryFigure {@link RootQueryFigure} query participating in this connection
     */
    public CustomPolylineConnection (Relationship relationship,RootQueryFigure queryFigure)
    {
        super();
        this.relationship = relationship;
        this.queryFigure = queryFigure;
        // The label stays hidden until the first paint, which sets its text and visibility from
        // the query figure.
        label = new Label();
        label.setOpaque(true);
        label.setVisible(false);
        
        // EXISTS and NOT EXISTS share one colour. Other types, and NONE with any other
        // cardinality, keep the label's default foreground.
        if ((relationship.getType() == EnumRelationshipType.EXISTS) || (relationship.getType() == EnumRelationshipType.NOTEXISTS))
        {
            label.setForegroundColor(ColorConstants.lightBlue);
        }
        /* For relationships of "none" type the label colour depends on the cardinality. */
        else if (relationship.getType() == EnumRelationshipType.NONE)
        {
            if (relationship.getCardinality() == Cardinality.ONETOONE)
            {
                label.setForegroundColor(ColorConstants.blue);
            }
            else if (relationship.getCardinality() == Cardinality.INDETERMINATE)
            {
                label.setForegroundColor(ColorConstants.red);
            }
        }
        // Display.getCurrent() is null off the UI thread, so this constructor must run on it. The
        // count font is the system font made one point smaller.
        FontData fontData = Display.getCurrent().getSystemFont().getFontData()[0];
        fontData.setHeight(fontData.getHeight() - 1);
        // This connection owns the font, and dispose() must be called to release it.
        countInfoFont = new Font(Display.getDefault(), fontData);
        label.setFont(countInfoFont);
        // MidpointLocator with index 0 centres the label on the first segment of the point list.
        this.add(label, new MidpointLocator(this, 0));
    }

    
    /**
     * Sets rectangles representing the linked queries.
     * uses to process some specific cases of painting relationship
     * @param sourceRectangle
     * @param targetRectangle
     */
    public void setLinkedRectangles(Rectangle sourceRectangle, Rectangle targetRectangle)
    {
        this.sourceRectangle  = sourceRectangle;
        this.targetRectangle = targetRectangle;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.draw2d.Shape#paint(org.eclipse.draw2d.Graphics)
     */
    @Override
    public void paint(Graphics graphics)
    {
        // The opaque label takes the colour of the deepest figure under its location, so it covers
        // the line without a mismatched patch. It is recomputed on every paint.
        label.setBackgroundColor(getBackgroundAtPoint(queryFigure, queryFigure.getBackgroundColor(), label.getLocation()));
        // A negative row count leaves the label empty. Zero is still shown.
        if (relationship.getRowCount().signum() != -1)
        {
            label.setText(relationship.getRowCount().toString());
        }
        else
        {
            label.setText(null);
        }
        label.setVisible(queryFigure.isCountVisible());
        // Set before super.paint pushes the state, so the line and its decorations (children of
        // this connection) are drawn antialiased.
        graphics.setAntialias(SWT.ON);
        super.paint(graphics);
    }
    
	/**
	 * A recursive method which returns the background color for a specified location, 
	 * specified by the two first parameters: figure and point.
	 * 
	 * @param figure the current checked figure
	 * @param color replaced by the background color of the checked figure
	 * @param point the point to get background color from
	 * @return background color as Color instance
	 */
	private Color getBackgroundAtPoint(IFigure figure, Color color, Point point)
	{
		// The colour argument is replaced at once. At each level the first child in list order
		// that contains the point is followed, so the deepest such figure's colour is returned.
		color = figure.getBackgroundColor();

		for (Object child : figure.getChildren()) // Search through children
		{
			if (((IFigure) child).containsPoint(point)) // The point is within this child
			{
				return getBackgroundAtPoint((IFigure) child, color, point); // Perform recursive color score (from
																			// children background color)
			}
		}

		return color;
	}

    /*
     * (non-Javadoc)
     * @see org.eclipse.draw2d.Shape#outlineShape(org.eclipse.draw2d.Graphics)
     */
    @Override
    protected void outlineShape(Graphics g)
    {
        // Without both rectangles or a source owner there is nothing to split, so the whole line
        // is drawn solid.
        if (sourceRectangle == null || targetRectangle == null || getSourceAnchor().getOwner() == null)
        {
            super.outlineShape(g);
            return;
        }

        // Works on a copy because crossing points are written into it below.
        PointList points = getPoints().getCopy();  
        
        
        // The point list may run from target to source, so the end closer to the source figure's
        // centre decides which rectangle belongs to the first point.
        Point sourcePoint = getSourceAnchor().getOwner().getBounds().getCenter();
        double srcToStart = getDistance(sourcePoint, points.getFirstPoint());
        double srcToEnd = getDistance(sourcePoint, points.getLastPoint());
        Rectangle startRectangle = ((srcToStart < srcToEnd) ? sourceRectangle : targetRectangle);
        Rectangle endRectangle = ((srcToStart < srcToEnd) ? targetRectangle : sourceRectangle);
        
        // Each result is the first crossing found with that rectangle's sides, paired with the
        // index of the segment holding it, or null.
        Pair<Point, Integer> startPair = getIntersection(startRectangle, points);
        Pair<Point, Integer> endPair = getIntersection(endRectangle, points);
        
        PointList startPoints = null, endPoints = null;
        
        int startIndex = 0;
        int endIndex = (points.size() - 1);
        
        // Example: points P0, P1, P2, a start crossing S in segment 0 and an end crossing E in
        // segment 1 give dashed P0-S, solid S-P1-E and dashed E-P2.
        if (startPair != null)
        {
            startIndex = startPair.second(); 
            startPoints = new PointList(startIndex + 1);
            for (int i = 0 ; i <= startIndex; i++)
            {
                startPoints.addPoint(points.getPoint(i));
            }
            startPoints.addPoint(startPair.first());
            // The crossing replaces point startIndex, so the solid part begins exactly at the
            // rectangle's side.
            points.setPoint(startPair.first(), startIndex);
        }
        
        if (endPair != null)
        {
            // The end crossing replaces the first point after its segment, so the solid part ends
            // at it.
            endIndex = (endPair.second() + 1);
            endPoints = new PointList(points.size() - endPair.second());
            endPoints.addPoint(endPair.first());
            for (int i = endIndex; i < points.size(); i++)
            {
                endPoints.addPoint(points.getPoint(i));
            }
            points.setPoint(endPair.first(), endIndex);
        }
        
        g.drawPolyline(subList(points, startIndex, endIndex));
        
        // The dash pattern (2 on, 5 off) is set between pushState and popState, so later painting
        // keeps the original line style even if drawing throws.
        g.pushState();
        try
        {
            g.setLineDash(new int [] {2, 5});
            
            if (startPoints != null)
            {
                g.drawPolyline(startPoints);
            }

            if (endPoints != null)
            {
                g.drawPolyline(endPoints);
            }
        }
        finally
        {
            g.popState();
        }
    }

    /**
     * Returns the distance between 2 points.
     * @param p1 The first point.
     * @param p2 The second point.
     * @return The distance between 2 points.
     */
    private double getDistance(Point p1, Point p2)
    {
        return Math.sqrt(Math.pow(p2.x - p1.x, 2) + 
                  Math.pow(p2.y - p1.y, 2));
    }
    
    /**
     * Returns the point where the point list crosses the sides of the rectangle, together with the index
     * of the segment containing it.
     * @param r {@link Rectangle} representing bounds of query's figure
     * @param pl the point list of the connection
     * @return the crossing point and segment index, or null if there is none
     */
    private Pair<Point, Integer> getIntersection(Rectangle r, PointList pl)
    {
        // Sides are tried in the order top, right, bottom, left, and segments from the start of
        // the list. The first hit wins, not the one nearest either end.
        for (Point[] line : getSegments(r))
        {
            for (int i = 0; i < (pl.size() - 1); i++)
            {
                Point m = getIntersection(line[0], line[1], pl.getPoint(i), pl.getPoint(i + 1));
                
                if (m != null)
                {
                    return new Pair<Point, Integer>(m, i);
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns the intersection point of segment AB with segment CD.
     * @param a1 The starting point of the first segment.
     * @param b1 The ending point of the first segment.
     * @param a2 The starting point of the second segment.
     * @param b2 The ending point of the second segment.
     * @return If exists, the intersection point of segment AB with segment CD. Otherwise null.
     */
    private Point getIntersection(Point a1, Point b1, Point a2, Point b2)
    {
        // NaN marks a vertical segment, whose slope cannot be computed.
        double v1 = Double.NaN;
        double v2 = Double.NaN;
        
        Point m = null;
        
        /* Calculate the tangents of both lines AB and CD. */
        
        if (b1.x != a1.x)
        {
            v1 = ((double) b1.y - (double) a1.y) / ((double) b1.x - (double) a1.x);
        }
        
        if (b2.x != a2.x)
        {
            v2 = ((double) b2.y - (double) a2.y) / ((double) b2.x - (double) a2.x);
        }
        
        /* Calculate the intersection point. */
        
        if ((Double.isNaN(v1) == false) && (Double.isNaN(v2) == false))
        {
            // With equal slopes, parallel or collinear segments give no point. Two vertical
            // segments give none either.
            double diff = (v1 - v2);
            
            if (diff != 0)
            {
                double x = (((double) a2.y - (double) a1.y + v1 * (double) a1.x - v2 * (double) a2.x) / diff);
                
                // Point holds integer coordinates, so the crossing is stored in whole pixels.
                m = new Point(x, (double) a1.y + v1 * (x - (double) a1.x));
            }
        }
        else if (Double.isNaN(v1) == false)
        {
            // Only CD is vertical, so the crossing lies at CD's x on line AB. Example: AB
            // (0,0)-(10,0) and CD (5,-5)-(5,5) give (5,0).
            m = new Point((double) a2.x, (double) a1.y + v1 * ((double) a2.x - (double) a1.x));
        }
        else if (Double.isNaN(v2) == false)
        {
            m = new Point((double) a1.x, (double) a2.y + v2 * ((double) a1.x - (double) a2.x));
        }
        
        /* Check if intersection point is within AB and CD. */
        
        if (m != null)
        {
            // The crossing of the two lines may lie beyond either segment's ends, and such points
            // are dropped.
            if ((containsPoint(a1, b1, m) == false) || (containsPoint(a2, b2, m) == false))
            {
                m = null;
            }
        }
        
        return m;
    }
    

    /**
     * Returns true if and only if point M is contained within the segment AB. The caller must ensure that M is on the line through A and B.
     * @param a The starting point of the segment.
     * @param b The ending point of the segment.
     * @param m The point to look for within the segment.
     * @return True if and only if point M is contained within the segment AB
     */
    private boolean containsPoint(Point a, Point b, Point m)
    {
        /* Is M within the bounds of AB ? */
        if ((m.x >= Math.min(a.x, b.x)) && (m.x <= Math.max(a.x, b.x)) && (m.y >= Math.min(a.y, b.y)) && (m.y <= Math.max(a.y, b.y)))
        {
            // The bounding box test is enough only because M already lies on the line. The bounds
            // are inclusive, so a crossing exactly at an endpoint is accepted.
            return true;
        }

        return false;
    }
    
    /**
     * Get the sides (segments) of the specified rectangle.
     * @param r The rectangle to get the sides.
     * @return The sides (segments) of the specified rectangle.
     */
    private Point [][] getSegments(Rectangle r)
    {
        // Clockwise order (top, right, bottom, left) fixes the search order in getIntersection.
        Point p1 = r.getTopLeft();
        Point p2 = r.getTopRight();
        Point p3 = r.getBottomRight();
        Point p4 = r.getBottomLeft();
        
        return new Point [][] {{p1, p2}, {p2, p3}, {p3, p4}, {p4, p1}};
    }
    
    /**
     * Returns a sub-list of the specified list,
     * because PointList does not support sub-list operation.
     * 
     * @param pl The point list to get the sub-list from.
     * @param startIndex The starting index for the sub-list.
     * @param endIndex The ending index for the sub-list.
     * @return The sub-list of the specified list.
     */
    private PointList subList(PointList pl, int startIndex, int endIndex)
    {
        // Both indexes are inclusive, so startIndex == endIndex yields a single point.
        PointList result = new PointList(endIndex - startIndex + 1);
        
        for (int i = startIndex; i <= endIndex; i++)
        {
            result.addPoint(pl.getPoint(i));
        }
        
        return result;
    }
    
    /**
     *  dispose tool method (to clear resources)
     */
    public void dispose()
    {
        // Releases the label font created in the constructor. The label must not be painted after
        // this.
        countInfoFont.dispose();
    }
}
