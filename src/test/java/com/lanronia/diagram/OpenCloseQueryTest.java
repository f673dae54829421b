/*
 * Drives the open/close query actions against the fixture's diagram and checks the node parts and
 * relationships each state leaves. The single-query action needs its target part set before every
 * run, both the one that opens and the one that closes. The all-queries action works on the whole
 * diagram, and running either action twice returns to the closed counts. Each test has its own
 * fixture, disposed afterwards.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.part.AbstractContainerNodePart;
import com.lanronia.diagram.part.AbstractQueryContainerPart;
import com.lanronia.diagram.part.RelationshipPart;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.impl.OpenCloseQueryAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Opening and closing one query and all queries. */
public class OpenCloseQueryTest {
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
	 * Returns the first drawn relationship whose model is marked indirect, or null when none is
	 * drawn; the closed-state check relies on that null.
	 */
	private RelationshipPart indirect() {
		for (RelationshipPart rel : fixture.root().getAllRelationships()) {
			if (((com.lanronia.diagram.emf.Relationship) rel.getModel()).isIndirect()) {
				return rel;
			}
		}
		return null;
	}

	/**
	 * From the initial summary state: the context-menu action opens the query with its inner objects (their parts
	 * exist before the layout runs) and the indirect relationship, and closes it again.
	 */
	@Test
	public void openCloseQueryShowsItsInnerObjectsAndIndirectRelationship() {
		AbstractQueryContainerPart subquery = (AbstractQueryContainerPart) fixture.part("S");
		OpenCloseQueryAction action = (OpenCloseQueryAction) fixture.action(ActionConstants.OPEN_CLOSE_QUERY);
		// The action acts on the part given here, so the part is set before this run and set again
		// before the closing run.
		action.setPart(subquery);
		fixture.run(ActionConstants.OPEN_CLOSE_QUERY);

		assertTrue(subquery.isOpen());
		// There are seven node parts while closed and eight while open: the one inner object is
		// the only part added.
		assertEquals(8, fixture.nodeParts().size());
		AbstractContainerNodePart inner = (AbstractContainerNodePart) subquery.getChildren().get(0);
		assertEquals("HR.EMP", inner.getModel().toString());
		// Bounds containment shows that the inner part was laid out within the query's figure.
		assertTrue("inner object drawn inside the query",
				subquery.getFigure().getBounds().contains(inner.getFigure().getBounds()));
		RelationshipPart indirect = indirect();
		assertNotNull(indirect);
		// The indirect relationship runs from HR.DEPT to the inner HR.EMP part, not to the query
		// node.
		assertSame(fixture.part("HR.DEPT"), indirect.getSource());
		assertSame(inner, indirect.getTarget());

		action.setPart(subquery);
		fixture.run(ActionConstants.OPEN_CLOSE_QUERY);
		assertFalse(subquery.isOpen());
		assertEquals(7, fixture.nodeParts().size());
		// Closing removes the inner part and the indirect relationship together.
		assertEquals(null, indirect());
	}

	@Test
	public void openCloseAllQueries() {
		fixture.run(ActionConstants.OPEN_CLOSE_ALL_QUERIES);
		// inner HR.LOCATIONS (view), HR.EMP (S), HR.BONUS (CTE)
		assertEquals(10, fixture.nodeParts().size());
		for (String name : new String[] { "S", "DEPT_TOTALS", "HR.V_LOCATIONS", "HR.MV_SALES" }) {
			assertTrue(name, ((AbstractQueryContainerPart) fixture.part(name)).isOpen());
		}
		// HR.BONUS, one of the inner objects, must now have a part of its own.
		assertNotNull(fixture.part("HR.BONUS"));
		// Running the toggle a second time closes every query and leaves the seven top-level nodes
		// again.
		fixture.run(ActionConstants.OPEN_CLOSE_ALL_QUERIES);
		assertEquals(7, fixture.nodeParts().size());
		assertFalse(((AbstractQueryContainerPart) fixture.part("S")).isOpen());
	}
}
