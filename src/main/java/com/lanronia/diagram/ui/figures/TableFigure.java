/*
 * Container node figure for a table, with a red insulated color and a one-pixel solid border in
 * the inherited border color. The public constructor picks the filtered or plain table icon from
 * the table's filtered flag and stores the table as the node's model. The private constructor uses
 * the plain icon and starts expanded.
 */
package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.emf.Table;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.LineBorder;

public class TableFigure extends AbstractContainerNodeFigure {

	private TableFigure(String name) {
		super(name, false);
		insulatedColor = ColorConstants.red;
		setIcon(getCachedImage(ETSharedImageEnum.TABLE));
		setExpanded(true);
	}
	
	public TableFigure(Table table){
		super(table.toString(), table.isFiltered());
		insulatedColor = ColorConstants.red;
		
		normalImage = getCachedImage(ETSharedImageEnum.TABLE);
		if(table.isFiltered()){
			filteredImage = getCachedImage(ETSharedImageEnum.FILTERED_TABLE);
			setIcon(filteredImage);
		}else{
			setIcon(normalImage);
		}
		containerNodeObject = table;
	}

	@Override
	public LineBorder getBorder(){
		if(border == null){
			// Created once on first request, using borderColor as it stands at that moment.
			border = new LineBorder(borderColor, 1);
		}
		
		return (LineBorder)border;
	}
}
