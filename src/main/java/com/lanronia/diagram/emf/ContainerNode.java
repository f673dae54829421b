package com.lanronia.diagram.emf;

import java.math.BigInteger;
import java.sql.Connection;

import org.apache.commons.lang.StringUtils;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A node of the diagram: a database object or a query, with its columns and relationships. The
 * DDL, indexes and plan nodes are used by the {@link TableContainer} and {@link IdentifiedObject}
 * nodes (and plan nodes by CTEs as well).
 */
public abstract class ContainerNode extends RowCountObject {

	private String name;
	private String schema;
	private String alias;
	private String ddl;
	private QueryContainer container;
	private boolean insulated;
	private boolean filtered;
	/**
	 * Null while the count is unknown.
	 */
	private BigInteger filteredRowCount;
	private String sqlFilteredCountStm;
	private final EList<Column> columns = new BasicEList<Column>();
	private final EList<Index> indexes = new BasicEList<Index>();
	private final EList<ExplainPlanNode> explainPlanNodes = new BasicEList<ExplainPlanNode>();
	private final EList<Relationship> sourceRelationships = new BasicEList<Relationship>();
	private final EList<Relationship> targetRelationships = new BasicEList<Relationship>();
	private final EList<Relationship> sourceIndirectRels = new BasicEList<Relationship>();
	private final EList<Relationship> targetIndirectRels = new BasicEList<Relationship>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDdl() {
		return ddl;
	}

	public void setDdl(String ddl) {
		this.ddl = ddl;
	}

	public ObjectIdentifier getObjectIdentifier() {
		return new ObjectIdentifier(getSchema(), getName());
	}

	/**
	 * @return the query holding this node, the root query for top-level nodes, null for the root
	 */
	public QueryContainer getContainer() {
		return container;
	}

	/**
	 * Set when the node is added to a list of its query.
	 */
	public void setContainer(QueryContainer container) {
		this.container = container;
	}

	public boolean isInsulated() {
		return insulated;
	}

	public void setInsulated(boolean insulated) {
		this.insulated = insulated;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	public BigInteger getFilteredRowCount() {
		return filteredRowCount;
	}

	public void setFilteredRowCount(BigInteger filteredRowCount) {
		this.filteredRowCount = filteredRowCount;
	}

	public String getSqlFilteredCountStm() {
		return sqlFilteredCountStm;
	}

	public void setSqlFilteredCountStm(String sqlFilteredCountStm) {
		this.sqlFilteredCountStm = sqlFilteredCountStm;
	}

	public EList<Column> getColumns() {
		return columns;
	}

	public EList<Index> getIndexes() {
		return indexes;
	}

	public EList<ExplainPlanNode> getExplainPlanNodes() {
		return explainPlanNodes;
	}

	public EList<Relationship> getSourceRelationships() {
		return sourceRelationships;
	}

	public EList<Relationship> getTargetRelationships() {
		return targetRelationships;
	}

	public EList<Relationship> getSourceIndirectRels() {
		return sourceIndirectRels;
	}

	public EList<Relationship> getTargetIndirectRels() {
		return targetIndirectRels;
	}

	/**
	 * Also counts the filtered rows when the node is filtered.
	 */
	@Override
	public void generateRowCount(Connection connection, String uniqueIdentifier) {
		super.generateRowCount(connection, uniqueIdentifier);
		setFilteredRowCount(isFiltered() ? count(connection, getSqlFilteredCountStm()) : null);
	}

	/**
	 * A node contains its columns, indexes and plan nodes, and the relationships it is the source
	 * of.
	 */
	@Override
	public EList<EObject> eContents() {
		EList<EObject> contents = new BasicEList<EObject>();
		contents.addAll(columns);
		contents.addAll(indexes);
		contents.addAll(explainPlanNodes);
		contents.addAll(sourceRelationships);
		contents.addAll(sourceIndirectRels);
		return ECollections.unmodifiableEList(contents);
	}

	/**
	 * The qualified name "schema.name", the alias when there is no name.
	 */
	@Override
	public String toString() {
		String label = getName() != null ? getName() : getAlias();
		return StringUtils.isEmpty(getSchema()) ? label : getSchema() + "." + label; //$NON-NLS-1$
	}
}
