/*
 * SWTGraphics that measures strings with textExtent on the GC it wraps, which also expands tabs
 * and line breaks.
 */
package com.lanronia.diagram.ui.editor;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class CustomSWTGraphics extends SWTGraphics implements CustomGraphics {

	private GC gc;
	
	public CustomSWTGraphics(GC c) {
		super(c);
		gc = c;
	}

	@Override
	public Point stringExtent(String string) {
		return gc.textExtent(string);
	}
}
