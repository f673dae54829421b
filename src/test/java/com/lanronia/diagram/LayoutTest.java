/*
 * Checks the diagram's layout actions through a fixture that owns a viewer on a model: each test
 * runs actions by their constants and reads figure bounds back. A fresh fixture is built before
 * every test and disposed after it, so each test starts from the fixture's initial layout.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.ui.action.ActionConstants;

import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The layout direction actions and the default layout action. */
public class LayoutTest {
	private DiagramFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new DiagramFixture();
	}

	@After
	public void tearDown() {
		fixture.dispose();
	}

	/**
	 * Copies the rectangle so that a later layout, which may change the figure's own bounds, does
	 * not alter a value already read for comparison.
	 */
	private Rectangle bounds(String name) {
		return fixture.part(name).getFigure().getBounds().getCopy();
	}

	/** HR.DEPT is the source of the join to HR.EMP: each direction puts them in its order along its axis. */
	@Test
	public void directionsOrderSourceAndTargetAlongTheirAxis() {
		// Each step checks only the gap between the pair on that direction's axis; for down,
		// DEPT's bottom edge must be at or above EMP's top edge.
		fixture.run(ActionConstants.LAYOUT_DIRECTION_DOWN);
		assertTrue("down", bounds("HR.DEPT").bottom() <= bounds("HR.EMP").y);
		fixture.run(ActionConstants.LAYOUT_DIRECTION_UP);
		assertTrue("up", bounds("HR.EMP").bottom() <= bounds("HR.DEPT").y);
		fixture.run(ActionConstants.LAYOUT_DIRECTION_LEFT);
		assertTrue("left", bounds("HR.DEPT").right() <= bounds("HR.EMP").x);
		fixture.run(ActionConstants.LAYOUT_DIRECTION_RIGHT);
		assertTrue("right", bounds("HR.EMP").right() <= bounds("HR.DEPT").x);
	}

	@Test
	public void defaultLayoutPlacesAMovedNodeAgain() {
		Rectangle laidOut = bounds("HR.DEPT");
		// Moves the figure directly, bypassing the model, 500 right and 400 down, so the layout
		// action has a displacement to undo.
		fixture.part("HR.DEPT").getFigure().setBounds(new Rectangle(laidOut.x + 500, laidOut.y + 400, laidOut.width, laidOut.height));
		DiagramFixture.spin();
		assertNotEquals(laidOut, bounds("HR.DEPT"));
		// The default layout must put the node back on exactly the rectangle it had before the
		// move.
		fixture.run(ActionConstants.LAYOUT);
		assertEquals(laidOut, bounds("HR.DEPT"));
	}
}
