/*
 * Collects the ids of the items in each ToolBar child of the viewer's canvas control, reading each
 * item's data as its contribution item, and compares them in order. A fixture over the example
 * model shows the plan item first. A second fixture, over a model marked plan invalid, shows the
 * same list without it. The fixture is created inside the test, so tearDown disposes only the last
 * one built.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;

import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.example.Example;
import com.lanronia.diagram.ui.action.ActionConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Test;

/** The floating toolbar over the canvas offers the plan item only for a valid plan. */
public class FloatingToolBarTest {
	private DiagramFixture fixture;

	@After
	public void tearDown() {
		fixture.dispose();
	}

	private List<String> toolBarIds() {
		List<String> ids = new ArrayList<String>();
		for (Control child : ((Composite) fixture.viewer.getControl()).getChildren()) {
			if (child instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) child).getItems()) {
					ids.add(((IContributionItem) item.getData()).getId());
				}
			}
		}
		return ids;
	}

	@Test
	public void holdsPlanItemOnlyForValidPlan() throws Exception {
		fixture = new DiagramFixture();
		assertEquals(Arrays.asList(ActionConstants.SHOW_HIDE_PLAN, ActionConstants.SHOW_HIDE_COUNT,
				ActionConstants.EXPAND_COLLAPSE, ActionConstants.ZOOM_IN, ActionConstants.ZOOM_OUT), toolBarIds());
		// Disposed here because the field is about to be reassigned and tearDown sees only the
		// second fixture.
		fixture.dispose();

		RootQuery model = Example.createModel();
		model.setPlanInvalid(true);
		fixture = new DiagramFixture(model);
		assertEquals(Arrays.asList(ActionConstants.SHOW_HIDE_COUNT, ActionConstants.EXPAND_COLLAPSE,
				ActionConstants.ZOOM_IN, ActionConstants.ZOOM_OUT), toolBarIds());
	}
}
