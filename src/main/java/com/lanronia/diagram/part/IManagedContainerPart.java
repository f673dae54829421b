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

    void applyLayoutManager(boolean defaultLayout);

    boolean isShowOwner();

    void setShowOwner(boolean showOwner);

    boolean isOpen();

    /**
     * With all, the nested containers follow the open state too; exceptTables leaves tables as they
     * are.
     */
    void setOpen(boolean open, boolean all, boolean exceptTables);
}
