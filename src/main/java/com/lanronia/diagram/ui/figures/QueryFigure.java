/*
 * Container figure for a subquery, drawn with a dashed light gray border, a gray insulated color
 * and a subquery icon. The model-backed constructor keeps both the plain and the filtered icon in
 * inherited fields and shows the filtered one when the query is filtered. The name-only
 * constructor uses the plain icon and starts expanded.
 */
package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.emf.SubQuery;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;

public class QueryFigure extends AbstractQueryContainerFigure {

	protected QueryFigure(String name, int r, int g, int b) {
		super(name, r, g, b);
		borderColor = ColorConstants.lightGray;
		insulatedColor = ColorConstants.gray;
		setIcon(getCachedImage(ETSharedImageEnum.SUBQUERY));
		getBorder().setStyle(Graphics.LINE_DASH);
		setExpanded(true);
	}
	
	public QueryFigure(SubQuery query, int r, int g, int b) {
		super(query, r, g, b);
		borderColor = ColorConstants.lightGray;
		insulatedColor = ColorConstants.gray;
		
		normalImage = getCachedImage(ETSharedImageEnum.SUBQUERY);
		if(query.isFiltered()){
			filteredImage = getCachedImage(ETSharedImageEnum.FILTERED_SUBQUERY);
			setIcon(filteredImage);
		}else{
			setIcon(normalImage);
		}
		getBorder().setStyle(Graphics.LINE_DASH);

	}

}
