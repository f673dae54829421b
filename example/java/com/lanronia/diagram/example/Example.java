/*
 * Builds a sample query diagram model in memory, fills an in-memory H2 database whose tables match
 * it, and shows both in an SWT window through the diagram viewer. show() creates the shell, and
 * createViewer then receives the model from createModel and the connection pool provider from
 * createDatabase. Of all the viewer's parts, only the count action gets that provider. createModel
 * wires nodes, columns, indexes, relationships and plan nodes through small helpers that each set
 * both ends of a link, so the model's back-references agree with its lists.
 */
package com.lanronia.diagram.example;

import com.idera.sql.model.ifaces.ISQLFragment;
import com.lanronia.dboptimizer.core.connection.IConnectionPool;
import com.lanronia.dboptimizer.core.connection.IConnectionPoolProvider;
import com.lanronia.dboptimizer.core.connection.IDatasource;
import com.lanronia.diagram.emf.CTE;
import com.lanronia.diagram.emf.Cardinality;
import com.lanronia.diagram.emf.Column;
import com.lanronia.diagram.emf.ContainerNode;
import com.lanronia.diagram.emf.EnumIndexProperty;
import com.lanronia.diagram.emf.EnumRelationshipType;
import com.lanronia.diagram.emf.ExplainPlanNode;
import com.lanronia.diagram.emf.ExplainPlanNodeType;
import com.lanronia.diagram.emf.ExplainPlanRelationship;
import com.lanronia.diagram.emf.FragmentReferenceInfo;
import com.lanronia.diagram.emf.Index;
import com.lanronia.diagram.emf.MaterializedView;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.emf.RemoteObject;
import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.emf.SourceExplainPlanNode;
import com.lanronia.diagram.emf.SubQuery;
import com.lanronia.diagram.emf.Table;
import com.lanronia.diagram.emf.TableContainer;
import com.lanronia.diagram.emf.View;
import com.lanronia.diagram.part.CustomScalableFreeformRootEditPart;
import com.lanronia.diagram.part.MouseWheelZoomHandler;
import com.lanronia.diagram.part.QueryEditPartFactory;
import com.lanronia.diagram.ui.action.AbstractLayoutDirectionAction;
import com.lanronia.diagram.ui.action.impl.DefaultLayoutAction;
import com.lanronia.diagram.ui.action.impl.DiagramContextMenuProvider;
import com.lanronia.diagram.ui.action.impl.ExpandCollapseAction;
import com.lanronia.diagram.ui.action.impl.HideQueryNamesAction;
import com.lanronia.diagram.ui.action.impl.HideUnusedColumnsAction;
import com.lanronia.diagram.ui.action.impl.OpenCloseAllQueriesAction;
import com.lanronia.diagram.ui.action.impl.OpenCloseQueryAction;
import com.lanronia.diagram.ui.action.impl.ShowCountAction;
import com.lanronia.diagram.ui.action.impl.ShowExplainPlanAction;
import com.lanronia.diagram.ui.action.impl.ShowOwnerAction;
import com.lanronia.diagram.ui.action.impl.ZoomInAction;
import com.lanronia.diagram.ui.action.impl.ZoomOutAction;
import com.lanronia.diagram.ui.editor.DiagramGraphicalViewer;
import com.lanronia.diagram.ui.editor.DiagramLegend;
import com.lanronia.diagram.ui.editor.DiagramToolBarManager;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.hover.HoverControlCreator;
import com.lanronia.diagram.ui.hover.PresenterControlCreator;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.h2.jdbcx.JdbcDataSource;

/**
 * What the host application's editor does with this plug-in: a diagram viewer with its actions, floating toolbar,
 * context menu, mouse wheel zoom and legend, showing a query model built in code; row counts come from an
 * in-memory H2 database.
 */
public final class Example {

	/**
	 * Only static methods are used, so the class is never instantiated.
	 */
	private Example() {
	}

