/*
 * Routes draw2d connections with right-angled paths by handing each ConnectionRouter call
 * unchanged to a single ManhattanConnectionRouter. That router is kept for the life of this
 * object, so constraints set through this class are read back and used when routing.
 */
package com.lanronia.diagram.ui.figures;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.ManhattanConnectionRouter;

/**
 * A Manhattan router. The draw2d router is final, so every call is handed on to it.
 */
public class CustomManhattanConnectionRouter implements ConnectionRouter {

	private final ManhattanConnectionRouter router = new ManhattanConnectionRouter();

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
