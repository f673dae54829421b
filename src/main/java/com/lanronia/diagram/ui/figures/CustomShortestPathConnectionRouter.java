package com.lanronia.diagram.ui.figures;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ShortestPathConnectionRouter;

/**
 * A shortest-path router around the children of the given container. The draw2d router is final,
 * so every call is handed on to it.
 */
public class CustomShortestPathConnectionRouter implements ConnectionRouter {

	private final ShortestPathConnectionRouter router;

	public CustomShortestPathConnectionRouter(IFigure container) {
		router = new ShortestPathConnectionRouter(container);
	}

	public Object getConstraint(Connection connection) {
		return router.getConstraint(connection);
	}

	public void invalidate(Connection connection) {
		router.invalidate(connection);
	}

	public void route(Connection connection) {
		router.route(connection);
	}

	public void remove(Connection connection) {
		router.remove(connection);
	}

	public void setConstraint(Connection connection, Object constraint) {
		router.setConstraint(connection, constraint);
	}
}
