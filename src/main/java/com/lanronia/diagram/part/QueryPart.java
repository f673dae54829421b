/*
 * Builds the figure for a subquery node, shading it grey by nesting depth and hiding its name when
 * the root query part asks for that.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.SubQuery;
import com.lanronia.diagram.ui.figures.QueryFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;

import org.eclipse.draw2d.IFigure;

public class QueryPart extends AbstractQueryContainerPart {
    public QueryPart(DiagramHoverInformationControlManager fHoveringControlManager) {
        super(fHoveringControlManager);
    }

    @Override
    protected IFigure createFigure() {
        SubQuery query = (SubQuery)getContainerNodeObject();
        int level = getQueryDepth(query);
        // All three channels equal 255 minus 8 per depth level, giving a neutral grey. For
        // example, level 2 gives (239, 239, 239), and the modulo wraps back to white at level 20.
        QueryFigure queryFigure = 
            new QueryFigure(query, 255 - 8 * (level % 20), 
                    255 - 8 * (level % 20), 
                    255 - 8 * (level % 20));
        // Assumes the viewer's contents part is a RootQueryPart; its hide-names setting is read
        // once, when the figure is created.
        queryFigure.setHideName(((RootQueryPart)getViewer().getContents()).isHideQueryNames());
        setupFigure(queryFigure);
        return queryFigure;
    }

}
