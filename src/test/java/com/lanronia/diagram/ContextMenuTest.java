/*
 * Checks the menu that the viewer's ContextMenuProvider builds. The test lists the ids of its
 * action items, with "menu" for a submenu, and compares them in order with the full list of
 * diagram actions. It then checks the direction submenu's order and that its UP item is checked.
 * After a mouse move over query container S, a rebuilt menu starts with the open/close query item,
 * followed by the same list, and that item reads Open Query. Each test gets a fresh
 * DiagramFixture, which is disposed afterwards.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.part.AbstractContainerNodePart;
import com.lanronia.diagram.ui.action.ActionConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The context menu holds the diagram's actions, and the open/close item over a query container. */
public class ContextMenuTest {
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
	 * A new MenuManager is filled on each call, so the items reflect the viewer's state at that
	 * moment, such as the part under the mouse.
	 */
	private MenuManager build() {
		MenuManager menu = new MenuManager();
		((ContextMenuProvider) fixture.viewer.getContextMenu()).buildContextMenu(menu);
		return menu;
	}

	private static List<String> ids(MenuManager menu) {
		List<String> ids = new ArrayList<String>();
		for (IContributionItem item : menu.getItems()) {
			// Separators and other items are skipped. A submenu has its own id, but it is recorded
			// as "menu" so the expected list can place it by position.
			if (item instanceof ActionContributionItem || item instanceof MenuManager) {
				ids.add(item instanceof MenuManager ? "menu" : item.getId());
			}
		}
		return ids;
	}

	/** Moves the mouse over a spot of the part's own figure (not over one of its columns). */
	private void moveMouseOver(AbstractContainerNodePart part) {
		IFigure figure = part.getFigure();
		Rectangle bounds = figure.getBounds().getCopy();
		figure.translateToAbsolute(bounds);
		// Walks down the centre line of the figure's absolute bounds and stops at the first point
		// whose hit test returns this part, skipping points over child column figures. A MouseMove
		// event at that point lets the viewer see the part under the mouse, which the second menu
		// build depends on.
		for (int y = bounds.y; y < bounds.bottom(); y++) {
			if (fixture.viewer.findObjectAt(new Point(bounds.getCenter().x, y)) == part) {
				Event event = new Event();
				event.x = bounds.getCenter().x;
				event.y = y;
				fixture.viewer.getControl().notifyListeners(SWT.MouseMove, event);
				return;
			}
		}
		// No row of the figure hit the part itself.
		throw new AssertionError("no spot of " + part);
	}

	@Test
	public void holdsActionsAndOpenCloseOverQuery() {
		List<String> all = Arrays.asList(ActionConstants.LAYOUT, "menu", ActionConstants.SHOW_HIDE_PLAN,
				ActionConstants.SHOW_HIDE_COUNT, ActionConstants.EXPAND_COLLAPSE, ActionConstants.OPEN_CLOSE_ALL_QUERIES,
				ActionConstants.SHOW_HIDE, ActionConstants.SHOW_OWNER, ActionConstants.HIDE_QUERY_NAMES,
				ActionConstants.ZOOM_IN, ActionConstants.ZOOM_OUT);
		MenuManager menu = build();
		assertEquals(all, ids(menu));
		// Index 1 because the submenu is second in the expected list.
		MenuManager directions = (MenuManager) menu.getItems()[1];
		assertEquals(Arrays.asList(ActionConstants.LAYOUT_DIRECTION_DOWN, ActionConstants.LAYOUT_DIRECTION_UP,
				ActionConstants.LAYOUT_DIRECTION_LEFT, ActionConstants.LAYOUT_DIRECTION_RIGHT), ids(directions));
		// The example viewer starts with the upward direction, so UP is the checked radio item.
		assertTrue(fixture.action(ActionConstants.LAYOUT_DIRECTION_UP).isChecked());

		moveMouseOver(fixture.part("S"));
		menu = build();
		// The query item is only added at the front; the rest must match the full list, hence the
		// comparison from index 1. S starts closed, so the text offers to open it.
		assertEquals(ActionConstants.OPEN_CLOSE_QUERY, ids(menu).get(0));
		assertEquals(all, ids(menu).subList(1, ids(menu).size()));
		assertEquals("Open Query", fixture.action(ActionConstants.OPEN_CLOSE_QUERY).getText());
	}
}