	/** Opens the example window and runs until it is closed. */
	public static void show() throws SQLException {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText("Query diagram");
		shell.setLayout(new GridLayout());
		shell.setSize(1200, 800);
		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(2, false));
		// Opening the shell before the viewer is created lets the canvas get its real size, which
		// createViewer waits for before it sets the contents.
		shell.open();
		createViewer(composite, createModel(), createDatabase("example"));
		// The legend is created after the viewer's control, so it takes the second column of the
		// composite's two-column grid. Clearing exclude in its GridData and making it visible lets
		// the grid give it room, and the layout(true, true) below recomputes sizes for the whole
		// subtree.
		Composite legend = DiagramLegend.getDiagramLegend(composite);
		((GridData) legend.getLayoutData()).exclude = false;
		legend.setVisible(true);
		composite.layout(true, true);
		// This is the usual SWT event loop: show() blocks here until the window is closed,
		// sleeping whenever no event is pending.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Creates the viewer in the parent (whose parent must exist too: the actions switch its redraw), registers the
	 * actions, the toolbar, the context menu and the hover, and sets the query as contents.
	 */
	public static DiagramGraphicalViewer createViewer(Composite parent, RootQuery query, IConnectionPoolProvider pool) {
		// The hover manager is built first because both the edit part factory and the count action
		// take it. It is installed on the viewer's control only after createControl has made that
		// control.
		DiagramHoverInformationControlManager hover = new DiagramHoverInformationControlManager(
				new HoverControlCreator(new PresenterControlCreator()));
		DiagramGraphicalViewer viewer = new DiagramGraphicalViewer();
		viewer.createControl(parent);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Edit domain, root edit part and factory are all set before setContents below, because
		// GEF uses the factory to create an edit part for each model object once contents are set.
		viewer.setEditDomain(new EditDomain());
		viewer.setRootEditPart(new CustomScalableFreeformRootEditPart());
		viewer.setEditPartFactory(new QueryEditPartFactory(hover));
		hover.install(viewer.getControl());

		// The toolbar and context menu below are given this same registry only after every action
		// has been registered in it.
		ActionRegistry registry = viewer.getActionRegistry();
		registry.registerAction(new DefaultLayoutAction(viewer));
		registry.registerAction(new ExpandCollapseAction(viewer));
		registry.registerAction(new HideQueryNamesAction(viewer));
		registry.registerAction(new HideUnusedColumnsAction(viewer));
		registry.registerAction(new OpenCloseAllQueriesAction(viewer));
		registry.registerAction(new OpenCloseQueryAction(viewer));
		// The count action is the only one that gets the connection pool provider, and it also
		// gets the hover manager.
		registry.registerAction(new ShowCountAction(viewer, pool, hover));
		registry.registerAction(new ShowExplainPlanAction(viewer));
		registry.registerAction(new ShowOwnerAction(viewer));
		registry.registerAction(new ZoomInAction(viewer));
		registry.registerAction(new ZoomOutAction(viewer));
		registry.registerAction(new AbstractLayoutDirectionAction.LayoutUpAction(viewer));
		registry.registerAction(new AbstractLayoutDirectionAction.LayoutDownAction(viewer));
		registry.registerAction(new AbstractLayoutDirectionAction.LayoutLeftAction(viewer));
		registry.registerAction(new AbstractLayoutDirectionAction.LayoutRightAction(viewer));

		viewer.setToolBar(new DiagramToolBarManager(viewer, registry));
		viewer.setContextMenu(new DiagramContextMenuProvider(viewer, registry));
		// GEF keys wheel handlers by modifier state. With the SWT.NONE key, turning the wheel with
		// no modifier key pressed goes to the zoom handler.
		viewer.setProperty(MouseWheelHandler.KeyGenerator.getKey(SWT.NONE), MouseWheelZoomHandler.SINGLETON);
		parent.layout(true, true);
		// like the host's editor, the contents come once the canvas is shown and sized: the zoom fits the diagram to it
		while (parent.getDisplay().readAndDispatch()) {
			// let the viewport take the canvas size
		}
		viewer.setContents(query);
		return viewer;
	}

