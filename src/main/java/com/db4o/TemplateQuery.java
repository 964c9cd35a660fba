package com.db4o;

/**
 * A query by example; a stand-in behind the trial check.
 */
class TemplateQuery {

    TemplateQuery(ObjectContainerBase container, Transaction trans, ClassMetadata clazz, Object parent,
            Object field, Object template) {
    }

    void prepare() {
    }

    void attach(Slot slot) {
    }

    void evaluate() {
    }

    void resolve() {
    }

    void filter() {
    }

    void finish() {
    }

    void collectInto(ObjectContainerBase container, ResultCollector result, boolean checkDuplicates) {
    }
}
