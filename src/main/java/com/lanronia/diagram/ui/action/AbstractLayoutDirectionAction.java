/*
 * Radio-style menu actions that set the root query part's layout direction to one of four values.
 * The abstract base stores the direction chosen at construction and applies it in doRun. The four
 * nested subclasses only supply a label, an identifier from ActionConstants and a LayoutDirection.
 * Running one sets that direction, then the inherited run refreshes the viewer's actions.
 */
package com.lanronia.diagram.ui.action;

import com.lanronia.diagram.ui.layout.LayoutDirection;

import org.eclipse.gef.EditPartViewer;

public abstract class  AbstractLayoutDirectionAction extends AbstractRefreshableAction
{
	private LayoutDirection layoutDirection;	

	public AbstractLayoutDirectionAction(String text, String id, LayoutDirection direction, EditPartViewer viewer) {
		// AS_RADIO_BUTTON makes the action checkable, and no image is passed; the context menu
		// sets the checked item to match the current direction.
		super(text, AS_RADIO_BUTTON, null, viewer);
	    setId(id);
		layoutDirection = direction;
	}
	
	public void doRun(Boolean forceShow) {
		// The null or forced argument is ignored, since a radio item has no state to toggle.
		getRootQueryPart().setLayoutDirection(layoutDirection);
	}

	public static class LayoutUpAction extends AbstractLayoutDirectionAction{
		public LayoutUpAction(EditPartViewer viewer){
			super(Messages.LayoutDirectionAction_UP, ActionConstants.LAYOUT_DIRECTION_UP, LayoutDirection.UP, viewer);
		}
	}
	
	public static class LayoutDownAction extends AbstractLayoutDirectionAction{
		public LayoutDownAction(EditPartViewer viewer){
			super(Messages.LayoutDirectionAction_DOWN, ActionConstants.LAYOUT_DIRECTION_DOWN, LayoutDirection.DOWN, viewer);
		}
	}
	
	public static class LayoutLeftAction extends AbstractLayoutDirectionAction{
		public LayoutLeftAction(EditPartViewer viewer){
			super(Messages.LayoutDirectionAction_LEFT, ActionConstants.LAYOUT_DIRECTION_LEFT, LayoutDirection.LEFT, viewer);
		}
	}
	
	public static class LayoutRightAction extends AbstractLayoutDirectionAction{
		public LayoutRightAction(EditPartViewer viewer){
			super(Messages.LayoutDirectionAction_RIGHT, ActionConstants.LAYOUT_DIRECTION_RIGHT, LayoutDirection.RIGHT, viewer);
		}
	}
}
