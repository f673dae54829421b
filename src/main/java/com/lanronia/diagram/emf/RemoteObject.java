package com.lanronia.diagram.emf;

/**
 * An object of another database, read through a link.
 */
public class RemoteObject extends ContainerNode implements IdentifiedObject {
}