	/**
	 * Creates schema HR in an in-memory H2 database, fills its tables and returns a pool provider over it.
	 */
	public static IConnectionPoolProvider createDatabase(String name) throws SQLException {
		final JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the connection below
		// closes, so later checkouts still see the data. One name always reaches one database, so
		// a second call with the same name throws SQLException at the first CREATE TABLE, because
		// the tables already exist.
		dataSource.setURL("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		try (Connection connection = dataSource.getConnection(); Statement stmt = connection.createStatement()) {
			// The tables live only in schema HR, and the session is switched back to PUBLIC at the
			// end. The model's setup statement SET SCHEMA HR is what lets its unqualified count
			// statements find these tables.
			stmt.execute("CREATE SCHEMA IF NOT EXISTS HR");
			stmt.execute("SET SCHEMA HR");
			stmt.execute("CREATE TABLE DEPT (DEPTNO INT PRIMARY KEY, DNAME VARCHAR(20) UNIQUE, LOC_ID INT)");
			stmt.execute("CREATE TABLE EMP (EMPNO INT PRIMARY KEY, ENAME VARCHAR(20), MGR INT, DEPTNO INT, SAL INT, HIREDATE DATE)");
			stmt.execute("CREATE TABLE LOCATIONS (LOC_ID INT PRIMARY KEY, CITY VARCHAR(20))");
			stmt.execute("CREATE TABLE BONUS (DEPTNO INT, AMOUNT INT)");
			stmt.execute("CREATE TABLE MV_SALES (DEPTNO INT, CURRENCY VARCHAR(3), AMOUNT INT)");
			stmt.execute("CREATE TABLE RATES (CURRENCY VARCHAR(3), RATE DECIMAL(10, 4))");
			stmt.execute("INSERT INTO LOCATIONS VALUES (1, 'DALLAS'), (2, 'BOSTON'), (3, 'CHICAGO')");
			stmt.execute("INSERT INTO DEPT VALUES (10, 'ACCOUNTING', 1), (20, 'RESEARCH', 2), (30, 'SALES', 3), (40, 'OPERATIONS', 2)");
			// There are eight employees, and six of them earn more than 1000 (all but JAMES at 950
			// and SMITH at 800). The model's filtered count of EMP is therefore 6, against a plain
			// count of 8.
			stmt.execute("INSERT INTO EMP VALUES (7839, 'KING', NULL, 10, 5000, DATE '1981-11-17'),"
					+ " (7566, 'JONES', 7839, 20, 2975, DATE '1981-04-02'), (7698, 'BLAKE', 7839, 30, 2850, DATE '1981-05-01'),"
					+ " (7782, 'CLARK', 7839, 10, 2450, DATE '1981-06-09'), (7788, 'SCOTT', 7566, 20, 3000, DATE '1987-04-19'),"
					+ " (7499, 'ALLEN', 7698, 30, 1600, DATE '1981-02-20'), (7900, 'JAMES', 7698, 30, 950, DATE '1981-12-03'),"
					+ " (7369, 'SMITH', 7902, 20, 800, DATE '1980-12-17')");
			stmt.execute("INSERT INTO BONUS VALUES (10, 500), (20, 300), (30, 700)");
			// Each of the four MV_SALES rows has a currency that RATES holds, so the V.CURRENCY =
			// R.CURRENCY join counts 4.
			stmt.execute("INSERT INTO MV_SALES VALUES (10, 'USD', 1200), (20, 'EUR', 800), (30, 'USD', 400), (30, 'GBP', 900)");
			stmt.execute("INSERT INTO RATES VALUES ('USD', 1), ('EUR', 1.08), ('GBP', 1.27)");
			stmt.execute("SET SCHEMA PUBLIC");
		}
		// The data source URL serves as the unique identifier, so databases of different names get
		// different identifiers.
		final IDatasource datasource = new IDatasource() {
			public String getUniqueIdentifier() {
				return dataSource.getURL();
			}
		};
		final IConnectionPool connectionPool = new IConnectionPool() {
			// Each checkout opens a fresh connection from the data source and each checkin closes
			// it, so nothing is pooled. A failed open returns null instead of throwing.
			public Connection checkoutConnection() {
				try {
					return dataSource.getConnection();
				} catch (SQLException e) {
					return null;
				}
			}

			public void checkinConnection(Connection connection) {
				try {
					connection.close();
				} catch (SQLException e) {
					// the connection is gone either way
				}
			}
		};
		// Every call returns the same pool and datasource objects.
		return new IConnectionPoolProvider() {
			public IConnectionPool getConnectionPool() {
				return connectionPool;
			}

			public IDatasource getDatasource() {
				return datasource;
			}
		};
	}

