package com.lanronia.diagram.emf;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * The whole query of a diagram. Its container is null.
 */
public class RootQuery extends QueryContainer {

	/**
	 * The model of a diagram that shows nothing.
	 */
	public static final RootQuery EMPTY_ROOT_QUERY = new RootQuery();

	private boolean showPlan;
	private boolean showCount;
	private boolean planInvalid;
	private final EList<ExplainPlanNode> mainExplainPlanNodes = new BasicEList<ExplainPlanNode>();
	private final EList<String> setupStatements = new BasicEList<String>();
	private final EList<String> cleanupStatements = new BasicEList<String>();

	public boolean isShowPlan() {
		return showPlan;
	}

	/**
	 * Notifies {@link DiagramPackage#ROOT_QUERY__SHOW_PLAN}.
	 */
	public void setShowPlan(boolean newShowPlan) {
		boolean oldShowPlan = showPlan;
		showPlan = newShowPlan;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DiagramPackage.ROOT_QUERY__SHOW_PLAN, oldShowPlan, showPlan));
	}

	public boolean isShowCount() {
		return showCount;
	}

	public void setShowCount(boolean showCount) {
		this.showCount = showCount;
	}

	public boolean isPlanInvalid() {
		return planInvalid;
	}

	public void setPlanInvalid(boolean planInvalid) {
		this.planInvalid = planInvalid;
	}

	/**
	 * @return the operation nodes of the plan (never SOURCE nodes, which belong to their objects)
	 */
	public EList<ExplainPlanNode> getMainExplainPlanNodes() {
		return mainExplainPlanNodes;
	}

	/**
	 * @return statements run on the connection before counting
	 */
	public EList<String> getSetupStatements() {
		return setupStatements;
	}

	/**
	 * @return statements run on the connection after counting
	 */
	public EList<String> getCleanupStatements() {
		return cleanupStatements;
	}

	/**
	 * The root also contains the operation nodes of the plan.
	 */
	@Override
	public EList<EObject> eContents() {
		EList<EObject> contents = new BasicEList<EObject>(super.eContents());
		contents.addAll(mainExplainPlanNodes);
		return ECollections.unmodifiableEList(contents);
	}
}
