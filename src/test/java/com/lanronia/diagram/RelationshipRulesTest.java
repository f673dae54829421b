/*
 * Checks which relationships the diagram draws and how each one looks, using small hand-built
 * models or the fixture's own model. table and join create minimal tables and relationships and
 * wire each relationship into the lists at both ends. assertWinner shows a fresh fixture on two
 * competing joins and expects exactly one to be drawn. drawn reads the models behind all drawn
 * relationship parts, and look turns a connection's end decorations and colour into a comparable
 * string. The fixture field may be replaced within a test, so tearDown and assertWinner dispose
 * any earlier one.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.emf.Cardinality;
import com.lanronia.diagram.emf.Column;
import com.lanronia.diagram.emf.EnumRelationshipType;
import com.lanronia.diagram.emf.FragmentReferenceInfo;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.emf.Table;
import com.lanronia.diagram.part.AbstractQueryContainerPart;
import com.lanronia.diagram.part.RelationshipPart;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.impl.OpenCloseQueryAction;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.swt.graphics.Color;
import org.junit.After;
import org.junit.Test;

/** Rules of the drawn relationships: one per pair of nodes, which ones while containers are open, their look. */
public class RelationshipRulesTest {
	private DiagramFixture fixture;

	@After
	public void tearDown() {
		if (fixture != null) {
			fixture.dispose();
		}
	}

	/**
	 * Collects the model of every relationship part the root reports, in the root's order; the
	 * tests compare the result as a list or with contains.
	 */
	private List<Object> drawn() {
		List<Object> models = new ArrayList<Object>();
		for (RelationshipPart part : fixture.root().getAllRelationships()) {
			models.add(part.getModel());
		}
		return models;
	}

	/**
	 * Creates a table in schema HR with a single used column ID and adds it to the root; join
	 * reads that first column at both ends.
	 */
	private static Table table(RootQuery root, String name) {
		Table table = new Table();
		table.setName(name);
		table.setSchema("HR");
		Column column = new Column();
		column.setName("ID");
		column.setDdl("ID INTEGER");
		column.setUsed(true);
		column.setDatabaseObject(table);
		table.getColumns().add(column);
		root.getTables().add(table);
		return table;
	}

	/**
	 * Joins the first columns of both tables and gives the relationship one reference fragment
	 * starting at the given offset. The relationship is added to the source's outgoing list and
	 * the target's incoming list, so both ends know it.
	 */
	private static Relationship join(Table source, Table target, EnumRelationshipType type, Cardinality cardinality,
			int start) {
		Relationship relationship = new Relationship();
		relationship.setSourceObject(source);
		relationship.setTargetObject(target);
		relationship.getSource().add(source.getColumns().get(0));
		relationship.getTarget().add(target.getColumns().get(0));
		relationship.setType(type);
		relationship.setCardinality(cardinality);
		FragmentReferenceInfo info = new FragmentReferenceInfo();
		info.setStart(start);
		info.setText("A.ID = B.ID");
		relationship.getReferenceInfos().add(info);
		source.getSourceRelationships().add(relationship);
		target.getTargetRelationships().add(relationship);
		return relationship;
	}

	/** Shows two relationships between A and B (the second from B to A if reversed) and asserts only the winner is drawn. */
	private void assertWinner(EnumRelationshipType winnerType, Cardinality winnerCard, int winnerStart,
			EnumRelationshipType loserType, Cardinality loserCard, int loserStart, boolean reversed) throws Exception {
		if (fixture != null) {
			fixture.dispose();
		}
		RootQuery root = new RootQuery();
		Table a = table(root, "A");
		Table b = table(root, "B");
		join(a, b, loserType, loserCard, loserStart);
		Relationship winner = reversed ? join(b, a, winnerType, winnerCard, winnerStart)
				: join(a, b, winnerType, winnerCard, winnerStart);
		fixture = new DiagramFixture(root);
		// The drawn list must be exactly one element, and that element must equal the winner.
		assertEquals(Collections.singletonList(winner), drawn());
	}

