/*
 * Checks that the show-owner action toggles the schema prefix on node name labels. A new diagram
 * shows the bare name, one run shows the full qualified name, and a second run hides the prefix
 * again.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;

import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.figures.AbstractContainerNodeFigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The owner (schema) prefix in the node names. */
public class ShowOwnerTest {
	private DiagramFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new DiagramFixture();
	}

	@After
	public void tearDown() {
		fixture.dispose();
	}

	private String label(String name) {
		// Reads the text of the name label on the node's figure; the cast fails if the part found
		// for the name has another figure type.
		return ((AbstractContainerNodeFigure) fixture.part(name).getFigure()).getNameLabel().getText();
	}

	@Test
	public void showOwnerPrefixesTheSchema() {
		assertEquals("EMP", label("HR.EMP"));
		fixture.run(ActionConstants.SHOW_OWNER);
		assertEquals("HR.EMP", label("HR.EMP"));
		// While the owner is shown, a name with an @ suffix keeps its whole text, suffix included.
		assertEquals("FIN.RATES@FINANCE", label("FIN.RATES@FINANCE"));
		fixture.run(ActionConstants.SHOW_OWNER);
		assertEquals("EMP", label("HR.EMP"));
	}
}
