package com.db4o;

/**
 * Visits the registered containers.
 */
class ContainerVisitor extends Visitor {
}
