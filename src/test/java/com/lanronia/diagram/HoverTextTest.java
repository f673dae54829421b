/*
 * Calls DiagramHoverTextCreator.getDisplayText on objects from the example model: a table, a
 * filtered column, a primary key, a suggested index, a relationship, a plan node and a plan link.
 * It checks each page's style sheet, first header and icon, and parts of its body. The second test
 * sets row counts and filtered row counts and checks that count lines appear only when the boolean
 * argument is true, with the filtered ratio formatted as a percent. Field initialisers build a new
 * model for each test, so the count setters do not leak between tests.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.emf.ExplainPlanNode;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.emf.Table;
import com.lanronia.diagram.example.Example;
import com.lanronia.diagram.ui.hover.DiagramHoverTextCreator;
import com.lanronia.diagram.ui.hover.DiagramHoverUtils;

import java.io.File;
import java.math.BigInteger;
import java.net.URL;
import java.text.NumberFormat;

import org.junit.Test;

/** The HTML hover of each kind of diagram object, and its count lines. */
public class HoverTextTest {
	/**
	 * Takes the model's first table as EMP, so the example's table order matters here.
	 */
	private final RootQuery model = Example.createModel();
	private final Table emp = model.getTables().get(0);

	/** Asserts the page has the style sheet, one header holding the given text and, if given, an existing icon file. */
	private static void assertPage(String html, String header, String icon) throws Exception {
		// An empty style sheet would make the contains check below pass trivially.
		String css = DiagramHoverUtils.getDiagramHoverStyle();
		assertFalse(css.isEmpty());
		assertTrue(html, html.contains(css));
		int h1 = html.indexOf("<h1>");
		String first = html.substring(h1, html.indexOf("</h1>", h1));
		assertTrue(first, first.contains(header));
		if (icon == null) {
			assertFalse(first, first.contains("<img"));
		} else {
			// 10 is the length of the text before the path inside the img tag; the path ends at
			// the next double quote.
			int src = first.indexOf("<img src=\"") + 10;
			String path = first.substring(src, first.indexOf('"', src));
			assertTrue(path, path.endsWith("/" + icon));
			// new File(URI) accepts only a file URL, so the icon must resolve to a file on disk.
			assertTrue(path, new File(new URL(path).toURI()).isFile());
		}
	}

	@Test
	public void hoverOfEachObjectKind() throws Exception {
		assertPage(DiagramHoverTextCreator.getDisplayText(emp, false), "EMP", "table.gif");
		String sal = DiagramHoverTextCreator.getDisplayText(emp.getColumns().get(4), false);
		assertPage(sal, "SAL", "filtered_column.gif");
		assertTrue(sal, sal.contains("E.SAL > 1000"));
		assertPage(DiagramHoverTextCreator.getDisplayText(emp.getIndexes().get(0), false), "EMP_PK", "primary_key.gif");
		String suggested = DiagramHoverTextCreator.getDisplayText(emp.getIndexes().get(2), false);
		assertPage(suggested, "EMP_SAL_IX", "index.gif");
		assertTrue(suggested, suggested.contains("HR.EMP:<br>CREATE&nbsp;INDEX&nbsp;EMP_SAL_IX"));

		String join = DiagramHoverTextCreator.getDisplayText(emp.getSourceRelationships().get(0), false);
		assertPage(join, "Relationship:&nbsp;Outer Join", null);
		assertTrue(join, join.contains("E.MGR = M.EMPNO<br>") && join.contains("EMP.MGR<br>EMP.EMPNO<br>"));

		ExplainPlanNode hashJoin = model.getMainExplainPlanNodes().get(0);
		String plan = DiagramHoverTextCreator.getDisplayText(hashJoin, false);
		assertPage(plan, "HASH JOIN", "merge_join.png");
		// the whole subtree, each level one step in, an index one more
		String tab = "&nbsp;&nbsp;&nbsp;&nbsp;";
		// Each plan level is indented by one tab of four non-breaking spaces, and an index access
		// is indented one more level than its table access.
		assertTrue(plan, plan.contains("NESTED LOOPS<br>" + tab + "TABLE ACCESS BY INDEX ROWID EMP<br>" + tab + tab
				+ "INDEX RANGE SCAN EMP_DEPT_IX<br>" + tab + "TABLE ACCESS FULL DEPT<br>FILTER<br>" + tab
				+ "MAT_VIEW ACCESS FULL MV_SALES<br>"));

		// the link from EMP's access up to NESTED LOOPS: target first, the source one step in, its index two steps
		String link = DiagramHoverTextCreator.getDisplayText(emp.getExplainPlanNodes().get(0).getSourceRels().get(0), false);
		assertTrue(link, link.contains(DiagramHoverUtils.getDiagramHoverStyle()));
		assertTrue(link, link.contains("NESTED LOOPS<br>" + tab + "TABLE ACCESS BY INDEX ROWID EMP<br>" + tab + tab
				+ "INDEX RANGE SCAN EMP_DEPT_IX<br>"));
	}

	@Test
	public void countAndFilteredRatioLines() {
		NumberFormat percent = NumberFormat.getPercentInstance();
		percent.setMaximumFractionDigits(2);
		// With no counts set, even the count flag shows no Rows line.
		assertFalse(DiagramHoverTextCreator.getDisplayText(emp, true).contains("Rows:"));

		emp.setRowCount(BigInteger.valueOf(8));
		emp.setFilteredRowCount(BigInteger.valueOf(6));
		// Counts are set, but a false flag still leaves out the count lines.
		assertFalse(DiagramHoverTextCreator.getDisplayText(emp, false).contains("Rows:"));
		String text = DiagramHoverTextCreator.getDisplayText(emp, true);
		// 6 filtered of 8 rows gives 0.75, formatted with the same percent instance settings so
		// the check does not depend on the locale.
		assertTrue(text, text.contains("<h1>Rows:&nbsp;8</h1><h1>Filtered:&nbsp;" + percent.format(0.75) + "</h1>"));
		assertTrue(text, text.contains("SELECT&nbsp;COUNT(*)&nbsp;FROM&nbsp;EMP"));

		emp.setFilteredRowCount(BigInteger.ONE);
		text = DiagramHoverTextCreator.getDisplayText(emp, true);
		// 1 of 8 gives 0.125; a single remaining row adds the "(1 row)" note.
		assertTrue(text, text.contains("<h1>Filtered:&nbsp;" + percent.format(0.125) + " (1 row)</h1>"));

		// an object that is not filtered shows no ratio
		Table dept = model.getTables().get(1);
		dept.setRowCount(BigInteger.valueOf(4));
		dept.setFilteredRowCount(BigInteger.ONE);
		text = DiagramHoverTextCreator.getDisplayText(dept, true);
		assertTrue(text, text.contains("<h1>Rows:&nbsp;4</h1>") && !text.contains("Filtered:"));

		// an indirect relationship without a statement of its own shows its parent's
		Relationship indirect = dept.getSourceIndirectRels().get(0);
		// A relationship takes a row count like a table, and the flag shows it the same way.
		indirect.setRowCount(BigInteger.valueOf(5));
		text = DiagramHoverTextCreator.getDisplayText(indirect, true);
		assertTrue(text, text.contains("<h1>Rows:&nbsp;5</h1>"));
		assertTrue(text, text.contains("FULL&nbsp;JOIN&nbsp;(SELECT&nbsp;DEPTNO"));
	}
}
