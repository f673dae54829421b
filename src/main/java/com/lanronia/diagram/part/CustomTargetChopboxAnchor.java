/*
 * Connection anchor that, with the selfJoin flag set, fixes the connection end at the middle of
 * the owner's right edge. Without the flag it acts as a normal ChopboxAnchor.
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
public class CustomTargetChopboxAnchor extends ChopboxAnchor {
    private final boolean selfJoin;

    public CustomTargetChopboxAnchor(IFigure owner, boolean selfJoin) {
        super(owner);
        this.selfJoin = selfJoin;
    }

    @Override
    public Point getLocation(Point reference) {
        if (this.selfJoin) {
            // The shared SINGLETON rectangle is overwritten here. For box (10,20,100,40), the
            // adjusted rectangle is (9,19,101,41), giving (9+101, round(39.5)) = (110,40) before
            // absolute translation.
            Rectangle r = Rectangle.SINGLETON;
            r.setBounds(getBox());
            r.translate(-1, -1);
            r.resize(1, 1);
            getOwner().translateToAbsolute(r);
            float centerY = r.y + .5f * r.height;
            return new Point(r.x + r.width, Math.round(centerY));
        }

        return super.getLocation(reference);
    }

    @Override
    public Point getReferencePoint() {
        if (selfJoin) {
            // This is the right-edge midpoint, matching getLocation: centre (60,40) plus half the
            // width, 50, gives (110,40).
            Point ref = getBox().getCenter();
            ref.x += getBox().width / 2;
            getOwner().translateToAbsolute(ref);

            return ref;
        }

        return super.getReferencePoint();
    }
}
