/*
 * Checks that edit parts react to changes made directly on model objects: a rename, detaching and
 * reattaching the root part as an adapter, and the plan flag. Each test gets a new fixture and
 * disposes it afterwards. The plan test spins the display after each change so that the refresh
 * and layout finish before parts are counted.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanronia.diagram.emf.Index;
import com.lanronia.diagram.part.ExplainPlanNodePart;
import com.lanronia.diagram.part.IndexPart;
import com.lanronia.diagram.part.RootQueryPart;
import com.lanronia.diagram.ui.figures.IndexFigure;

import java.util.Collections;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The parts follow model notifications. */
public class ModelNotificationTest {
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
	 * Counts the root's plan-node children and fails as soon as one has empty bounds, so the count
	 * also proves that the new parts were laid out.
	 */
	private int planParts() {
		int count = 0;
		for (Object child : fixture.root().getChildren()) {
			if (child instanceof ExplainPlanNodePart) {
				assertFalse(child + " laid out", ((ExplainPlanNodePart) child).getFigure().getBounds().isEmpty());
				count++;
			}
		}
		return count;
	}

	@Test
	public void renamingAnIndexRelabelsItsFigure() {
		// Takes the model's first table and that table's first index; the viewer's registry maps
		// the model object to its part.
		Index index = fixture.model.getTables().get(0).getIndexes().get(0);
		IndexPart part = (IndexPart) fixture.viewer.getEditPartRegistry().get(index);
		index.setName("EMP_ID_PK");
		assertEquals("EMP_ID_PK", ((IndexFigure) part.getFigure()).getText());
	}

	/** A deactivated part leaves no adapter on the model; activated again, it is each object's adapter once. */
	@Test
	public void deactivationDetachesThePartFromTheWholeModel() {
		RootQueryPart root = fixture.root();
		// After deactivation, no object anywhere in the model tree may still list the root part
		// among its adapters.
		root.deactivate();
		for (TreeIterator<EObject> all = fixture.model.eAllContents(); all.hasNext();) {
			EObject object = all.next();
			assertFalse(object.toString(), object.eAdapters().contains(root));
		}
		root.activate();
		for (TreeIterator<EObject> all = fixture.model.eAllContents(); all.hasNext();) {
			EObject object = all.next();
			// Exactly one: zero would mean an object was missed, and two would be a duplicate
			// registration that makes EMF notify the part twice per change.
			assertEquals(object.toString(), 1, Collections.frequency(object.eAdapters(), root));
		}
	}

	@Test
	public void switchingThePlanFlagRefreshesAndLaysOutTheDiagram() {
		fixture.model.setShowPlan(true);
		DiagramFixture.spin();
		// With the flag on, three plan parts appear; switching it off removes all of them.
		assertEquals(3, planParts());
		fixture.model.setShowPlan(false);
		DiagramFixture.spin();
		assertEquals(0, planParts());
	}
}
