/*
 * Query container part for a view: it builds a ViewFigure tinted by how deeply the view is nested
 * in queries.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.View;
import com.lanronia.diagram.ui.figures.ViewFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;

import org.eclipse.draw2d.IFigure;

public class ViewPart extends AbstractQueryContainerPart {
	public ViewPart(DiagramHoverInformationControlManager hoverManager) {
		super(hoverManager);
	}

	@Override
	protected IFigure createFigure() {
		View view = (View) getContainerNodeObject();		
		int depth = getQueryDepth(view);       
		// For depth 3, 255 - 8 * 3 gives 231, so the values are 231, 255 and 231. Depth 20 wraps
		// back to 255.
		ViewFigure fig = new ViewFigure(view, 255 - 8 * (depth % 20), 255,  255 - 8 * (depth % 20));		
		setupFigure(fig);

		return fig;
	}		
}
