package com.lanronia.diagram.part;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.ZoomManager;

public class CustomZoomManager extends ZoomManager {
    /**
     * This captures the default levels before setZoomLevels replaces them. Every recompute starts
     * from this list and is capped by its last (highest) entry.
     */
    private double[] originalZoomLevels = super.getZoomLevels();

    private Point zoomCenter;

    public CustomZoomManager(ScalableFigure pane, Viewport viewport) {
        super(pane, viewport);
    }

    /**
     * @param p
     *            the center point on the canvas of the desired viewport position
     */
    public void centerOn(Point p) {
        // A null point means the centre of the current client area.
        zoomCenter = p != null ? p : getViewport().getClientArea().getCenter();
    }

    public void updateZoomActions() {
        fireZoomChanged();
    }

    /**
     * Builds the levels from the highest default level down to the zoom at which the whole diagram
     * fits the viewport.
     */
    public void initializeZoomLevels() {
        IFigure f = getScalableFigure();
        Dimension oSize = getViewport().getClientArea().getSize();

        // dimension of desired canvas, at current zoom level
        Dimension diagramSize;
        if (f instanceof FreeformFigure) {
            // The union with (0,0) makes the extent always include the origin.
            diagramSize = ((FreeformFigure) f).getFreeformExtent().getCopy().union(0, 0).getSize();
        } else {
            diagramSize = f.getPreferredSize().getCopy();
        }

        // remove border from desired canvas size
        diagramSize.width -= f.getInsets().getWidth();
        diagramSize.height -= f.getInsets().getHeight();

        // remove border of canvas as well
        while (f != getViewport()) {
            oSize.width -= f.getInsets().getWidth();
            oSize.height -= f.getInsets().getHeight();

            f = f.getParent();
        }

        // diagramSize is measured at the current zoom, so multiplying by getZoom() gives an
        // absolute zoom. Example: an 800 wide area and a 1600 wide diagram at zoom 1.0 give 0.5.
        double minZoom = Math.min(
                Math.min(oSize.width * getZoom() / diagramSize.width, originalZoomLevels[originalZoomLevels.length - 1]),
                Math.min(oSize.height * getZoom() / diagramSize.height,
                        originalZoomLevels[originalZoomLevels.length - 1]));

        // shrink slightly and round to two decimals
        BigDecimal decimalMin = BigDecimal.valueOf(minZoom - 0.05);
        decimalMin = decimalMin.setScale(2, RoundingMode.HALF_UP);
        minZoom = decimalMin.doubleValue();

        // round values above 90% up to 100%
        minZoom = minZoom > 0.9 ? 1 : minZoom;

        // Example: defaults 0.25, 0.5, 0.75, 1.0 and a fit zoom of 0.45 (0.5 - 0.05) give 1.0,
        // 0.75, 0.5, 0.45.
        List<Double> zoomLevels = new ArrayList<Double>();
        for (int i = originalZoomLevels.length - 1; i >= 0; i--) {
            double zoomStep = originalZoomLevels[i];
            // A default level within 10% above minZoom is replaced by minZoom, and the loop stops.
            if (zoomStep > minZoom * 1.1) {
                zoomLevels.add(zoomStep);
            } else {
                // no point in adding levels lower that the current
                zoomLevels.add(minZoom);
                break;
            }
        }
        // excessive situation, when somehow we have larger zoom level at the end
        if (zoomLevels.get(zoomLevels.size() - 1) > minZoom) {
            zoomLevels.add(minZoom);
        }

        // The list was built from high to low; it is reversed to ascending order.
        Collections.reverse(zoomLevels);

        double[] zoomLevelArray = new double[zoomLevels.size()];
        for (int i = 0; i < zoomLevels.size(); i++) {
            zoomLevelArray[i] = zoomLevels.get(i);
        }

        setZoomLevels(zoomLevelArray);
    }

    /**
     * Zooms out one step at a time until the freeform extent fits fitW × fitH or no lower level
     * exists. The figure must be a FreeformFigure.
     */
    public void setZoomLevels(int fitH, int fitW) {
        ScalableFigure f = getScalableFigure();

        Dimension actual;
        do {
            if (!canZoomOut()) {
                return;
            }

            zoomOut();
            actual = ((FreeformFigure) f).getFreeformExtent().getCopy().union(0, 0).getSize();
        } while (actual.width > fitW || actual.height > fitH);
    }

    @Override
    protected void primSetZoom(double zoom) {
        if (zoomCenter == null) {
            zoomCenter = getViewport().getClientArea().getCenter();
        }

        // This keeps zoomCenter at the same screen spot. Example: zoom 1 to 2 with centre
        // (400,300) equal to the client centre shifts the view by (400,300).
        double prevZoom = getZoom();
        Point p1 = zoomCenter.getCopy();
        // A centre serves one zoom only; the next one starts from the then current client centre.
        zoomCenter = null;
        Point p2 = getViewport().getViewLocation();
        // The client centre is read before the zoom changes. Reading it afterwards would give the
        // scaled position.
        Point loc = getViewport().getClientArea().getCenter();

        super.primSetZoom(zoom);

        p1.scale(zoom / prevZoom);
        Dimension dif = p1.getDifference(loc);
        p2.x += dif.width;
        p2.y += dif.height;
        setViewLocation(p2);
    }

    /**
     * Wrapper for protected method to allow public access
     */
    public void setZoom(double zoom) {
        // The value goes straight to primSetZoom, so it is not limited to the range of the zoom
        // levels.
        primSetZoom(zoom);
    }

    /**
     * Recalculates the zoom levels before checking
     */
    @Override
    public boolean canZoomOut() {
        // The levels are rebuilt on every check because the viewport or diagram size may have
        // changed since the last one.
        initializeZoomLevels();
        return super.canZoomOut();
    }

    @Override
    public boolean canZoomIn() {
        initializeZoomLevels();
        return super.canZoomIn();
    }
}
