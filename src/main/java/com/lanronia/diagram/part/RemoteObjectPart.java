/*
 * Container node part for a remote object: it builds a tinted RemoteObjectFigure and takes its
 * hover text from DiagramHoverTextCreator using the manager's count setting.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.RemoteObject;
import com.lanronia.diagram.ui.figures.RemoteObjectFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.hover.DiagramHoverTextCreator;

import org.eclipse.draw2d.IFigure;

public class RemoteObjectPart extends AbstractContainerNodePart {
	public RemoteObjectPart(DiagramHoverInformationControlManager hoverManager) {
		super(hoverManager);
	}

	@Override
	protected IFigure createFigure() {
		RemoteObject remoteObject = (RemoteObject) getContainerNodeObject();
		// The depth is fixed at 1, so 255 - 8 * (1 % 20) gives 247 and the figure receives 247,
		// 247 and 255.
		int depth = 1;
		RemoteObjectFigure fig = new RemoteObjectFigure(remoteObject, 255 - 8 * (depth % 20), 255 - 8 * (depth % 20), 255);
		setupFigure(fig);
		return fig;
	}

	@Override
	protected String getHoverToolTip() {
		return DiagramHoverTextCreator.getDisplayText(getContainerNodeObject(),
				fHoveringControlManager.isShowCountInformation());
	}
}