	/**
	 * The model of: WITH DEPT_TOTALS AS (SELECT DEPTNO, SUM(AMOUNT) TOTAL FROM BONUS GROUP BY DEPTNO)
	 * SELECT ... FROM EMP E LEFT JOIN EMP M ON E.MGR = M.EMPNO JOIN DEPT D ON E.DEPTNO = D.DEPTNO
	 * JOIN V_LOCATIONS L ON D.LOC_ID = L.LOC_ID FULL JOIN (SELECT DEPTNO, COUNT(*) CNT FROM EMP GROUP BY DEPTNO) S
	 * ON D.DEPTNO = S.DEPTNO, MV_SALES V, RATES@FINANCE R WHERE E.SAL &gt; 1000 AND V.CURRENCY = R.CURRENCY AND
	 * EXISTS (SELECT 1 FROM DEPT_TOTALS T WHERE T.DEPTNO = D.DEPTNO) AND NOT EXISTS (SELECT 1 FROM MV_SALES ...)
	 */
	public static RootQuery createModel() {
		RootQuery root = new RootQuery();
		root.setSql("SELECT E.ENAME, D.DNAME, L.CITY, S.CNT FROM EMP E ...");
		// The count statements below name their tables without a schema, while the tables exist
		// only in HR. These two statements hold the switch to HR and the switch back to PUBLIC.
		root.getSetupStatements().add("SET SCHEMA HR");
		root.getCleanupStatements().add("SET SCHEMA PUBLIC");

		// EMP is the main table. Five of its columns are flagged used and HIREDATE is not, SAL
		// carries the WHERE filter, and its three indexes show the used, candidate and suggested
		// states.
		Table emp = table("EMP", "SELECT COUNT(*) FROM EMP");
		Column empno = column(emp, "EMPNO", "EMPNO INTEGER NOT NULL", true);
		Column ename = column(emp, "ENAME", "ENAME VARCHAR(20)", true);
		Column mgr = column(emp, "MGR", "MGR INTEGER", true);
		Column empDeptno = column(emp, "DEPTNO", "DEPTNO INTEGER", true);
		Column sal = column(emp, "SAL", "SAL INTEGER", true);
		column(emp, "HIREDATE", "HIREDATE DATE", false);
		// Both the column and the table are flagged filtered. The table's flag is what makes
		// ContainerNode.generateRowCount run the filtered count statement, which gives 6 here.
		sal.setFiltered(true);
		sal.getFilteringConditions().add(fragment("E.SAL > 1000"));
		emp.setFiltered(true);
		emp.setSqlFilteredCountStm("SELECT COUNT(*) FROM EMP WHERE SAL > 1000");
		// index() appends in call order, so EMP's list is EMP_PK, EMP_DEPT_IX, EMP_SAL_IX. The
		// plan code below relies on EMP_DEPT_IX being at position 1.
		index(emp, "EMP_PK", EnumIndexProperty.PRIMARYKEY, empno).setUsed(true);
		index(emp, "EMP_DEPT_IX", null, empDeptno).setCandidate(true);
		// index() has already set the DDL CREATE INDEX EMP_SAL_IX ON HR.EMP (SAL), and setDdl
		// below replaces it with the same text. The suggested index also points back at EMP as its
		// parent.
		Index suggested = index(emp, "EMP_SAL_IX", null, sal);
		suggested.setSuggested(true);
		suggested.setParentIdentifiedObject(emp);
		suggested.setDdl("CREATE INDEX EMP_SAL_IX ON HR.EMP (SAL)");
		root.getTables().add(emp);

		Table dept = table("DEPT", "SELECT COUNT(*) FROM DEPT");
		Column deptno = column(dept, "DEPTNO", "DEPTNO INTEGER NOT NULL", true);
		Column dname = column(dept, "DNAME", "DNAME VARCHAR(20)", true);
		Column locId = column(dept, "LOC_ID", "LOC_ID INTEGER", true);
		locId.setSecondary(true);
		index(dept, "DEPT_PK", EnumIndexProperty.PRIMARYKEY, deptno).setUsed(true);
		index(dept, "DEPT_DNAME_UK", EnumIndexProperty.UNIQUEKEY, dname);
		root.getTables().add(dept);

		// The view holds LOCATIONS as its inner table, and the view's LOC_ID reads from the
		// table's LOC_ID through childColumn. H2 has no such view, so the view's count statement
		// counts LOCATIONS instead.
		View view = new View();
		node(view, "V_LOCATIONS", "SELECT COUNT(*) FROM LOCATIONS");
		view.setDdl("CREATE VIEW HR.V_LOCATIONS AS SELECT LOC_ID, CITY FROM HR.LOCATIONS");
		Column viewLocId = column(view, "LOC_ID", "LOC_ID INTEGER", true);
		column(view, "CITY", "CITY VARCHAR(20)", true);
		Table locations = table("LOCATIONS", "SELECT COUNT(*) FROM LOCATIONS");
		viewLocId.setChildColumn(column(locations, "LOC_ID", "LOC_ID INTEGER NOT NULL", true));
		column(locations, "CITY", "CITY VARCHAR(20)", true);
		view.getTables().add(locations);
		root.getViews().add(view);

		// The derived table S gets its own EMP node, separate from the main EMP, so its columns
		// and relationships stay inside the subquery. S.DEPTNO traces to that node through
		// childColumn, and the count of S is 3, one row for each of departments 10, 20 and 30.
		SubQuery subquery = new SubQuery();
		subquery.setAlias("S");
		subquery.setSql("SELECT DEPTNO, COUNT(*) CNT FROM EMP GROUP BY DEPTNO");
		subquery.setSqlCountStm("SELECT COUNT(*) FROM (SELECT DEPTNO, COUNT(*) CNT FROM EMP GROUP BY DEPTNO) S");
		Column subDeptno = column(subquery, "DEPTNO", "DEPTNO INTEGER", true);
		column(subquery, "CNT", "CNT BIGINT", true);
		Table innerEmp = table("EMP", "SELECT COUNT(*) FROM EMP");
		Column innerDeptno = column(innerEmp, "DEPTNO", "DEPTNO INTEGER", true);
		column(innerEmp, "EMPNO", "EMPNO INTEGER NOT NULL", false);
		subDeptno.setChildColumn(innerDeptno);
		subquery.getTables().add(innerEmp);
		root.getSubqueries().add(subquery);

		// The CTE reads BONUS, which has one row for each of three departments, so its count is 3.
		CTE cte = new CTE();
		cte.setName("DEPT_TOTALS");
		cte.setSql("SELECT DEPTNO, SUM(AMOUNT) TOTAL FROM BONUS GROUP BY DEPTNO");
		cte.setSqlCountStm("SELECT COUNT(*) FROM (SELECT DEPTNO, SUM(AMOUNT) TOTAL FROM BONUS GROUP BY DEPTNO) T");
		Column cteDeptno = column(cte, "DEPTNO", "DEPTNO INTEGER", true);
		column(cte, "TOTAL", "TOTAL BIGINT", true);
		Table bonus = table("BONUS", "SELECT COUNT(*) FROM BONUS");
		cteDeptno.setChildColumn(column(bonus, "DEPTNO", "DEPTNO INTEGER", true));
		column(bonus, "AMOUNT", "AMOUNT INTEGER", true);
		cte.getTables().add(bonus);
		root.getCtes().add(cte);

		// In H2, MV_SALES is a plain table, so its count works even though the DDL describes a
		// materialized view. AMOUNT is flagged unused.
		MaterializedView sales = new MaterializedView();
		node(sales, "MV_SALES", "SELECT COUNT(*) FROM MV_SALES");
		sales.setDdl("CREATE MATERIALIZED VIEW HR.MV_SALES AS SELECT DEPTNO, CURRENCY, AMOUNT FROM HR.SALES");
		Column salesDeptno = column(sales, "DEPTNO", "DEPTNO INTEGER", true);
		Column salesCurrency = column(sales, "CURRENCY", "CURRENCY CHAR(3)", true);
		column(sales, "AMOUNT", "AMOUNT INTEGER", false);
		root.getMaterializedViews().add(sales);

		RemoteObject rates = new RemoteObject();
		// node() sets the schema to HR, and setSchema then replaces it with FIN, so toString gives
		// FIN.RATES@FINANCE. The count statement still reads the RATES table in HR.
		node(rates, "RATES@FINANCE", "SELECT COUNT(*) FROM RATES");
		rates.setSchema("FIN");
		rates.setDdl("CREATE TABLE FIN.RATES (CURRENCY CHAR(3), RATE NUMBER(10, 4))");
		rates.setInsulated(true);
		Column ratesCurrency = column(rates, "CURRENCY", "CURRENCY CHAR(3)", true);
		column(rates, "RATE", "RATE NUMBER(10, 4)", true);
		root.getRemoteObjects().add(rates);

		// relationship() adds each relationship to its source's sourceRelationships, so in
		// eContents the source node holds it. Here EMP is both the source and the target, which
		// the self-join flag marks.
		Relationship selfJoin = relationship(emp, mgr, emp, empno, EnumRelationshipType.OUTER, Cardinality.MASTERDETAIL,
				"E.MGR = M.EMPNO", 60, "SELECT COUNT(*) FROM EMP E LEFT JOIN EMP M ON E.MGR = M.EMPNO");
		selfJoin.setSelfJoin(true);
		relationship(dept, deptno, emp, empDeptno, EnumRelationshipType.NONE, Cardinality.MASTERDETAIL,
				"E.DEPTNO = D.DEPTNO", 90, "SELECT COUNT(*) FROM EMP E JOIN DEPT D ON E.DEPTNO = D.DEPTNO");
		relationship(dept, locId, view, viewLocId, EnumRelationshipType.NONE, Cardinality.ONETOONE,
				"D.LOC_ID = L.LOC_ID", 130, "SELECT COUNT(*) FROM DEPT D JOIN LOCATIONS L ON D.LOC_ID = L.LOC_ID");
		Relationship toSubquery = relationship(dept, deptno, subquery, subDeptno, EnumRelationshipType.FULLOUTER,
				Cardinality.ONETOONE, "D.DEPTNO = S.DEPTNO", 220,
				"SELECT COUNT(*) FROM DEPT D FULL JOIN (SELECT DEPTNO FROM EMP GROUP BY DEPTNO) S ON D.DEPTNO = S.DEPTNO");
		// The indirect relationship repeats the join to S but ends at the inner EMP, and it has no
		// count statement. relationship() put it in the direct lists, so the lines below move it
		// to the indirect lists. DEPT's eContents still finds it there through sourceIndirectRels,
		// and its parent is the direct relationship to S.
		Relationship indirect = relationship(dept, deptno, innerEmp, innerDeptno, EnumRelationshipType.FULLOUTER,
				Cardinality.ONETOONE, "D.DEPTNO = S.DEPTNO", 220, null);
		indirect.setIndirect(true);
		indirect.setParent(toSubquery);
		dept.getSourceRelationships().remove(indirect);
		innerEmp.getTargetRelationships().remove(indirect);
		dept.getSourceIndirectRels().add(indirect);
		innerEmp.getTargetIndirectRels().add(indirect);
		// The EXISTS and NOT EXISTS relationships, like the indirect one, get a null count
		// statement.
		relationship(dept, deptno, cte, cteDeptno, EnumRelationshipType.EXISTS, Cardinality.ONETOONE,
				"EXISTS (SELECT 1 FROM DEPT_TOTALS T WHERE T.DEPTNO = D.DEPTNO)", 300, null);
		relationship(emp, empDeptno, sales, salesDeptno, EnumRelationshipType.NOTEXISTS, Cardinality.MASTERDETAIL,
				"NOT EXISTS (SELECT 1 FROM MV_SALES V WHERE V.DEPTNO = E.DEPTNO)", 360, null);
		relationship(sales, salesCurrency, rates, ratesCurrency, EnumRelationshipType.NONE, Cardinality.INDETERMINATE,
				"V.CURRENCY = R.CURRENCY", 420, "SELECT COUNT(*) FROM MV_SALES V JOIN RATES R ON V.CURRENCY = R.CURRENCY");

		// explain plan: HASH JOIN (root) <- NESTED LOOPS <- EMP, DEPT; HASH JOIN <- FILTER <- MV_SALES
		ExplainPlanNode hashJoin = planNode(root, null, ExplainPlanNodeType.HASH_JOIN, "HASH JOIN");
		// Only the top node gets the root flag. It was made with a null parent, so planNode added
		// no link for it.
		hashJoin.setRoot(true);
		ExplainPlanNode nestedLoops = planNode(root, hashJoin, ExplainPlanNodeType.NESTED_LOOPS, "NESTED LOOPS");
		nestedLoops.setTablesLink(true);
		ExplainPlanNode filter = planNode(root, hashJoin, ExplainPlanNodeType.FILTER, "FILTER");
		SourceExplainPlanNode empAccess = sourceNode(emp, nestedLoops, "TABLE ACCESS BY INDEX ROWID EMP");
		// Position 1 is EMP_DEPT_IX because of the order of the index() calls above, so reordering
		// those calls would attach a different index here.
		empAccess.setIndex(emp.getIndexes().get(1));
		empAccess.setIndexDetails("INDEX RANGE SCAN EMP_DEPT_IX");
		sourceNode(dept, nestedLoops, "TABLE ACCESS FULL DEPT");
		sourceNode(sales, filter, "MAT_VIEW ACCESS FULL MV_SALES");
		return root;
	}

