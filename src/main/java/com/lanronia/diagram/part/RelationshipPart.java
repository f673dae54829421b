/*
 * Draws one relationship between two diagram nodes as a GEF connection whose line colour and end
 * decorations come from the relationship's type and cardinality. createFigure builds the polyline,
 * takes a router from the root query part and applies the style, and it hooks a hover listener
 * that feeds text to the shared hover manager. setSelected makes the line and its decorations
 * thicker or thinner. On a change to or from primary selection it marks or clears the matching
 * column parts in the containers at both ends. getAdapter turns type and cardinality into an
 * EnumRelType value for layout code.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.Cardinality;
import com.lanronia.diagram.emf.EnumRelationshipType;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.ui.figures.CrowsFootDecoration;
import com.lanronia.diagram.ui.figures.CustomPolylineConnection;
import com.lanronia.diagram.ui.figures.ExistsDecoration;
import com.lanronia.diagram.ui.figures.FullOuterJoinDecoration;
import com.lanronia.diagram.ui.figures.OuterJoinDecoration;
import com.lanronia.diagram.ui.figures.RootQueryFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.hover.DiagramHoverTextCreator;
import com.lanronia.diagram.ui.layout.graph.EnumRelType;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class RelationshipPart extends AbstractConnectionEditPart {

	public RelationshipPart(DiagramHoverInformationControlManager hoverManager) {
		super();
		fHoveringControlManager = hoverManager;
	}

	@Override
	public void activate() {
		super.activate();
	}

	@Override
	public void deactivate() {
		super.deactivate();
	}

	@Override
	protected void createEditPolicies() {
	}

	@Override
	protected IFigure createFigure() {

		Relationship r = getRelationship();

		// The viewer contents must be a RootQueryPart. Calling its getFigure here creates the root
		// figure, and with it the routers read just below, if they don't exist yet.
		RootQueryPart rqp = (RootQueryPart) getViewer().getRootEditPart().getContents();
		CustomPolylineConnection conn = new CustomPolylineConnection(r, (RootQueryFigure) rqp.getFigure());
		// A self join links a node to itself and gets the root's Manhattan router. All other
		// relationships share the root's shortest-path router.
		if (r.isSelfJoin()) {
			conn.setConnectionRouter(rqp.getManhattanRouter());
		} else {
			conn.setConnectionRouter(rqp.getShortestPathRouter());
		}
		setStyle(conn);
		// Hover text is rebuilt on each hover from the current model and the manager's current
		// count setting, so it is never stale. Leaving the line hides it.
		conn.addMouseMotionListener(new MouseMotionListener.Stub() {
			@Override
			public void mouseExited(MouseEvent me) {
				fHoveringControlManager.showInformation(false);
			}

			@Override
			public void mouseHover(MouseEvent me) {
				String text = DiagramHoverTextCreator.getDisplayText(getRelationship(),
						fHoveringControlManager.isShowCountInformation());
				fHoveringControlManager.setText(text);
				fHoveringControlManager.showInformation(true);
			}
		});

		return conn;
	}

	/**
	 * The decorations chosen here are kept in fields so setSelected can later change their line
	 * width. For NONE, INDETERMINATE gets red crow's feet at both ends, MASTERDETAIL gets a crow's
	 * foot at the target only with the default colour, and ONETOONE turns blue with no decoration.
	 */
	private void setStyle(CustomPolylineConnection conn) {
		// An indirect relationship gets the current bounds of the figures of its parent
		// relationship's source and target objects, looked up through the viewer's edit part
		// registry.
		if (getRelationship().isIndirect()) {
			IFigure sourcefigure = ((AbstractGraphicalEditPart) getViewer().getEditPartRegistry().get(
					getRelationship().getParent().getSourceObject())).getFigure();
			IFigure targetfigure = ((AbstractGraphicalEditPart) getViewer().getEditPartRegistry().get(
					getRelationship().getParent().getTargetObject())).getFigure();
			conn.setLinkedRectangles(sourcefigure.getBounds(), targetfigure.getBounds());
		}

		if (getRelationship().getType() == EnumRelationshipType.EXISTS
				|| getRelationship().getType() == EnumRelationshipType.NOTEXISTS) {
			sourceDecoration = new ExistsDecoration(conn, getRelationship().getType());
			targetDecoration = new PolygonDecoration();
			conn.setForegroundColor(ColorConstants.lightBlue);
		} else if (getRelationship().getType() == EnumRelationshipType.OUTER) {
			sourceDecoration = new OuterJoinDecoration();
			targetDecoration = new PolygonDecoration();
			conn.setForegroundColor(ColorConstants.blue);
		} else if (getRelationship().getType() == EnumRelationshipType.FULLOUTER) {
			sourceDecoration = new FullOuterJoinDecoration();
			targetDecoration = new FullOuterJoinDecoration();
			conn.setForegroundColor(ColorConstants.blue);
		} else if (getRelationship().getType() == EnumRelationshipType.NONE) {
			if (getRelationship().getCardinality() == Cardinality.INDETERMINATE) {
				targetDecoration = new CrowsFootDecoration();
				sourceDecoration = new CrowsFootDecoration();
				conn.setForegroundColor(ColorConstants.red);
			} else if (getRelationship().getCardinality() == Cardinality.MASTERDETAIL) {
				targetDecoration = new CrowsFootDecoration();
			} else if (getRelationship().getCardinality() == Cardinality.ONETOONE) {
				conn.setForegroundColor(ColorConstants.blue);
			}
		}
		// A decoration stays null when the type and cardinality pick none. The cast needs each
		// chosen Polyline to also be a RotatableDecoration.
		if (sourceDecoration != null) {
			conn.setSourceDecoration((RotatableDecoration) sourceDecoration);
		}
		if (targetDecoration != null) {
			conn.setTargetDecoration((RotatableDecoration) targetDecoration);
		}
		conn.setLineWidth(1);
	}

	protected Relationship getRelationship() {
		return (Relationship) getModel();
	}

	/**
	 * Null when setStyle chose no decoration for that end, which is why setSelected checks them
	 * before use.
	 */
	private Polyline sourceDecoration;
	private Polyline targetDecoration;
	private DiagramHoverInformationControlManager fHoveringControlManager;

	@Override
	public void setSelected(int value) {
		// Read before super.setSelected runs at the end, so it still holds the previous state.
		int oldSel = this.getSelected();
		CustomPolylineConnection conn = (CustomPolylineConnection) getFigure();
		// Any value other than the three constants leaves all widths as they were, but the figure
		// is still repainted.
		switch (value) {
		case SELECTED_NONE:
			conn.setLineWidth(1);
			if (sourceDecoration != null)
				sourceDecoration.setLineWidth(1);
			if (targetDecoration != null)
				targetDecoration.setLineWidth(1);
			break;
		case SELECTED:
		case SELECTED_PRIMARY:
			conn.setLineWidth(2);
			if (sourceDecoration != null)
				sourceDecoration.setLineWidth(2);
			if (targetDecoration != null)
				targetDecoration.setLineWidth(2);
			break;
		}
		conn.repaint();

		// Columns are updated unless the old or new state is plain SELECTED, and a none-to-none
		// call is skipped. A primary relationship marks its columns SELECTED, and any other state
		// clears them.
		if (oldSel != EditPart.SELECTED && value != EditPart.SELECTED
				&& (oldSel != EditPart.SELECTED_NONE || value != EditPart.SELECTED_NONE)) {
			// Example: going from SELECTED_NONE to SELECTED_PRIMARY passes SELECTED, so the
			// columns light up. Going from SELECTED_PRIMARY back to SELECTED_NONE passes
			// SELECTED_NONE and clears them.
			recursivelySelect(getSource().getParent(), getRelationship(), value == SELECTED_PRIMARY ? SELECTED : SELECTED_NONE);
			// When both ends sit in the same parent, the first pass has already covered both
			// containers, because recursivelySelect matches the source object and the target
			// object.
			if (!getSource().getParent().equals(getTarget().getParent()))
				recursivelySelect(getTarget().getParent(), getRelationship(), value == SELECTED_PRIMARY ? SELECTED : SELECTED_NONE);
		}
		super.setSelected(value);
	}

	/**
	 * Looks only two levels down: the direct container children of rootpart whose node object is
	 * the same instance as either end of rel, and then their direct ColumnPart children. A column
	 * is changed only if it appears in rel's source or target column list and its state differs
	 * from value.
	 */
	private void recursivelySelect(EditPart rootpart, Relationship rel, int value) {
		for (Object o : rootpart.getChildren()) {
			if (o instanceof AbstractContainerNodePart) {
				AbstractContainerNodePart child = (AbstractContainerNodePart) o;
				// if a child of the root part is either of the DBObjects
				if (child.getContainerNodeObject() == rel.getSourceObject()
						|| child.getContainerNodeObject() == rel.getTargetObject()) {
					for (Object o2 : child.getChildren()) {
						if (o2 instanceof ColumnPart) {
							ColumnPart colpart = (ColumnPart) o2;
							if (rel.getSource().contains(colpart.getColumn())
									|| rel.getTarget().contains(colpart.getColumn())) {
								if (colpart.getSelected() != value)
									colpart.setSelected(value);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only a request for EnumRelType is answered here. EXISTS and NOTEXISTS map directly, while
	 * NONE, OUTER and FULLOUTER map by cardinality, so OUTER with MASTERDETAIL gives MASTERDETAIL.
	 * Any other cardinality gives INDETERMINATE. Other requests, or a type not listed, fall
	 * through to the superclass.
	 */
	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class type) {
		Object obj = null;
		if (type.equals(EnumRelType.class)) {
			switch (getRelationship().getType()) {
			case NONE:
				switch (getRelationship().getCardinality()) {
				case ONETOONE:
					obj = EnumRelType.ONETOONE;
					break;
				case MASTERDETAIL:
					obj = EnumRelType.MASTERDETAIL;
					break;
				default:
					obj = EnumRelType.INDETERMINATE;
				}
				break;
			case EXISTS:
				obj = EnumRelType.EXISTS;
				break;
			case NOTEXISTS:
				obj = EnumRelType.NOTEXISTS;
				break;
			case OUTER:
				switch (getRelationship().getCardinality()) {
				case ONETOONE:
					obj = EnumRelType.ONETOONE;
					break;
				case MASTERDETAIL:
					obj = EnumRelType.MASTERDETAIL;
					break;
				default:
					obj = EnumRelType.INDETERMINATE;
				}
				break;
			case FULLOUTER:
				switch (getRelationship().getCardinality()) {
				case ONETOONE:
					obj = EnumRelType.ONETOONE;
					break;
				case MASTERDETAIL:
					obj = EnumRelType.MASTERDETAIL;
					break;
				default:
					obj = EnumRelType.INDETERMINATE;
				}
				break;

			}

		}
		return obj != null ? obj : super.getAdapter(type);
	}
}
