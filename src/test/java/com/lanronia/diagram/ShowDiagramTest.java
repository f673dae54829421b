/*
 * Checks the diagram the fixture shows at start: seven node parts and seven drawn relationships,
 * with each node laid out at a non-empty size and overlapping no other. One of the relationships
 * must be a self join. A new fixture is built for each test and disposed afterwards.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.part.AbstractContainerNodePart;
import com.lanronia.diagram.part.RelationshipPart;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The diagram shows one part per model object and lays the nodes out without overlap. */
public class ShowDiagramTest {
	private DiagramFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new DiagramFixture();
	}

	@After
	public void tearDown() {
		fixture.dispose();
	}

	@Test
	public void showsEveryNodeAndRelationshipLaidOutWithoutOverlap() {
		List<AbstractContainerNodePart> parts = fixture.nodeParts();
		assertEquals(7, parts.size());
		assertEquals(7, fixture.root().getAllRelationships().size());
		for (AbstractContainerNodePart a : parts) {
			Rectangle ra = a.getFigure().getBounds();
			assertFalse(a + " has no size", ra.isEmpty());
			for (AbstractContainerNodePart b : parts) {
				// Compares every ordered pair and skips a node against itself, so each pair is
				// checked from both sides.
				assertTrue(a + " overlaps " + b, a == b || !ra.intersects(b.getFigure().getBounds()));
			}
		}
		boolean selfJoinDrawn = false;
		for (RelationshipPart rel : fixture.root().getAllRelationships()) {
			// A self join is a relationship whose source and target are the same part.
			selfJoinDrawn |= rel.getSource() == rel.getTarget();
		}
		assertTrue(selfJoinDrawn);
	}
}
