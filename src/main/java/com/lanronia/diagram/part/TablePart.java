/*
 * Container node part for a table. Its edit-part children are the table's columns followed by its
 * indexes, and it shows a TableFigure prepared by setupFigure. Hover text comes from
 * DiagramHoverTextCreator using the manager's count setting.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.Table;
import com.lanronia.diagram.ui.figures.TableFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.hover.DiagramHoverTextCreator;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.IFigure;

public class TablePart extends AbstractContainerNodePart {
	public TablePart(DiagramHoverInformationControlManager hoverManager) {
		super(hoverManager);
	}
	
	@Override
	protected List getModelChildren() {
		Table table = (Table) getModel();
		// Columns go first, so column parts come before index parts among the children.
		List list = new LinkedList();
		list.addAll(table.getColumns());
		list.addAll(table.getIndexes());
		return list;
	}
	
	@Override
    protected IFigure createFigure() {
		Table table = (Table) getContainerNodeObject();
		TableFigure fig = new TableFigure(table);
		setupFigure(fig);
        return fig;
    }
	
	@Override
	protected String getHoverToolTip() {
		return DiagramHoverTextCreator.getDisplayText(getContainerNodeObject(),
				fHoveringControlManager.isShowCountInformation());
	}
}
