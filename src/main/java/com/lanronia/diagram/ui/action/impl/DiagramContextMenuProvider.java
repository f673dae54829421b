/*
 * Builds the diagram's context menu each time it opens, from actions looked up by identifier in
 * the registry given at construction. A mouse-move listener keeps the last pointer position, and
 * buildContextMenu finds the edit part under that point. Over a query container, the shared
 * open/close action is bound to that part and listed first. A fixed order follows: layout, a
 * direction submenu checked from the root query part, the plan toggle when a valid plan exists,
 * then count, display and zoom actions.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.part.AbstractQueryContainerPart;
import com.lanronia.diagram.part.RootQueryPart;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;
import com.lanronia.diagram.ui.layout.LayoutDirection;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * An <code>ContextMenuProvider</code> provides an implementation of a context
 * menu that listens to the context menu request event.
 * 
 */
public class DiagramContextMenuProvider  extends ContextMenuProvider 
{
	private ActionRegistry actionRegistry;
	
	/**
	 * Last pointer position in the viewer control's coordinates; it stays at the origin until the
	 * mouse first moves.
	 */
	private Point point;

	public DiagramContextMenuProvider(EditPartViewer viewer,
			ActionRegistry registry) {
		super(viewer);
		point = new Point();
		actionRegistry = registry;
		// The position is tracked on every move because buildContextMenu receives no location; at
		// menu time it holds the last move before the right-click.
		viewer.getControl().addMouseMoveListener(new MouseMoveListener(){
			public void mouseMove(MouseEvent e) {
				point = new Point(e.x, e.y);
			}
		});
	}
	
	public void buildContextMenu(IMenuManager menu) {
		
		final EditPart target = getViewer().findObjectAt(point);
		
		// The single registered OPEN_CLOSE_QUERY action is retargeted to the clicked part before
		// it is shown, so it always acts on the container clicked last.
		if(target != null && target instanceof AbstractQueryContainerPart){
			IAction action = actionRegistry.getAction(ActionConstants.OPEN_CLOSE_QUERY);
			if(action != null && action instanceof OpenCloseQueryAction) 
			{
				((OpenCloseQueryAction)action).setPart( (AbstractQueryContainerPart)target );
				menu.add(action);
				menu.add(new Separator());
			}
		}
		
		MenuManager layoutDirectionMenu;
		
		// Every identifier fetched here must already be registered in the registry when the menu
		// is built.
		menu.add(actionRegistry.getAction(ActionConstants.LAYOUT));
		
		layoutDirectionMenu = new MenuManager(
				Messages.LayoutDirectionAction,
				ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.LAYOUT_DIRECTION), 
				Messages.LayoutDirectionAction);
		menu.add(layoutDirectionMenu);
		
		IAction layoutDirectionDownAction = actionRegistry.getAction(ActionConstants.LAYOUT_DIRECTION_DOWN);
		IAction layoutDirectionUpAction = actionRegistry.getAction(ActionConstants.LAYOUT_DIRECTION_UP);
		IAction layoutDirectionLeftAction = actionRegistry.getAction(ActionConstants.LAYOUT_DIRECTION_LEFT);
		IAction layoutDirectionRightAction = actionRegistry.getAction(ActionConstants.LAYOUT_DIRECTION_RIGHT);
		
		// Checked states are set only when the root edit part has children; otherwise the radio
		// items keep their previous states.
		if(!getViewer().getRootEditPart().getChildren().isEmpty()){
			// The first child of the root edit part is cast to RootQueryPart, the same part the
			// actions reach through the viewer contents.
			RootQueryPart rootQueryPart = (RootQueryPart)getViewer().getRootEditPart().getChildren().get(0);
			
			// Each item is checked only when its direction equals the current one; for example,
			// direction LEFT checks only the left item.
			layoutDirectionDownAction.setChecked(rootQueryPart.getLayoutDirection() == LayoutDirection.DOWN);
			layoutDirectionUpAction.setChecked(rootQueryPart.getLayoutDirection() == LayoutDirection.UP);
			layoutDirectionLeftAction.setChecked(rootQueryPart.getLayoutDirection() == LayoutDirection.LEFT);
			layoutDirectionRightAction.setChecked(rootQueryPart.getLayoutDirection() == LayoutDirection.RIGHT);
		}
		
		// Items appear in the order down, up, left, right, whatever the lookup order above.
		layoutDirectionMenu.add(layoutDirectionDownAction);
		layoutDirectionMenu.add(layoutDirectionUpAction);
		layoutDirectionMenu.add(layoutDirectionLeftAction);
		layoutDirectionMenu.add(layoutDirectionRightAction);
		
		menu.add(new Separator());
		
		// The plan toggle is offered only when the RootQuery model has main explain-plan nodes and
		// its plan is not marked invalid.
		if (!((RootQuery)getViewer().getContents().getModel()).getMainExplainPlanNodes().isEmpty() && !((RootQuery)getViewer().getContents().getModel()).isPlanInvalid()){
			menu.add(actionRegistry.getAction(ActionConstants.SHOW_HIDE_PLAN));
			menu.add(new Separator());
		}
		
		menu.add(actionRegistry.getAction(ActionConstants.SHOW_HIDE_COUNT));
		menu.add(new Separator());
		
		menu.add(actionRegistry.getAction(ActionConstants.EXPAND_COLLAPSE));
		
		menu.add(actionRegistry.getAction(ActionConstants.OPEN_CLOSE_ALL_QUERIES));
		
		menu.add(actionRegistry.getAction(ActionConstants.SHOW_HIDE));
		
		menu.add(actionRegistry.getAction(ActionConstants.SHOW_OWNER));
		
		menu.add(actionRegistry.getAction(ActionConstants.HIDE_QUERY_NAMES));
		
		menu.add(new Separator());
		
		menu.add(actionRegistry.getAction(ActionConstants.ZOOM_IN));
		
		menu.add(actionRegistry.getAction(ActionConstants.ZOOM_OUT));
	}
}
