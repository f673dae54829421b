/*
 * Builds the figure for a materialized view node, tinting it by how deeply the view sits among
 * nested queries and then applying the shared setup of the query container base class.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.MaterializedView;
import com.lanronia.diagram.ui.figures.MaterializedViewFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;

import org.eclipse.draw2d.IFigure;

public class MaterializedViewPart extends AbstractQueryContainerPart {

    public MaterializedViewPart(DiagramHoverInformationControlManager fHoveringControlManager) {
        super(fHoveringControlManager);
    }

    @Override
    protected IFigure createFigure() {
        MaterializedView mv = (MaterializedView)getContainerNodeObject();
        
        // copy what query parts do
        int level = getQueryDepth(mv);
        
        // Red and green drop by 8 for each depth level while blue stays 255, so deeper views turn
        // bluer. For example, level 3 gives (231, 231, 255). The modulo keeps the channels at 103
        // or above and wraps back to white at level 20.
        MaterializedViewFigure materializedViewFigure = new MaterializedViewFigure(mv, 255 - 8 * (level % 20), 
                255 - 8 * ( level % 20), 255);
        
        setupFigure(materializedViewFigure);
        
        return materializedViewFigure;
    }
}
