/*
 * Holds a fixed pair: a checked property and its slot id. The property is typed Object so that
 * either property kind fits, and subclasses such as GrewarePropertyCheck fix the kind.
 */
package com.lanretro.starmobile.engine.matching;

/**
 * A property a definition checks (a {@code PackageProperty} or {@code GrewarePropertyType}) and
 * the slot its matches are recorded in.
 */
public class EngineProperty {
    private final Object property;
    private final int id;

    public EngineProperty(Object property, int id) {
        this.property = property;
        this.id = id;
    }

    public final Object getProperty() {
        return property;
    }

    public final int getId() {
        return id;
    }
}
