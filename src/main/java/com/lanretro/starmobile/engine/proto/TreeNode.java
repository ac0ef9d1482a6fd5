/*
 * Holds three lists of nested TreeNodes and one of EventV2, so nodes can nest to any depth, and
 * TreeNodeBuilder.build assigns these lists directly. isInitialized walks all four lists and
 * recurses into each nested node, while l() sums a value for each element, and both cache their
 * answer once. a(e) calls l(), then writes every items element under field 1, then subItems under
 * 2, groups under 3 and attributes under 4. Output is therefore grouped by field number, whatever
 * order the elements were parsed in.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Message with four repeated fields. items (1), subItems (2) and groups (3) hold TreeNodes, and
 * attributes (4) hold EventV2.
 */
public final class TreeNode
  extends h
{
  /**
   * Declared above the static block so the four lists are set on an instance that already exists.
   */
  private static final TreeNode defaultInstance = new TreeNode('\0');
  List items;
  List subItems;
  List groups;
  List attributes;
  /**
   * -1 means not yet checked, 0 false and 1 true. One cached answer covers every node beneath this
   * one.
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  
  static
  {
    defaultInstance.items = Collections.emptyList();
    defaultInstance.subItems = Collections.emptyList();
    defaultInstance.groups = Collections.emptyList();
    defaultInstance.attributes = Collections.emptyList();
  }
  
  TreeNode()
  {
    this((byte)0);
  }
  
  private TreeNode(byte unused) {}
  
  // used only for the shared default instance
  private TreeNode(char noInit)
  {
    super((byte)0);
  }
  
  public static TreeNode getDefaultInstance()
  {
    return defaultInstance;
  }
  
  /**
   * Lists are checked in field order, and the first failing element stores 0 and returns, so later
   * lists are skipped. Empty lists pass, so the default instance gives true. Example: all items
   * pass and one subItem fails, so groups and attributes are never looked at.
   */
  public final boolean isInitialized()
  {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == -1)
    {
      int i = 0;
      for (int i0 = items.size(); i < i0; i++) {
        if (!((TreeNode)items.get(i)).isInitialized())
        {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      i = 0;
      for (int i0 = subItems.size(); i < i0; i++) {
        if (!((TreeNode)subItems.get(i)).isInitialized())
        {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      i = 0;
      for (int i0 = groups.size(); i < i0; i++) {
        if (!((TreeNode)groups.get(i)).isInitialized())
        {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      i = 0;
      for (int i0 = attributes.size(); i < i0; i++) {
        if (!((EventV2)attributes.get(i)).isInitialized())
        {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }
    return isInitialized == 1;
  }
  
  @Override
  public final int l()
  {
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    for (int i = 0; i < items.size(); i++) {
      size += e.b(1, (n)items.get(i));
    }
    for (int i = 0; i < subItems.size(); i++) {
      size += e.b(2, (n)subItems.get(i));
    }
    for (int i = 0; i < groups.size(); i++) {
      size += e.b(3, (n)groups.get(i));
    }
    for (int i = 0; i < attributes.size(); i++) {
      size += e.b(4, (n)attributes.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void a(e output)
    throws IOException
  {
    l();
    for (int i = 0; i < items.size(); i++) {
      output.a(1, (n)items.get(i));
    }
    for (int i = 0; i < subItems.size(); i++) {
      output.a(2, (n)subItems.get(i));
    }
    for (int i = 0; i < groups.size(); i++) {
      output.a(3, (n)groups.get(i));
    }
    for (int i = 0; i < attributes.size(); i++) {
      output.a(4, (n)attributes.get(i));
    }
  }
  
  public static TreeNodeBuilder newBuilder()
  {
    return TreeNodeBuilder.create();
  }
  
  public static TreeNodeBuilder toBuilder(TreeNode prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }
}
