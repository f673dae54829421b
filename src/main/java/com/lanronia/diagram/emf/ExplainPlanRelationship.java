package com.lanronia.diagram.emf;

import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * A link of the explain plan from a node (source) up to one of its ancestors (target).
 */
public class ExplainPlanRelationship extends EObjectImpl {

	private ExplainPlanNode source;
	private ExplainPlanNode target;

	public ExplainPlanNode getSource() {
		return source;
	}

	public void setSource(ExplainPlanNode source) {
		this.source = source;
	}

	public ExplainPlanNode getTarget() {
		return target;
	}

	public void setTarget(ExplainPlanNode target) {
		this.target = target;
	}
}
