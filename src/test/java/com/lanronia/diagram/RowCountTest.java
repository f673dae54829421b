/*
 * Runs the show/hide count action, whose counting happens in a background job, and checks the row
 * counts it stores on nodes and relationships. setUp stores "always" for the confirm-count
 * preference. tearDown disposes the fixture and restores that preference's default. count runs the
 * toggle and then waitForJobs, so results are read only after the job and the UI work it posts are
 * done.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.emf.ContainerNode;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.example.Example;
import com.lanronia.diagram.ui.DiagramUIPlugin;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.impl.ShowCountAction;
import com.lanronia.diagram.ui.figures.RootQueryFigure;

import java.math.BigInteger;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Row counts from H2 in a background job. */
public class RowCountTest {
	private final IPreferenceStore store = DiagramUIPlugin.getDefault().getPreferenceStore();
	private DiagramFixture fixture;

	@Before
	public void setUp() {
		store.setValue("SHOULD_CONFIRM_COUNT", "always");
	}

	@After
	public void tearDown() {
		if (fixture != null) {
			fixture.dispose();
		}
		store.setToDefault("SHOULD_CONFIRM_COUNT");
	}

	/** Runs the count action and waits (bounded) until its job is done. */
	private void count() throws InterruptedException {
		fixture.run(ActionConstants.SHOW_HIDE_COUNT);
		waitForJobs();
	}

	/**
	 * Polls every 50 ms for at most 20 s, sleeping before the first idle check and spinning the
	 * display each round. If jobs are still running at the deadline, the assertion fails instead
	 * of letting the test read half-filled counts. A final spin handles UI work posted as the job
	 * finished.
	 */
	private static void waitForJobs() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			Thread.sleep(50);
			DiagramFixture.spin();
		} while (!Job.getJobManager().isIdle() && System.currentTimeMillis() < end);
		assertTrue("count job done", Job.getJobManager().isIdle());
		DiagramFixture.spin();
	}

	/**
	 * Searches by toString the container nodes returned with all four flags true; an unknown name
	 * fails the test with that name.
	 */
	private ContainerNode node(String name) {
		for (ContainerNode node : fixture.model.getContainerNodes(true, true, true, true)) {
			if (name.equals(node.toString())) {
				return node;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Returns the first outgoing relationship of the named source whose target's toString matches,
	 * and fails with "source -> target" if there is none.
	 */
	private Relationship relationship(String source, String target) {
		for (Relationship rel : node(source).getSourceRelationships()) {
			if (target.equals(rel.getTargetObject().toString())) {
				return rel;
			}
		}
		throw new AssertionError(source + " -> " + target);
	}

	@Test
	public void showCountFillsTheCountsAfterTheSetupStatementAndHideCountHidesThem() throws Exception {
		fixture = new DiagramFixture();
		count();
		assertTrue(fixture.model.isShowCount());
		assertTrue(((RootQueryFigure) fixture.root().getFigure()).isCountVisible());
		// the count statements are unqualified: they only work after SET SCHEMA HR
		assertEquals(BigInteger.valueOf(8), node("HR.EMP").getRowCount());
		assertEquals(BigInteger.valueOf(6), node("HR.EMP").getFilteredRowCount());
		assertNull("DEPT is not filtered", node("HR.DEPT").getFilteredRowCount());
		assertEquals(BigInteger.valueOf(3), node("S").getRowCount());
		assertEquals(BigInteger.valueOf(8), relationship("HR.DEPT", "HR.EMP").getRowCount());
		// Counts are stored on relationships too, including the one to the remote object.
		assertEquals(BigInteger.valueOf(4), relationship("HR.MV_SALES", "FIN.RATES@FINANCE").getRowCount());
		// Here -1 marks a count that could not be known; in the other tests, null marks a count
		// not taken or one whose statement failed.
		assertEquals("no statement: unknown", BigInteger.valueOf(-1), relationship("HR.DEPT", "DEPT_TOTALS").getRowCount());

		// A second run toggles the counts off.
		count();
		assertFalse(fixture.model.isShowCount());
		assertFalse(((RootQueryFigure) fixture.root().getFigure()).isCountVisible());
	}

	/** A forced state is what the counting follows: forced hide counts nothing, forced show counts again. */
	@Test
	public void forcedShowOrHideDecidesTheCounting() throws Exception {
		fixture = new DiagramFixture();
		ShowCountAction action = (ShowCountAction) fixture.action(ActionConstants.SHOW_HIDE_COUNT);
		// Forcing FALSE on a fresh fixture hides the counts and leaves EMP uncounted.
		action.doRun(Boolean.FALSE);
		waitForJobs();
		assertFalse(fixture.model.isShowCount());
		assertNull(node("HR.EMP").getRowCount());

		count();
		// Clearing EMP's count after a normal run shows that a forced show counts again instead of
		// keeping the old value.
		node("HR.EMP").setRowCount(null);
		action.doRun(Boolean.TRUE);
		waitForJobs();
		assertTrue(fixture.model.isShowCount());
		assertEquals(BigInteger.valueOf(8), node("HR.EMP").getRowCount());
	}

	@Test
	public void aFailingCountLeavesOnlyThatCountUnknown() throws Exception {
		RootQuery model = Example.createModel();
		// Replaces the second table's statement with one on a table that does not exist. Only
		// HR.DEPT is then left null, so the failure stays within that one count while the rest of
		// the job fills in.
		model.getTables().get(1).setSqlCountStm("SELECT COUNT(*) FROM NO_SUCH_TABLE");
		fixture = new DiagramFixture(model);
		count();
		assertNull(node("HR.DEPT").getRowCount());
		assertEquals(BigInteger.valueOf(8), node("HR.EMP").getRowCount());
		assertEquals(BigInteger.valueOf(3), node("HR.V_LOCATIONS").getRowCount());
		assertEquals(BigInteger.valueOf(4), node("HR.MV_SALES").getRowCount());
		assertEquals(BigInteger.valueOf(3), node("FIN.RATES@FINANCE").getRowCount());
	}
}
