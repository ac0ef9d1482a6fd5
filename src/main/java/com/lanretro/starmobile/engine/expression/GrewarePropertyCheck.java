/*
 * Pairs a GrewarePropertyType with its slot by passing both to EngineProperty; it adds no state or
 * behaviour of its own.
 */
package com.lanretro.starmobile.engine.expression;

import com.lanretro.starmobile.engine.definition.GrewarePropertyType;
import com.lanretro.starmobile.engine.matching.EngineProperty;

/**
 * A greyware property (e.g. a permission) tracked in the given slot.
 */
public final class GrewarePropertyCheck extends EngineProperty {

    public GrewarePropertyCheck(GrewarePropertyType property, int slot) {
        super(property, slot);
    }
}
