package com.lanronia.diagram.emf;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A node built from SQL that holds the nodes it reads from.
 */
public abstract class QueryContainer extends ContainerNode {

	/**
	 * A node list of this query: a node added to it gets this query as its container.
	 */
	private class NodeList<T extends ContainerNode> extends BasicEList<T> {

		private static final long serialVersionUID = 1L;

		@Override
		protected void didAdd(int index, T node) {
			node.setContainer(QueryContainer.this);
		}
	}

	private String sql;
	private final EList<Table> tables = new NodeList<Table>();
	private final EList<View> views = new NodeList<View>();
	private final EList<MaterializedView> materializedViews = new NodeList<MaterializedView>();
	private final EList<SubQuery> subqueries = new NodeList<SubQuery>();
	private final EList<CTE> ctes = new NodeList<CTE>();
	private final EList<RemoteObject> remoteObjects = new NodeList<RemoteObject>();

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public EList<Table> getTables() {
		return tables;
	}

	public EList<View> getViews() {
		return views;
	}

	public EList<MaterializedView> getMaterializedViews() {
		return materializedViews;
	}

	public EList<SubQuery> getSubqueries() {
		return subqueries;
	}

	public EList<CTE> getCtes() {
		return ctes;
	}

	public EList<RemoteObject> getRemoteObjects() {
		return remoteObjects;
	}

	/**
	 * Lists the nodes of this query. The direct tables, views and materialized views are always
	 * listed; the flags add the rest, so all false gives the direct object nodes and all true every
	 * node of the query at any depth.
	 * @param includeQueries Also the direct subqueries and CTEs
	 * @param includeNested Also the nodes inside the subqueries and CTEs, with the same flags
	 * @param includeViewContents Also the nodes inside the views and materialized views, with the
	 *        same flags
	 * @param includeRemoteObjects Also the direct remote objects
	 * @return the nodes
	 */
	public List<ContainerNode> getContainerNodes(boolean includeQueries, boolean includeNested,
			boolean includeViewContents, boolean includeRemoteObjects) {
		List<ContainerNode> result = new ArrayList<ContainerNode>();
		result.addAll(tables);
		result.addAll(views);
		result.addAll(materializedViews);
		if (includeQueries) {
			result.addAll(subqueries);
			result.addAll(ctes);
		}
		if (includeRemoteObjects)
			result.addAll(remoteObjects);

		List<QueryContainer> inner = new ArrayList<QueryContainer>();
		if (includeNested) {
			inner.addAll(subqueries);
			inner.addAll(ctes);
		}
		if (includeViewContents) {
			inner.addAll(views);
			inner.addAll(materializedViews);
		}
		for (QueryContainer query : inner)
			result.addAll(query.getContainerNodes(includeQueries, includeNested, includeViewContents, includeRemoteObjects));
		return result;
	}

	/**
	 * A query also contains its nodes.
	 */
	@Override
	public EList<EObject> eContents() {
		EList<EObject> contents = new BasicEList<EObject>(super.eContents());
		contents.addAll(tables);
		contents.addAll(views);
		contents.addAll(materializedViews);
		contents.addAll(subqueries);
		contents.addAll(ctes);
		contents.addAll(remoteObjects);
		return ECollections.unmodifiableEList(contents);
	}
}
