/*
 * Edit part for a CTE whose figure is shaded by depth: each level lowers red and green by 8 from
 * 255, repeating every 20 levels, so depth 2 gives 239, 239, 255.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.CTE;
import com.lanronia.diagram.ui.figures.CTEFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;

import org.eclipse.draw2d.IFigure;

public class CTEPart extends AbstractQueryContainerPart {

	public CTEPart(DiagramHoverInformationControlManager fHoveringControlManager) {
		super(fHoveringControlManager);
	}
		
	protected IFigure createFigure() {
		CTE query = (CTE) getContainerNodeObject();
		int depth = getQueryDepth(query);
		// color shade varies with the nesting depth of the query
		CTEFigure figure = new CTEFigure(query,
				255 - 8 * (depth % 20), 
				255 - 8 * (depth % 20),
				255);

		setupFigure(figure);
		return figure;
	}

}
