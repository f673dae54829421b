package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * A class to represent a column of a given database object.
 * 
 * 
 */
public class ColumnFigure extends AbstractObjectProperty {
	/**
	 * Basic constructor.
	 *
	 * @param columnName
	 * @param tooltip 
	 * @param filtered
	 */
	public ColumnFigure(String columnName, String tooltip, boolean filtered) {
		super(columnName);
		setOpaque(true);
		// A filtered column gets the filtered icon; the choice is fixed at construction.
		setIcon(getCachedImage(filtered ? ETSharedImageEnum.FILTERED_COLUMN : ETSharedImageEnum.COLUMN));
		setToolTip(new TooltipFigure(tooltip));
	}
	
	public void markAsSecondary() {
		// Same colour as markAsCandidate.
		setForegroundColor(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
	}
}
