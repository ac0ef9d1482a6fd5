/*
 * Keeps behavior definitions keyed by normalized name, in the order they were loaded, and answers
 * lookups by name. load walks GreywareBehaviors group by group. Each entry gets the current group
 * counter and a running behavior counter, and resolveNames later uses those numbers to keep one
 * behavior per group. Both counters are static, so they keep rising across instances and repeated
 * loads instead of restarting at zero. The priority and parent-id lookups throw on unknown names,
 * while getCategories falls back to MISC.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.jar.DefinitionUtils;
import com.lanretro.starmobile.engine.proto.GreywareBehaviors;
import com.lanretro.starmobile.engine.proto.BehaviorGroup;
import com.lanretro.starmobile.engine.proto.BehaviorDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BehaviorIndex {
    /**
     * Shared by every instance and never reset in this code.
     */
    private static int groupCounter = 0;
    private static int behaviorCounter = 0;
    /**
     * A later definition with the same normalized name replaces the earlier entry; LinkedHashMap
     * keeps the key's first position, but the entry carries the newer indexes.
     */
    private final Map behaviors;

    public BehaviorIndex() {
        super();
        this.behaviors = new LinkedHashMap();
    }

    /**
     * An unknown name throws IllegalArgumentException naming the normalized key, not the text the
     * caller passed.
     */
    public final int getPriority(String name) {
        String key = DefinitionUtils.normalize(name);
        BehaviorEntry entry = (BehaviorEntry)this.behaviors.get(key);
        if(entry != null) {
            return entry.getPriority();
        }

        throw new IllegalArgumentException("Behavior not defined: " + key);
    }

    /**
     * Unknown names are dropped silently, and the result holds normalized entry names in the order
     * their groups first appeared in the input. For example, x (group 0, index 4) then y (group 0,
     * index 2) gives [y], taking x's slot. Listing the same name twice changes nothing, because
     * its index is not lower than itself.
     */
    public final List resolveNames(List names) {
        // keeps, per group, the behavior that was defined first
        LinkedHashMap byGroup = new LinkedHashMap();
        Iterator nameIterator = names.iterator();
        while(nameIterator.hasNext()) {
            String key = DefinitionUtils.normalize((String)nameIterator.next());
            BehaviorEntry entry = (BehaviorEntry)this.behaviors.get(key);
            if(entry != null) {
                BehaviorEntry current = (BehaviorEntry)byGroup.get(Integer.valueOf(entry.getGroupIndex()));
                if(current == null || entry.getIndex() < current.getIndex()) {
                    byGroup.put(Integer.valueOf(entry.getGroupIndex()), entry);
                }
            }
        }

        List result = new ArrayList();
        Iterator entryIterator = byGroup.values().iterator();
        while(entryIterator.hasNext()) {
            BehaviorEntry entry = (BehaviorEntry)entryIterator.next();
            result.add(entry.getName());
        }

        return result;
    }

    public final Map getBehaviors() {
        return this.behaviors;
    }

    /**
     * Synchronized per instance; definitions in one group share a group number, while the behavior
     * number rises with every definition.
     */
    public final synchronized void load(GreywareBehaviors definitions) {
        Iterator batchIterator = definitions.getItems().iterator();
        while(batchIterator.hasNext()) {
            BehaviorGroup batch = (BehaviorGroup)batchIterator.next();
            Iterator requestIterator = batch.getItemsList().iterator();
            while(requestIterator.hasNext()) {
                BehaviorDefinition request = (BehaviorDefinition)requestIterator.next();
                // The counters are read before they are incremented, so the first definition ever
                // loaded gets index 0.
                BehaviorEntry entry = new BehaviorEntry(request, BehaviorIndex.groupCounter, BehaviorIndex.behaviorCounter);
                ++BehaviorIndex.behaviorCounter;
                String key = DefinitionUtils.normalize(entry.getName());
                this.behaviors.put(key, entry);
            }

            // Increments even for a group with no items, which leaves a gap in the group numbers.
            ++BehaviorIndex.groupCounter;
        }
    }

    public final Integer getParentId(String name) {
        String key = DefinitionUtils.normalize(name);
        BehaviorEntry entry = (BehaviorEntry)this.behaviors.get(key);
        if(entry != null) {
            return entry.getParentId();
        }

        throw new IllegalArgumentException("Behavior not defined: " + key);
    }

    /**
     * Returns the numeric category values. An unknown name gets a fixed-size one-element list
     * holding MISC's value, which can't be added to, while a known name gets a fresh ArrayList.
     */
    public final List getCategories(String name) {
        String key = DefinitionUtils.normalize(name);
        BehaviorEntry entry = (BehaviorEntry)this.behaviors.get(key);
        List categories;
        if(entry == null) {
            categories = Arrays.asList(new Integer[]{Integer.valueOf(Category.MISC.getValue())});
        }
        else {
            categories = new ArrayList();
            Iterator categoryIterator = entry.getCategories().iterator();
            while(categoryIterator.hasNext()) {
                Category category = (Category)categoryIterator.next();
                categories.add(Integer.valueOf(category.getValue()));
            }
        }

        return categories;
    }
}
