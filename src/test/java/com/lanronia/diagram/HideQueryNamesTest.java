/*
 * Opens subquery S by REQ_OPEN and runs HIDE_QUERY_NAMES twice. Each run toggles the stored
 * boolean preference and detaches or reattaches the open figure's name label. The preference is
 * set to false before each fixture and reset to its default afterwards, so the test starts with
 * names shown and leaves the store as it was.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.part.AbstractQueryContainerPart;
import com.lanronia.diagram.ui.DiagramUIPlugin;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.figures.AbstractContainerNodeFigure;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Hiding the names of opened queries, stored in the preference HIDE_QUERY_NAMES. */
public class HideQueryNamesTest {
	private final IPreferenceStore store = DiagramUIPlugin.getDefault().getPreferenceStore();
	private DiagramFixture fixture;

	@Before
	public void setUp() throws Exception {
		// Set before the fixture exists, so the viewer reads names as shown when it is built.
		store.setValue("HIDE_QUERY_NAMES", false);
		fixture = new DiagramFixture();
	}

	@After
	public void tearDown() {
		fixture.dispose();
		store.setToDefault("HIDE_QUERY_NAMES");
	}

	@Test
	public void hideQueryNamesIsStoredAndHidesTheOpenSubqueryName() {
		AbstractQueryContainerPart subquery = (AbstractQueryContainerPart) fixture.part("S");
		subquery.performRequest(new Request(RequestConstants.REQ_OPEN));
		DiagramFixture.spin();
		AbstractContainerNodeFigure figure = (AbstractContainerNodeFigure) subquery.getFigure();
		// A shown label has a parent; hiding it removes it from the figure, leaving the parent
		// null.
		assertNotNull(figure.getNameLabel().getParent());

		fixture.run(ActionConstants.HIDE_QUERY_NAMES);
		assertTrue(store.getBoolean("HIDE_QUERY_NAMES"));
		assertNull("name hidden", figure.getNameLabel().getParent());

		fixture.run(ActionConstants.HIDE_QUERY_NAMES);
		assertFalse(store.getBoolean("HIDE_QUERY_NAMES"));
		assertNotNull("name shown", figure.getNameLabel().getParent());
	}
}
