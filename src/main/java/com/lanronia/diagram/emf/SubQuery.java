package com.lanronia.diagram.emf;

/**
 * A query nested in the FROM clause or in a condition of another query.
 */
public class SubQuery extends QueryContainer {
}
