/*
 * Opaque freeform layer that holds the top-level figures of the diagram, keeps a flag for whether
 * counts are shown, and passes disposal on to its direct children.
 */
package com.lanronia.diagram.ui.figures;

import org.eclipse.draw2d.FreeformLayer;

public class RootQueryFigure extends FreeformLayer {
	
	private boolean isCountVisible;
	
	public RootQueryFigure() {
		super();
		setOpaque(true);
	}
	
	public void dispose() {
       // Only direct children of the two known types are disposed; other children are skipped, and
       // deeper figures are left to those children.
       for (Object obj : getChildren()) {
        	if (obj instanceof AbstractFigure) {
				((AbstractFigure) obj).dispose();
			} else if (obj instanceof AbstractObjectProperty) {
				((AbstractObjectProperty) obj).dispose();
			}
        }
	}

	public void setCountVisible(boolean isCountVisible) {
		this.isCountVisible = isCountVisible;
	}

	public boolean isCountVisible() {
		return isCountVisible;
	}
	
}
