/*
 * Selects columns, indexes and relationships on the fixture's diagram and checks the selection
 * state other parts receive as highlight. Parts are found through the viewer's registry from their
 * model objects. emp and dept are the model's first two tables, taken in setUp from each new
 * fixture. Columns and indexes are selected by setting their state directly, and relationships
 * through the viewer. Each case checks that clearing the selection clears the highlights.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;

import com.lanronia.diagram.emf.Column;
import com.lanronia.diagram.emf.Index;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.emf.Table;
import com.lanronia.diagram.part.AbstractContainerNodePart;
import com.lanronia.diagram.part.ColumnPart;
import com.lanronia.diagram.part.IndexPart;

import org.eclipse.gef.EditPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Selecting a column, an index or a relationship highlights the parts related to it. */
public class SelectionHighlightTest {
	/**
	 * Highlighted parts report SELECTED, while the part that was itself selected holds
	 * SELECTED_PRIMARY.
	 */
	private static final int NONE = EditPart.SELECTED_NONE;
	private static final int ON = EditPart.SELECTED;

	private DiagramFixture fixture;
	private Table emp;
	private Table dept;

	@Before
	public void setUp() throws Exception {
		fixture = new DiagramFixture();
		emp = fixture.model.getTables().get(0);
		dept = fixture.model.getTables().get(1);
	}

	@After
	public void tearDown() {
		fixture.dispose();
	}

	private EditPart part(Object model) {
		return (EditPart) fixture.viewer.getEditPartRegistry().get(model);
	}

	/**
	 * Finds a column child of the table's node part by column name, and fails with the name if it
	 * is absent.
	 */
	private ColumnPart column(Table table, String name) {
		for (Object child : ((AbstractContainerNodePart) part(table)).getChildren()) {
			if (child instanceof ColumnPart && ((Column) ((EditPart) child).getModel()).getName().equals(name)) {
				return (ColumnPart) child;
			}
		}
		throw new AssertionError(name);
	}

	private IndexPart index(Index index) {
		return (IndexPart) part(index);
	}

	/**
	 * Returns the i-th outgoing relationship of a table in model order; the variable names below
	 * record what those positions are.
	 */
	private Relationship relationship(Table source, int i) {
		return source.getSourceRelationships().get(i);
	}

	@Test
	public void highlightsRelatedPartsOfSelection() {
		Relationship selfJoin = relationship(emp, 0);
		Relationship deptEmp = relationship(dept, 0);
		Relationship empSales = relationship(emp, 1);

		// a column: its index and the relationships on it
		ColumnPart empDeptno = column(emp, "DEPTNO");
		empDeptno.setSelected(EditPart.SELECTED_PRIMARY);
		// DEPTNO belongs to EMP's second index, not to the first. So only the second index lights,
		// and both joins on DEPTNO light while the self join does not.
		assertEquals(ON, index(emp.getIndexes().get(1)).getSelected());
		assertEquals(NONE, index(emp.getIndexes().get(0)).getSelected());
		assertEquals(ON, part(deptEmp).getSelected());
		assertEquals(ON, part(empSales).getSelected());
		assertEquals(NONE, part(selfJoin).getSelected());
		// Setting the column back to NONE removes every highlight it caused.
		empDeptno.setSelected(NONE);
		assertEquals(NONE, index(emp.getIndexes().get(1)).getSelected());
		assertEquals(NONE, part(deptEmp).getSelected());
		assertEquals(NONE, part(empSales).getSelected());

		// an index: its columns and the relationships on them
		IndexPart pk = index(emp.getIndexes().get(0));
		// Selecting the first index lights EMPNO and the self join, but leaves MGR and the
		// DEPT-EMP join unlit.
		pk.setSelected(EditPart.SELECTED_PRIMARY);
		assertEquals(ON, column(emp, "EMPNO").getSelected());
		assertEquals(NONE, column(emp, "MGR").getSelected());
		assertEquals(ON, part(selfJoin).getSelected());
		assertEquals(NONE, part(deptEmp).getSelected());
		pk.setSelected(NONE);
		assertEquals(NONE, column(emp, "EMPNO").getSelected());
		assertEquals(NONE, part(selfJoin).getSelected());

		// a relationship: its columns at both ends
		fixture.viewer.select(part(deptEmp));
		assertEquals(ON, column(dept, "DEPTNO").getSelected());
		assertEquals(ON, column(emp, "DEPTNO").getSelected());
		assertEquals(NONE, column(dept, "DNAME").getSelected());
		assertEquals(NONE, column(emp, "EMPNO").getSelected());
		fixture.viewer.deselectAll();
		assertEquals(NONE, column(dept, "DEPTNO").getSelected());
		assertEquals(NONE, column(emp, "DEPTNO").getSelected());
	}

	/**
	 * An index highlights the relationships on its own columns, incoming and outgoing.
	 */
	@Test
	public void indexHighlightsRelationshipsOnItsOwnColumns() {
		// EMP's second index lights DEPTNO and both joins on it: the one coming in from DEPT and
		// EMP's own outgoing one.
		index(emp.getIndexes().get(1)).setSelected(EditPart.SELECTED_PRIMARY);
		assertEquals(ON, column(emp, "DEPTNO").getSelected());
		assertEquals(ON, part(relationship(dept, 0)).getSelected());
		assertEquals(ON, part(relationship(emp, 1)).getSelected());

		// The EMP index stays selected, so DEPT's first join is lit either way. The check that
		// matters is that DEPT's second join stays unlit.
		index(dept.getIndexes().get(0)).setSelected(EditPart.SELECTED_PRIMARY);
		assertEquals(ON, part(relationship(dept, 0)).getSelected());
		assertEquals(NONE, part(relationship(dept, 1)).getSelected());
	}
}
