package com.lanronia.diagram.part;

import com.lanronia.diagram.ui.layout.LayoutDirection;

import org.eclipse.gef.GraphicalEditPart;

/**
 * Interface for container parts
 * 
 */
public interface IManagedContainerPart extends GraphicalEditPart {
    boolean isDefaultLayout();

    LayoutDirection getLayoutDirection();

    void setLayoutDirection(LayoutDirection direction);

    void applyLayoutManager(boolean animated);

    boolean isShowOwner();

    void setShowOwner(boolean showOwner);

    boolean isOpen();

    /**
     * Callers choose whether the open state change is animated and whether a refresh follows it.
     */
    void setOpen(boolean open, boolean animated, boolean refresh);
}