	@Test
	public void higherRankedRelationshipWinsBetweenTwoNodes() throws Exception {
		// Each line puts one ranking against the next, with the winner first: EXISTS beats
		// NOTEXISTS, which beats NONE, which beats FULLOUTER, which beats OUTER. At equal type,
		// ONETOONE beats MASTERDETAIL for NONE, and MASTERDETAIL beats INDETERMINATE for OUTER.
		// The reversed lines have the winner running from B to A.
		Cardinality one = Cardinality.ONETOONE;
		assertWinner(EnumRelationshipType.EXISTS, one, 10, EnumRelationshipType.NOTEXISTS, one, 20, false);
		assertWinner(EnumRelationshipType.NOTEXISTS, one, 10, EnumRelationshipType.NONE, one, 20, true);
		assertWinner(EnumRelationshipType.NONE, one, 10, EnumRelationshipType.FULLOUTER, one, 20, false);
		assertWinner(EnumRelationshipType.FULLOUTER, one, 10, EnumRelationshipType.OUTER, one, 20, true);
		assertWinner(EnumRelationshipType.NONE, one, 10, EnumRelationshipType.NONE, Cardinality.MASTERDETAIL, 20, false);
		assertWinner(EnumRelationshipType.OUTER, Cardinality.MASTERDETAIL, 10, EnumRelationshipType.OUTER,
				Cardinality.INDETERMINATE, 20, true);
		// With type and cardinality equal, the relationship whose fragment starts at 20 is drawn
		// instead of the one at 10; it is also the one added later.
		assertWinner(EnumRelationshipType.NONE, one, 20, EnumRelationshipType.NONE, one, 10, false);
	}

	@Test
	public void indirectRelationshipDrawnOnlyWhileQueryIsOpen() throws Exception {
		fixture = new DiagramFixture();
		Table dept = fixture.model.getTables().get(1);
		// The table's third outgoing relationship goes to the subquery node. Its first indirect
		// relationship replaces it in the drawing while the query is open.
		Relationship toSubquery = dept.getSourceRelationships().get(2);
		Relationship indirect = dept.getSourceIndirectRels().get(0);
		assertTrue(drawn().contains(toSubquery));
		assertFalse(drawn().contains(indirect));

		// The expand/collapse toggle runs before the query is opened, so the count of seven below
		// is for that state.
		fixture.run(ActionConstants.EXPAND_COLLAPSE);
		OpenCloseQueryAction open = (OpenCloseQueryAction) fixture.action(ActionConstants.OPEN_CLOSE_QUERY);
		open.setPart((AbstractQueryContainerPart) fixture.part("S"));
		fixture.run(ActionConstants.OPEN_CLOSE_QUERY);
		// While S is open, the relationship to the query node gives way to the indirect one to its
		// inner object.
		assertFalse(drawn().contains(toSubquery));
		assertTrue(drawn().contains(indirect));
		assertEquals(7, drawn().size());

		open.setPart((AbstractQueryContainerPart) fixture.part("S"));
		fixture.run(ActionConstants.OPEN_CLOSE_QUERY);
		assertTrue(drawn().contains(toSubquery));
		assertFalse(drawn().contains(indirect));
	}

	/**
	 * Describes a connection as source decoration, target decoration and colour, using - for no
	 * decoration and default when no local colour is set. The decoration getters are called by
	 * reflection, made accessible first, so the call goes through even where they are not public.
	 */
	private static String look(RelationshipPart part) throws Exception {
		PolylineConnection line = (PolylineConnection) part.getFigure();
		StringBuilder text = new StringBuilder();
		for (String getter : new String[] { "getSourceDecoration", "getTargetDecoration" }) {
			Method method = PolylineConnection.class.getDeclaredMethod(getter);
			method.setAccessible(true);
			Object decoration = method.invoke(line);
			text.append(decoration == null ? "-" : decoration.getClass().getSimpleName()).append(' ');
		}
		Color color = line.getLocalForegroundColor();
		return text.append(color == null ? "default" : color.getRGB().toString()).toString();
	}

	@Test
	public void typeAndCardinalityGiveDecorationsAndColour() throws Exception {
		fixture = new DiagramFixture();
		String blue = ColorConstants.blue.getRGB().toString();
		List<String> looks = new ArrayList<String>();
		for (RelationshipPart part : fixture.root().getAllRelationships()) {
			Relationship rel = (Relationship) part.getModel();
			looks.add(rel.getType() + " " + rel.getCardinality() + ": " + look(part));
		}
		// Sorting makes the expected string independent of the order in which the root returns the
		// parts.
		Collections.sort(looks);
		// There are seven looks, one per drawn relationship. For example, NONE MASTERDETAIL has no
		// source decoration, a crow's foot at the target and no local colour, while NONE ONETOONE
		// has no decorations but is blue.
		assertEquals("[EXISTS ONETOONE: ExistsDecoration PolygonDecoration " + ColorConstants.lightBlue.getRGB()
				+ ", FULLOUTER ONETOONE: FullOuterJoinDecoration FullOuterJoinDecoration " + blue
				+ ", NONE INDETERMINATE: CrowsFootDecoration CrowsFootDecoration " + ColorConstants.red.getRGB()
				+ ", NONE MASTERDETAIL: - CrowsFootDecoration default"
				+ ", NONE ONETOONE: - - " + blue
				+ ", NOTEXISTS MASTERDETAIL: ExistsDecoration PolygonDecoration " + ColorConstants.lightBlue.getRGB()
				+ ", OUTER MASTERDETAIL: OuterJoinDecoration PolygonDecoration " + blue + "]", looks.toString());
	}
}
