/*
 * Runs the Detail/Summary action twice and checks that every container part becomes expanded and
 * then collapsed, and that HR.DEPT grows and then returns to its summary height. It then sends
 * REQ_OPEN, the double-click request, twice to HR.DEPT alone, checking that only that node expands
 * and then collapses.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.part.AbstractContainerNodePart;
import com.lanronia.diagram.ui.action.ActionConstants;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Detail/Summary action changes every node; a double-click toggles one node. */
public class ExpandCollapseTest {
	private DiagramFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new DiagramFixture();
	}

	@After
	public void tearDown() {
		fixture.dispose();
	}

	private void assertAllExpanded(boolean expanded) {
		for (AbstractContainerNodePart part : fixture.nodeParts()) {
			assertEquals(part.toString(), expanded, part.isExpanded());
		}
	}

	@Test
	public void detailSummaryChangesEveryNodeAndDoubleClickOnlyOne() {
		// Read before any action, while every node is in summary, so it serves as the baseline
		// height.
		int summaryHeight = fixture.part("HR.DEPT").getFigure().getBounds().height;
		fixture.run(ActionConstants.EXPAND_COLLAPSE);
		assertAllExpanded(true);
		assertTrue("detail shows the columns", fixture.part("HR.DEPT").getFigure().getBounds().height > summaryHeight);
		fixture.run(ActionConstants.EXPAND_COLLAPSE);
		assertAllExpanded(false);
		assertEquals(summaryHeight, fixture.part("HR.DEPT").getFigure().getBounds().height);

		// performRequest does not go through fixture.run, so spin is called separately to let the
		// layout finish before bounds are read.
		fixture.part("HR.DEPT").performRequest(new Request(RequestConstants.REQ_OPEN));
		DiagramFixture.spin();
		for (AbstractContainerNodePart part : fixture.nodeParts()) {
			// Each part must be expanded exactly when it is HR.DEPT.
			assertEquals(part.toString(), part == fixture.part("HR.DEPT"), part.isExpanded());
		}
		assertTrue(fixture.part("HR.DEPT").getFigure().getBounds().height > summaryHeight);
		fixture.part("HR.DEPT").performRequest(new Request(RequestConstants.REQ_OPEN));
		DiagramFixture.spin();
		assertFalse(fixture.part("HR.DEPT").isExpanded());
	}
}
