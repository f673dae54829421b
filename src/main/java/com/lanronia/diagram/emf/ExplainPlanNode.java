package com.lanronia.diagram.emf;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An operation of the explain plan. Links go from a node (source) to an ancestor (target).
 */
public class ExplainPlanNode extends EObjectImpl {

	private ExplainPlanNodeType type = ExplainPlanNodeType.SOURCE;
	private String text;
	private boolean root;
	private boolean tablesLink;
	private ExplainPlanNode parentNode;
	private final EList<ExplainPlanNode> childNodes = new BasicEList<ExplainPlanNode>();
	private final EList<ExplainPlanRelationship> sourceRels = new BasicEList<ExplainPlanRelationship>();
	private final EList<ExplainPlanRelationship> targetRels = new BasicEList<ExplainPlanRelationship>();

	public ExplainPlanNodeType getType() {
		return type;
	}

	public void setType(ExplainPlanNodeType type) {
		this.type = type;
	}

	/**
	 * @return the line of the plan for this node
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public boolean isTablesLink() {
		return tablesLink;
	}

	public void setTablesLink(boolean tablesLink) {
		this.tablesLink = tablesLink;
	}

	public ExplainPlanNode getParentNode() {
		return parentNode;
	}

	public void setParentNode(ExplainPlanNode parentNode) {
		this.parentNode = parentNode;
	}

	public EList<ExplainPlanNode> getChildNodes() {
		return childNodes;
	}

	/**
	 * @return the links from this node up to an ancestor
	 */
	public EList<ExplainPlanRelationship> getSourceRels() {
		return sourceRels;
	}

	/**
	 * @return the links from descendants up to this node
	 */
	public EList<ExplainPlanRelationship> getTargetRels() {
		return targetRels;
	}

	/**
	 * A node contains the links it is the source of.
	 */
	@Override
	public EList<EObject> eContents() {
		return ECollections.unmodifiableEList(sourceRels);
	}

	@Override
	public String toString() {
		return text;
	}
}
