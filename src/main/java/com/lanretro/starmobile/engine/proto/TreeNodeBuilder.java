/*
 * Gathers the four lists of a TreeNode from parsed input or from other TreeNodes and passes them
 * to a new TreeNode in build. presenceBits keeps one bit per list: 0x1 items, 0x2 subItems, 0x4
 * groups and 0x8 attributes. A set bit means that list is an ArrayList this builder made, and with
 * its bit clear a list may be empty, handed to a built node or taken from another node. An append
 * to a list whose bit is clear therefore copies it first. build and the adopting branch of
 * mergeFrom clear bits, each list on its own.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TreeNodeBuilder
  extends i
{
  /**
   * Bits are cleared with their complements: 0xFFFFFFFE for 0x1, 0xFFFFFFFD for 0x2, 0xFFFFFFFB
   * for 0x4 and 0xFFFFFFF7 for 0x8.
   */
  private int presenceBits;
  private List items = Collections.emptyList();
  private List subItems = Collections.emptyList();
  private List groups = Collections.emptyList();
  private List attributes = Collections.emptyList();
  
  TreeNodeBuilder() {}
  
  static TreeNodeBuilder create()
  {
    return new TreeNodeBuilder();
  }
  
  /**
   * Tags 10, 18, 26 and 34 are 1, 2, 3 and 4 times eight plus two, matching the field numbers
   * TreeNode writes for items, subItems, groups and attributes. Each nested TreeNode is parsed by
   * a fresh TreeNodeBuilder, so parsing recurses once per level of nesting.
   */
  private TreeNodeBuilder mergeFromStream(d input, g extensionRegistry)
  {
    for (;;)
    {
      int tag = input.a();
      switch (tag)
      {
      case 0: 
        return this;
      case 10: 
      {
        TreeNodeBuilder subBuilder = TreeNode.newBuilder();
        input.a(subBuilder, extensionRegistry);
        TreeNode item = subBuilder.build();
        if (item == null) {
          throw new NullPointerException();
        }
        // Example: the first item copies the empty list and sets presenceBits to 1. A later
        // subItem finds 0x2 clear, copies its own list and makes presenceBits 3.
        if ((presenceBits & 0x1) != 1)
        {
          items = new ArrayList(items);
          presenceBits |= 0x1;
        }
        items.add(item);
        break;
      }
      case 18: 
      {
        TreeNodeBuilder subBuilder = TreeNode.newBuilder();
        input.a(subBuilder, extensionRegistry);
        TreeNode subItem = subBuilder.build();
        if (subItem == null) {
          throw new NullPointerException();
        }
        if ((presenceBits & 0x2) != 2)
        {
          subItems = new ArrayList(subItems);
          presenceBits |= 0x2;
        }
        subItems.add(subItem);
        break;
      }
      case 26: 
      {
        TreeNodeBuilder subBuilder = TreeNode.newBuilder();
        input.a(subBuilder, extensionRegistry);
        TreeNode group = subBuilder.build();
        if (group == null) {
          throw new NullPointerException();
        }
        if ((presenceBits & 0x4) != 4)
        {
          groups = new ArrayList(groups);
          presenceBits |= 0x4;
        }
        groups.add(group);
        break;
      }
      case 34: 
      {
        EventV2Builder subBuilder = EventV2.newBuilder();
        input.a(subBuilder, extensionRegistry);
        EventV2 attribute = subBuilder.build();
        if (attribute == null) {
          throw new NullPointerException();
        }
        if ((presenceBits & 0x8) != 8)
        {
          attributes = new ArrayList(attributes);
          presenceBits |= 0x8;
        }
        attributes.add(attribute);
        break;
      }
      default: 
        // unknown field: stop once it can no longer be skipped
        if (!input.b(tag)) {
          return this;
        }
        break;
      }
    }
  }
  
  /**
   * Only lists whose bit is set are wrapped, and the others go to the result as they are. Example:
   * presenceBits 5 wraps items and groups, the masks bring it to 0, and subItems and attributes
   * pass through unchanged.
   */
  public final TreeNode build()
  {
    TreeNode result = new TreeNode();
    int presenceBits = this.presenceBits;
    if ((this.presenceBits & 0x1) == 1)
    {
      items = Collections.unmodifiableList(items);
      this.presenceBits &= 0xFFFFFFFE;
    }
    result.items = items;
    if ((this.presenceBits & 0x2) == 2)
    {
      subItems = Collections.unmodifiableList(subItems);
      this.presenceBits &= 0xFFFFFFFD;
    }
    result.subItems = subItems;
    if ((this.presenceBits & 0x4) == 4)
    {
      groups = Collections.unmodifiableList(groups);
      this.presenceBits &= 0xFFFFFFFB;
    }
    result.groups = groups;
    if ((this.presenceBits & 0x8) == 8)
    {
      attributes = Collections.unmodifiableList(attributes);
      this.presenceBits &= 0xFFFFFFF7;
    }
    result.attributes = attributes;
    
    return result;
  }
  
  private TreeNodeBuilder copy()
  {
    // build clears all four bits here, so both builders share the same lists and each copies a
    // list before its next append to it.
    return new TreeNodeBuilder().mergeFrom(build());
  }
  
  @Override
  public final Object clone()
  {
    return copy();
  }
  
  public final TreeNodeBuilder mergeFrom(TreeNode other)
  {
    if (other == TreeNode.getDefaultInstance()) {
      return this;
    }
    if (!other.items.isEmpty()) {
      if (items.isEmpty())
      {
        // The list is adopted by reference, and clearing 0x1 makes a later append copy it, so
        // other's list is not changed. Example: items [A] with other.items [B] takes the branch
        // below and gives [A, B].
        items = other.items;
        presenceBits &= 0xFFFFFFFE;
      }
      else
      {
        if ((presenceBits & 0x1) != 1)
        {
          items = new ArrayList(items);
          presenceBits |= 0x1;
        }
        items.addAll(other.items);
      }
    }
    if (!other.subItems.isEmpty()) {
      if (subItems.isEmpty())
      {
        subItems = other.subItems;
        presenceBits &= 0xFFFFFFFD;
      }
      else
      {
        if ((presenceBits & 0x2) != 2)
        {
          subItems = new ArrayList(subItems);
          presenceBits |= 0x2;
        }
        subItems.addAll(other.subItems);
      }
    }
    if (!other.groups.isEmpty()) {
      if (groups.isEmpty())
      {
        groups = other.groups;
        presenceBits &= 0xFFFFFFFB;
      }
      else
      {
        if ((presenceBits & 0x4) != 4)
        {
          groups = new ArrayList(groups);
          presenceBits |= 0x4;
        }
        groups.addAll(other.groups);
      }
    }
    if (!other.attributes.isEmpty()) {
      if (attributes.isEmpty())
      {
        attributes = other.attributes;
        presenceBits &= 0xFFFFFFF7;
      }
      else
      {
        if ((presenceBits & 0x8) != 8)
        {
          attributes = new ArrayList(attributes);
          presenceBits |= 0x8;
        }
        attributes.addAll(other.attributes);
      }
    }
    return this;
  }
  
  @Override
  public final b d()
  {
    return copy();
  }
  
  @Override
  public final i c()
  {
    return copy();
  }
  
  @Override
  public final o b(d input, g extensionRegistry)
  {
    // Both parse entry points run mergeFromStream and return this builder, while d, c and clone
    // return a separate copy.
    return mergeFromStream(input, extensionRegistry);
  }
  
  @Override
  public final b a(d input, g extensionRegistry)
  {
    return mergeFromStream(input, extensionRegistry);
  }
}
