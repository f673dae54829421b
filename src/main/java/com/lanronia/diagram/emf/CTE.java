package com.lanronia.diagram.emf;

/**
 * A query of a WITH clause. Its plan nodes are those that read it.
 */
public class CTE extends QueryContainer {
}