	/**
	 * Every node built here starts with schema HR, and callers replace it afterwards where needed,
	 * as for RATES.
	 */
	private static void node(ContainerNode node, String name, String countSql) {
		node.setName(name);
		node.setSchema("HR");
		node.setSqlCountStm(countSql);
	}

	/**
	 * Table DDL has the form CREATE TABLE HR.<name> (...) with the column list elided, for example
	 * CREATE TABLE HR.EMP (...).
	 */
	private static Table table(String name, String countSql) {
		Table table = new Table();
		node(table, name, countSql);
		table.setDdl("CREATE TABLE HR." + name + " (...)");
		return table;
	}

	/**
	 * Both directions are set: the column points to its node, and the node lists its columns in
	 * call order.
	 */
	private static Column column(ContainerNode node, String name, String ddl, boolean used) {
		Column column = new Column();
		column.setName(name);
		column.setDdl(ddl);
		column.setUsed(used);
		column.setDatabaseObject(node);
		node.getColumns().add(column);
		return column;
	}

	/**
	 * The DDL is built from the node's toString, so EMP_PK on EMP gives CREATE INDEX EMP_PK ON
	 * HR.EMP (EMPNO), and a null property adds nothing. The node must be a TableContainer, or the
	 * cast throws ClassCastException after the column already lists the index.
	 */
	private static Index index(ContainerNode node, String name, EnumIndexProperty property, Column column) {
		Index index = new Index();
		index.setName(name);
		index.setDdl("CREATE INDEX " + name + " ON " + node + " (" + column.getName() + ")");
		if (property != null) {
			index.getIndexProperties().add(property);
		}
		index.getColumns().add(column);
		column.getIndexes().add(index);
		index.setDatabaseObject((TableContainer) node);
		node.getIndexes().add(index);
		return index;
	}

