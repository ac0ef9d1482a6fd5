/*
 * Turns one BehaviorDefinition message into a plain record of name, priority, categories, optional
 * parent id and optional details. The caller supplies two numbers: the group the definition came
 * from and its position among all definitions. BehaviorIndex creates these entries during load and
 * later compares those two numbers to choose between behaviors in the same group.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.jar.DefinitionUtils;
import com.lanretro.starmobile.engine.proto.ExpressionNode;
import com.lanretro.starmobile.engine.proto.BehaviorDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BehaviorEntry {
    private int groupIndex;
    private int index;
    private String name;
    private int priority;
    /**
     * Holds Category values, not the raw ints from the request; Category.fromValue decides what
     * happens for an unknown number.
     */
    private List categories;
    /**
     * Stays null when the request has no parent id, so callers must check it before unboxing.
     */
    private Integer parentId;
    private ExpressionNode details;

    public BehaviorEntry(BehaviorDefinition request, int groupIndex, int index) {
        // The order against the two assignments below doesn't matter, because populate reads only
        // the request.
        this.populate(request);
        this.groupIndex = groupIndex;
        this.index = index;
    }

    private void populate(BehaviorDefinition request) {
        this.name = DefinitionUtils.normalize(request.getName());
        this.priority = request.getPriority();
        this.categories = new ArrayList();
        Iterator valueIterator = request.getCategoriesList().iterator();
        while(valueIterator.hasNext()) {
            int value = ((Integer)valueIterator.next()).intValue();
            this.categories.add(Category.fromValue(value));
        }

        if(request.hasParentId()) {
            this.parentId = request.getParentId();
        }

        // Without details the field stays null, and getDetails returns null.
        if(request.hasDetails()) {
            this.details = request.getDetails();
        }
    }

    public final int getGroupIndex() {
        return this.groupIndex;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPriority() {
        return this.priority;
    }

    /**
     * Returns the live list, so a caller that changes it changes this entry.
     */
    public final List getCategories() {
        return this.categories;
    }

    public final Integer getParentId() {
        return this.parentId;
    }

    public final ExpressionNode getDetails() {
        return this.details;
    }
}
