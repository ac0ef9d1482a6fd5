/*
 * Contract for listing the property nodes of an expression node and resolving an object to its
 * engine property.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.matching.EngineProperty;
import com.lanretro.starmobile.engine.proto.ExpressionNode;

import java.util.List;

public interface ResultSource {

    public List getPropertyNodes(ExpressionNode def);

    public EngineProperty resolveProperty(Object obj);
}
