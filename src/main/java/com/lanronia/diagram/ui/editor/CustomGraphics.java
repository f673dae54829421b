/*
 * Interface for graphics that can measure the size a string occupies.
 */
package com.lanronia.diagram.ui.editor;

import org.eclipse.swt.graphics.Point;

public interface CustomGraphics {
	Point stringExtent(String string);
}
