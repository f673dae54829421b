package com.lanronia.diagram.ui.util;

import org.eclipse.draw2d.ToolTipHelper;
import org.eclipse.swt.widgets.Control;

/**
 * The tool tip helper of the diagram canvas.
 */
public class CustomToolTipHelper extends ToolTipHelper {

	public CustomToolTipHelper(Control control) {
		super(control);
	}
}
