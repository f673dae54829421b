/*
 * Container figure for a view, with a dark green border, a green insulated color and a view icon.
 * The model-backed constructor picks the filtered or plain icon from the view's filtered flag and
 * stores the view as the node's model. The name-only constructor uses the plain icon and starts
 * expanded.
 */
package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.emf.View;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.draw2d.ColorConstants;

public class ViewFigure extends AbstractQueryContainerFigure {

	protected ViewFigure(String name, int r, int g, int b) {
		super(name, r, g, b);
		borderColor = ColorConstants.darkGreen;
		insulatedColor = ColorConstants.green;
		setIcon(getCachedImage(ETSharedImageEnum.VIEW));
		setExpanded(true);
	}
	public ViewFigure(View view, int r, int g, int b) {
		super(view, r, g, b);

		borderColor = ColorConstants.darkGreen;
		insulatedColor = ColorConstants.green;
		normalImage = getCachedImage(ETSharedImageEnum.VIEW);
		if(view.isFiltered()){
			filteredImage = getCachedImage(ETSharedImageEnum.FILTERED_VIEW);
			setIcon(filteredImage);
		}else{
			setIcon(normalImage);
		}
		containerNodeObject = view;
	}
}
