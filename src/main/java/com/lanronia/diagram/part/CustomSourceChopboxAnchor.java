/*
 * Connection anchor that, with the selfJoin flag set, fixes the connection end at the bottom
 * centre of the owner's box. Without the flag it acts as a normal ChopboxAnchor.
 */
package com.lanronia.diagram.part;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Custom chopbox anchor
 * 
 */
public class CustomSourceChopboxAnchor extends ChopboxAnchor {
    private final boolean selfJoin;

    public CustomSourceChopboxAnchor(IFigure owner, boolean selfJoin) {
        super(owner);
        this.selfJoin = selfJoin;
    }

    @Override
    public Point getLocation(Point reference) {
        if (selfJoin) {
            // The shared SINGLETON rectangle is overwritten here. For box (10,20,100,40), the
            // one-pixel shift and grow give (9,19,101,41), so the point before absolute
            // translation is (round(59.5), 19+41) = (60,60).
            Rectangle r = Rectangle.SINGLETON;
            r.setBounds(getBox());
            r.translate(-1, -1);
            r.resize(1, 1);
            getOwner().translateToAbsolute(r);
            float centerX = r.x + .5f * r.width;
            return new Point(Math.round(centerX), r.y + r.height);
        }

        return super.getLocation(reference);
    }

    @Override
    public Point getReferencePoint() {
        if (selfJoin) {
            // This is the same bottom centre as getLocation: for that box, centre (60,40) plus
            // half the height, 20, gives (60,60).
            Point ref = getBox().getCenter();
            ref.y += getBox().height / 2;
            getOwner().translateToAbsolute(ref);

            return ref;
        }

        return super.getReferencePoint();
    }
}
