/*
 * Runs SHOW_HIDE_PLAN and collects the plan node parts among the root's children. It checks there
 * are three, each with a size, each placed at offset 12, 6 inside a 72 by 38 grid cell and
 * overlapping neither another plan node nor any container node. A second run removes them and
 * clears the model's show plan flag.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.part.AbstractContainerNodePart;
import com.lanronia.diagram.part.ExplainPlanNodePart;
import com.lanronia.diagram.ui.action.ActionConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Show / hide plan; the plan nodes placed by ExplainPlanGraphVisitor. */
public class ExplainPlanTest {
	private DiagramFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new DiagramFixture();
	}

	@After
	public void tearDown() {
		fixture.dispose();
	}

	private List<ExplainPlanNodePart> planParts() {
		List<ExplainPlanNodePart> parts = new ArrayList<ExplainPlanNodePart>();
		// Only the root part's direct children are searched.
		for (Object child : fixture.root().getChildren()) {
			if (child instanceof ExplainPlanNodePart) {
				parts.add((ExplainPlanNodePart) child);
			}
		}
		return parts;
	}

	@Test
	public void showPlanPlacesThePlanNodesOnFreeGridCellsAndHidePlanRemovesThem() {
		fixture.run(ActionConstants.SHOW_HIDE_PLAN);
		List<ExplainPlanNodePart> plan = planParts();
		assertEquals(3, plan.size());
		for (ExplainPlanNodePart node : plan) {
			Rectangle r = node.getFigure().getBounds();
			assertFalse(node + " has no size", r.isEmpty());
			// the visitor puts a node 12, 6 into a 72 x 38 cell
			assertEquals(node + " at " + r, 12, r.x % 72);
			assertEquals(node + " at " + r, 6, r.y % 38);
			for (ExplainPlanNodePart other : plan) {
				// The node == other case skips comparing a node with itself.
				assertTrue(node + " overlaps " + other, node == other || !r.intersects(other.getFigure().getBounds()));
			}
			for (AbstractContainerNodePart table : fixture.nodeParts()) {
				assertFalse(node + " overlaps " + table, r.intersects(table.getFigure().getBounds()));
			}
		}

		fixture.run(ActionConstants.SHOW_HIDE_PLAN);
		assertTrue(planParts().isEmpty());
		assertFalse(fixture.model.isShowPlan());
	}
}
