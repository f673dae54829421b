package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.emf.CTE;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;

/**
 * A CTE Figure which holds columns. This is the Figure that sits on the canvas
 * 
 * 
 */
public class CTEFigure extends AbstractQueryContainerFigure {
	public CTEFigure(CTE cte, int r, int g, int b) {
		super(cte, r, g, b);
		borderColor = ColorConstants.lightBlue;
		insulatedColor = ColorConstants.lightBlue;
		normalImage = getCachedImage(ETSharedImageEnum.CTE);
		// The filtered image is loaded only for filtered CTEs, the only case in which showFiltered
		// uses it.
		if (cte.isFiltered()) {
			this.filteredImage = getCachedImage(ETSharedImageEnum.FILTERED_CTE);
			this.setIcon(filteredImage);
		} else {
			setIcon(normalImage);
		}
		// The style is set on the lazily created border and survives selection changes, which set
		// only colour and width.
		getBorder().setStyle(Graphics.LINE_DASH);
	}
}
