/*
 * Builds a fixed polyline template for a crow's-foot end: a short stem from x = -23 to -18 that
 * splits into three prongs reaching x = 0, all scaled by 0.6.
 */
package com.lanronia.diagram.ui.figures;

import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.draw2d.geometry.PointList;

/**
 * A crow's foot decoration for a polyline.
 */
public class CrowsFootDecoration extends PolylineDecoration {

    /**
     * Constructs a default crow's foot.
     */
    public CrowsFootDecoration() {
        PointList pl = new PointList();
        pl.addPoint(-23, 0);
        pl.addPoint(-18, 0);
        
        // Each outer prong goes out from (-18, 0) and back again, so one polyline draws all three
        // prongs without a break.
        pl.addPoint(0, -9);
        pl.addPoint(-18, 0);
        
        pl.addPoint(0, 9);
        pl.addPoint(-18, 0);
        
        pl.addPoint(0, 0);
        
        setScale(DiagramFigureUtils.SCALE, DiagramFigureUtils.SCALE);
        
        setTemplate(pl);
    }
}
