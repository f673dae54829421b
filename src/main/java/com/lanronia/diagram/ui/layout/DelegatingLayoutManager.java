package com.lanronia.diagram.ui.layout;

import com.lanronia.diagram.part.IManagedContainerPart;
import com.lanronia.diagram.part.RootQueryPart;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Layout manager of the root figure and of open query containers. While the part asks for the
 * default layout, the part's children are placed by the directed graph layout, which ends by
 * switching the part to its own layout; from then on the children keep the bounds they have or the
 * constraints they are given, as with an XYLayout.
 */
public class DelegatingLayoutManager extends AbstractLayout {

	private IManagedContainerPart part;
	/**
	 * Holds the constraints and lays out the children while the part is not on the default layout.
	 * The root is a freeform layer.
	 */
	private XYLayout xyLayout;

	public DelegatingLayoutManager(IManagedContainerPart part) {
		this.part = part;
		xyLayout = part instanceof RootQueryPart ? new FreeformLayout() : new XYLayout();
	}

	@Override
	public void layout(IFigure container) {
		if (part.isDefaultLayout()) {
			new DirectedGraphLayoutVisitor().layoutDiagram(part);
		} else {
			xyLayout.layout(container);
		}
	}

	/**
	 * The graph layout sets the children's bounds without constraints, so the size reaches the
	 * right and bottom of the children where they are, measured from the container's location, as
	 * well as their constraints. A child still left of or above the container (not laid out yet)
	 * adds nothing.
	 */
	@Override
	protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
		// The parent's graph layout measures an open query before draw2d would lay out its
		// children, so they are laid out first; they move along when the parent places the query.
		if (part.isDefaultLayout() && !(part instanceof RootQueryPart)) {
			layout(container);
		}
		Dimension size = new Dimension();
		for (Object child : container.getChildren()) {
			Rectangle bounds = ((IFigure) child).getBounds();
			size.width = Math.max(size.width, bounds.right() - container.getBounds().x);
			size.height = Math.max(size.height, bounds.bottom() - container.getBounds().y);
		}
		Insets insets = container.getInsets();
		return size.expand(insets.right, insets.bottom)
				.union(getBorderPreferredSize(container))
				.union(xyLayout.getPreferredSize(container, wHint, hHint));
	}

	@Override
	public Object getConstraint(IFigure child) {
		return xyLayout.getConstraint(child);
	}

	@Override
	public void setConstraint(IFigure child, Object constraint) {
		super.setConstraint(child, constraint);
		xyLayout.setConstraint(child, constraint);
	}

	@Override
	public void remove(IFigure child) {
		super.remove(child);
		xyLayout.remove(child);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		xyLayout.invalidate();
	}

}
