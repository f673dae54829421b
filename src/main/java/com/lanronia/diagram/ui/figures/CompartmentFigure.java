/*
 * Draws a white compartment that stacks its children vertically, aligned to the top left. After
 * every add, the children are re-sorted by label text. Its border draws only a top separator line,
 * in the color of the parent figure's border.
 */
package com.lanronia.diagram.ui.figures;

import java.util.Collections;
import java.util.Comparator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Color;

/**
 * A class to implement custom Figures without defining a drawer.
 * 
 * 
 */
public class CompartmentFigure extends AbstractFigure {
	/**
	 * Standard constructor.
	 *
	 */
	public CompartmentFigure(Figure parent) {
		FlowLayout layout = new FlowLayout();
		layout.setMinorAlignment(FlowLayout.ALIGN_LEFTTOP);
		layout.setStretchMinorAxis(false);
		layout.setMinorSpacing(0);
		layout.setHorizontal(false);
		
		setLayoutManager(layout); 
		setBorder(new CompartmentFigureBorder(parent));
		setBackgroundColor(ColorConstants.white);
		setForegroundColor(ColorConstants.black);
	}
	
	public void add(IFigure figure, Object constraint, int index) {
		super.add(figure, constraint, index);
		// Only Label children are compared, and any other pair counts as equal. Because the sort
		// is stable, "id" added after "name" ends up ordered as "id", "name".
		Collections.sort(getChildren(), new Comparator<Object>() {
			public int compare(Object arg0, Object arg1) {
				// Sorted by alphabetical order when added
				if (arg0 != null && arg1 != null) {
					if (arg0 instanceof Label && arg1 instanceof Label) {
						return ((Label) arg0).getText().compareTo(((Label) arg1).getText());
					}
				}
				return 0;
			}
		});
	}
	
	private static class CompartmentFigureBorder extends LineBorder {
		private Figure parent;
		
		public CompartmentFigureBorder(Figure parent) {
			this.parent = parent;
		}
		
		/**
		 * The insets are fixed at 3 pixels on top and 2 on the other sides, whatever the line
		 * width.
		 */
		public Insets getInsets(IFigure figure) {
			return new Insets(3, 2, 2, 2);
		}
		
		public Color getColor() {
		    // The color follows the parent's current border, so a selection recolor also recolors
		    // the separator. The parent border must be a LineBorder.
		    return ((LineBorder) parent.getBorder()).getColor();
		}
		
		public void paint(IFigure figure, Graphics graphics, Insets insets) {
			graphics.setForegroundColor(getColor());
			graphics.drawLine(getPaintRectangle(figure, insets).getTopLeft(), tempRect.getTopRight());
		}
	}
}