	/**
	 * Every relationship gets exactly one reference info, holding the condition text and the start
	 * value passed in, and countSql may be null. The source's sourceRelationships and the target's
	 * targetRelationships both list the relationship.
	 */
	private static Relationship relationship(ContainerNode source, Column sourceColumn, ContainerNode target,
			Column targetColumn, EnumRelationshipType type, Cardinality cardinality, String text, int start, String countSql) {
		Relationship relationship = new Relationship();
		relationship.setSourceObject(source);
		relationship.setTargetObject(target);
		relationship.getSource().add(sourceColumn);
		relationship.getTarget().add(targetColumn);
		relationship.setType(type);
		relationship.setCardinality(cardinality);
		relationship.setSqlCountStm(countSql);
		FragmentReferenceInfo info = new FragmentReferenceInfo();
		info.setStart(start);
		info.setText(text);
		relationship.getReferenceInfos().add(info);
		source.getSourceRelationships().add(relationship);
		target.getTargetRelationships().add(relationship);
		return relationship;
	}

	/**
	 * Every plan node made here goes into the root's main list, whether or not it has a parent. A
	 * null parent means no link, which is how the top node is made.
	 */
	private static ExplainPlanNode planNode(RootQuery root, ExplainPlanNode parent, ExplainPlanNodeType type, String text) {
		ExplainPlanNode node = new ExplainPlanNode();
		node.setType(type);
		node.setText(text);
		root.getMainExplainPlanNodes().add(node);
		if (parent != null) {
			link(node, parent);
		}
		return node;
	}

