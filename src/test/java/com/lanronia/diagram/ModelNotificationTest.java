package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanronia.diagram.emf.Index;
import com.lanronia.diagram.part.ExplainPlanNodePart;
import com.lanronia.diagram.part.IndexPart;
import com.lanronia.diagram.ui.figures.IndexFigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 19: the parts follow model notifications. */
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
		Index index = fixture.model.getTables().get(0).getIndexes().get(0);
		IndexPart part = (IndexPart) fixture.viewer.getEditPartRegistry().get(index);
		index.setName("EMP_ID_PK");
		assertEquals("EMP_ID_PK", ((IndexFigure) part.getFigure()).getText());
	}

	@Test
	public void switchingThePlanFlagRefreshesAndLaysOutTheDiagram() {
		fixture.model.setShowPlan(true);
		DiagramFixture.spin();
		assertEquals(3, planParts());
		fixture.model.setShowPlan(false);
		DiagramFixture.spin();
		assertEquals(0, planParts());
	}
}
