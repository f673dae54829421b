/*
 * Switches every node to detail and then checks HR.EMP's columns. The unused HIREDATE figure
 * starts without a parent while SAL has one, and SHOW_HIDE adds HIREDATE and then removes it
 * again, leaving SAL in place.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lanronia.diagram.emf.Column;
import com.lanronia.diagram.part.ColumnPart;
import com.lanronia.diagram.ui.action.ActionConstants;

import org.eclipse.draw2d.IFigure;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Showing and hiding the unused column HR.EMP.HIREDATE. */
public class HideUnusedColumnsTest {
	private DiagramFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new DiagramFixture();
		// Detail mode comes first, because column figures are shown only in an expanded node.
		fixture.run(ActionConstants.EXPAND_COLLAPSE);
	}

	@After
	public void tearDown() {
		fixture.dispose();
	}

	private IFigure column(String name) {
		for (Object child : fixture.part("HR.EMP").getChildren()) {
			// Matches column parts by their model's name; if none matches, the AssertionError
			// below fails the test instead of returning null.
			if (child instanceof ColumnPart && name.equals(((Column) ((ColumnPart) child).getModel()).getName())) {
				return ((ColumnPart) child).getFigure();
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void showHideUnusedColumns() {
		assertNull("hidden at first", column("HIREDATE").getParent());
		assertNotNull(column("SAL").getParent());
		fixture.run(ActionConstants.SHOW_HIDE);
		assertNotNull("shown", column("HIREDATE").getParent());
		fixture.run(ActionConstants.SHOW_HIDE);
		assertNull("hidden", column("HIREDATE").getParent());
		assertNotNull(column("SAL").getParent());
	}
}
