package com.lanronia.diagram.emf;

/**
 * Feature ids sent with the notifications of the diagram model.
 */
public interface DiagramPackage {

	/**
	 * The name of an {@link Index}.
	 */
	int INDEX__NAME = 3;

	/**
	 * The show plan flag of a {@link RootQuery}. No other notifying feature may use this id.
	 */
	int ROOT_QUERY__SHOW_PLAN = 26;
}
