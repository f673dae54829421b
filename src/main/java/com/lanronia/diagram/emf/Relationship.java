package com.lanronia.diagram.emf;

import java.math.BigInteger;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A join between the columns of two nodes. An indirect relationship stands for its parent between
 * nodes nested in queries.
 */
public class Relationship extends RowCountObject {

	private static final BigInteger UNKNOWN_COUNT = BigInteger.valueOf(-1);

	private ContainerNode sourceObject;
	private ContainerNode targetObject;
	private EnumRelationshipType type = EnumRelationshipType.NONE;
	private Cardinality cardinality = Cardinality.ONETOONE;
	private boolean indirect;
	private boolean secondary;
	private boolean selfJoin;
	private Relationship parent;
	private final EList<Column> source = new BasicEList<Column>();
	private final EList<Column> target = new BasicEList<Column>();
	private final EList<FragmentReferenceInfo> referenceInfos = new BasicEList<FragmentReferenceInfo>();

	/**
	 * @return the count, -1 while it is unknown
	 */
	@Override
	public BigInteger getRowCount() {
		BigInteger rowCount = super.getRowCount();
		return rowCount != null ? rowCount : UNKNOWN_COUNT;
	}

	public ContainerNode getSourceObject() {
		return sourceObject;
	}

	public void setSourceObject(ContainerNode sourceObject) {
		this.sourceObject = sourceObject;
	}

	public ContainerNode getTargetObject() {
		return targetObject;
	}

	public void setTargetObject(ContainerNode targetObject) {
		this.targetObject = targetObject;
	}

	public EnumRelationshipType getType() {
		return type;
	}

	public void setType(EnumRelationshipType type) {
		this.type = type;
	}

	public Cardinality getCardinality() {
		return cardinality;
	}

	public void setCardinality(Cardinality cardinality) {
		this.cardinality = cardinality;
	}

	public boolean isIndirect() {
		return indirect;
	}

	public void setIndirect(boolean indirect) {
		this.indirect = indirect;
	}

	public boolean isSecondary() {
		return secondary;
	}

	public void setSecondary(boolean secondary) {
		this.secondary = secondary;
	}

	public boolean isSelfJoin() {
		return selfJoin;
	}

	public void setSelfJoin(boolean selfJoin) {
		this.selfJoin = selfJoin;
	}

	/**
	 * @return the relationship an indirect or secondary relationship stands for
	 */
	public Relationship getParent() {
		return parent;
	}

	public void setParent(Relationship parent) {
		this.parent = parent;
	}

	/**
	 * @return the columns of the source object
	 */
	public EList<Column> getSource() {
		return source;
	}

	/**
	 * @return the columns of the target object
	 */
	public EList<Column> getTarget() {
		return target;
	}

	public EList<FragmentReferenceInfo> getReferenceInfos() {
		return referenceInfos;
	}
}
