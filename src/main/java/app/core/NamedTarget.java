/*
 * Holds a name together with an ActionTarget in two final public fields.
 */
package app.core;

class NamedTarget {
    public final String name;
    public final ActionTarget target;

    public NamedTarget(String name, ActionTarget target) {
        this.name = name;
        this.target = target;
    }
}