	/**
	 * Source plan nodes are held in their table's explainPlanNodes rather than the root's list,
	 * and they need a non-null parent for link. The node passed in must be a TableContainer for
	 * the cast.
	 */
	private static SourceExplainPlanNode sourceNode(ContainerNode table, ExplainPlanNode parent, String text) {
		SourceExplainPlanNode node = new SourceExplainPlanNode();
		node.setText(text);
		node.setDatabaseObject((TableContainer) table);
		table.getExplainPlanNodes().add(node);
		link(node, parent);
		return node;
	}

	/**
	 * Both tree pointers are kept, and an edge is added from child to parent, so plan edges point
	 * from the leaves up to the root node. Both ends list the same relationship object.
	 */
	private static void link(ExplainPlanNode child, ExplainPlanNode parent) {
		child.setParentNode(parent);
		parent.getChildNodes().add(child);
		ExplainPlanRelationship relationship = new ExplainPlanRelationship();
		relationship.setSource(child);
		relationship.setTarget(parent);
		child.getSourceRels().add(relationship);
		parent.getTargetRels().add(relationship);
	}

	/**
	 * Column.getStringFilteringConditions reads each condition through toString, so the text
	 * returned here, such as E.SAL > 1000, is what it yields.
	 */
	private static ISQLFragment fragment(final String text) {
		return new ISQLFragment() {
			@Override
			public String toString() {
				return text;
			}
		};
	}
}
