package com.lanronia.diagram.ui.editor;

/**
 * Notified by DiagramToolBarManager after its items have changed.
 */
public interface IDiagramToolBarUpdateListener {

	void toolBarManagerUpdated();
}
