/*
 * Drives zoom on a test diagram through the zoom actions, the mouse wheel handler and the
 * CustomZoomManager itself. It checks the zoom values reached, that a zoom keeps the view centre
 * in place, and the zoom levels computed for a diagram larger than the viewport. Each test gets a
 * new fixture, which tearDown disposes.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.part.CustomZoomManager;
import com.lanronia.diagram.part.MouseWheelZoomHandler;
import com.lanronia.diagram.ui.action.ActionConstants;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Zoom from the actions and the mouse wheel; the zoom levels of CustomZoomManager. */
public class ZoomTest {
	private DiagramFixture fixture;
	private CustomZoomManager zoom;

	@Before
	public void setUp() throws Exception {
		fixture = new DiagramFixture();
		// The viewer holds its zoom manager as a property keyed by the ZoomManager class's
		// toString() text; the cast expects the custom subclass.
		zoom = (CustomZoomManager) fixture.viewer.getProperty(ZoomManager.class.toString());
	}

	@After
	public void tearDown() {
		fixture.dispose();
	}

	@Test
	public void zoomActionsAndMouseWheel() {
		double start = zoom.getZoom();
		fixture.run(ActionConstants.ZOOM_IN);
		double in = zoom.getZoom();
		assertTrue(in > start);
		fixture.run(ActionConstants.ZOOM_OUT);
		// Zooming out after zooming in must return to the starting zoom, within 1e-9 for floating
		// point error.
		assertEquals(start, zoom.getZoom(), 1e-9);

		Event event = new Event();
		// A positive count is a wheel turn upwards; the test expects it to give the same zoom as
		// one zoom-in action.
		event.count = 3;
		event.doit = true;
		MouseWheelZoomHandler.SINGLETON.handleMouseWheel(event, fixture.viewer);
		assertEquals(in, zoom.getZoom(), 1e-9);
		// The handler sets doit to false, which cancels SWT's default handling of the wheel event.
		assertFalse("wheel event consumed", event.doit);
		// A negative count zooms out one step, back to the starting zoom.
		event.count = -3;
		MouseWheelZoomHandler.SINGLETON.handleMouseWheel(event, fixture.viewer);
		assertEquals(start, zoom.getZoom(), 1e-9);
	}

	/** A 400x300 shell, the diagram at zoom 1.0: larger than the viewport. */
	private void smallCanvasAtFullZoom() {
		// Shrinks the shell so the diagram at zoom 1.0 no longer fits, and spins after the resize
		// and after the zoom, before the tests read the viewport.
		fixture.shell.setSize(400, 300);
		fixture.shell.layout(true, true);
		DiagramFixture.spin();
		zoom.setZoom(1.0);
		DiagramFixture.spin();
	}

	/** Each zoom keeps the then current centre in place, also after the view was scrolled since the last zoom. */
	@Test
	public void zoomAfterScrollingKeepsTheCurrentCentre() {
		smallCanvasAtFullZoom();
		Viewport viewport = zoom.getViewport();
		// Scrolls by (60, 40) first, so the centre checked is the scrolled one rather than the one
		// left by the last zoom.
		viewport.setViewLocation(viewport.getViewLocation().translate(60, 40));
		Point centre = viewport.getClientArea().getCenter();
		zoom.setZoom(2.0);
		Point after = viewport.getClientArea().getCenter();
		// Going from zoom 1 to 2 doubles every view coordinate, so a centre at (260, 190) must
		// move to about (520, 380); the delta of 2 allows for rounding.
		assertEquals(centre.x * 2, after.x, 2);
		assertEquals(centre.y * 2, after.y, 2);
	}

	/** A diagram larger than the viewport: the lowest level fits it, the levels ascend up to the highest default. */
	@Test
	public void zoomLevelsOfALargeDiagramStartAtAFittingLevel() {
		smallCanvasAtFullZoom();
		Dimension viewport = zoom.getViewport().getClientArea().getSize();
		Dimension diagram = ((FreeformFigure) zoom.getScalableFigure()).getFreeformExtent().getSize();
		assertTrue("diagram larger than the viewport", diagram.width > viewport.width || diagram.height > viewport.height);

		// Recomputes the levels for the current diagram and viewport size.
		zoom.initializeZoomLevels();
		double[] levels = zoom.getZoomLevels();
		// The lowest level must be below 1 to shrink a diagram that does not fit at full size.
		assertTrue(levels[0] < 1);
		for (int i = 1; i < levels.length; i++) {
			assertTrue("ascending", levels[i] > levels[i - 1]);
		}
		// The top level must equal the default maximum zoom of a plain GEF ZoomManager built on
		// the same figure and viewport.
		assertEquals(new ZoomManager(zoom.getScalableFigure(), zoom.getViewport()).getMaxZoom(),
				levels[levels.length - 1], 1e-9);
		// Applying the lowest level must make the diagram's freeform extent fit the viewport's
		// client area in both width and height.
		zoom.setZoom(levels[0]);
		DiagramFixture.spin();
		Dimension fitted = ((FreeformFigure) zoom.getScalableFigure()).getFreeformExtent().getSize();
		assertTrue(fitted + " fits " + viewport, fitted.width <= viewport.width && fitted.height <= viewport.height);
	}
}
