/*
 * Stand-in for the JFace 3.2 class org.eclipse.jface.util.Assert, which GEF 3.2 (GraphicalViewerImpl, ZoomManager,
 * ActionRegistry) calls and later JFace releases dropped: only the members GEF calls, handing on to
 * org.eclipse.core.runtime.Assert. The launcher attaches it to the JFace bundle as a fragment.
 */
package org.eclipse.jface.util;

public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
