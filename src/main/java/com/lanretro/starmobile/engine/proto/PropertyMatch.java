/*
 * A message with five optional fields (kind, text, count, size and data), each present only when
 * its bit in bits is set, 1 through 16. PropertyMatchBuilder.buildPartial fills the
 * package-private fields directly. The message writes itself field by field in a, reports its
 * encoded length through l, which caches the result, and counts as initialized only when kind is
 * set. text holds either a String or the byte form c, converting lazily in whichever direction is
 * asked for.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.j;

import java.io.IOException;

public final class PropertyMatch extends h {
  private static final PropertyMatch defaultInstance;
  /**
   * -1 means not yet checked, 0 means kind is missing, and 1 means kind is present.
   */
  private byte initialized = -1;
  /**
   * -1 until l() first runs; after that the cached value is returned, so the fields must not
   * change once it has been computed.
   */
  private int serializedSize = -1;
  int bits;
  int kind;
  Object text;
  int count;
  long size;
  c data;

  PropertyMatch() {
    this((byte) 0);
  }

  private PropertyMatch(byte ignored) {
  }

  // only used to create the shared default instance
  private PropertyMatch(char ignored) {
    super((byte) 0);
  }

  public static PropertyMatch getDefaultInstance() {
    return defaultInstance;
  }

  /**
   * Encodes a String once and stores the bytes back into text, so later writes and size
   * computations reuse them.
   */
  private c getTextBytes() {
    Object current = this.text;
    c bytes;
    if(current instanceof String) {
      bytes = c.a((String)current);
      this.text = bytes;
    }
    else {
      bytes = (c)current;
    }

    return bytes;
  }

  public static PropertyMatchBuilder newBuilder() {
    return new PropertyMatchBuilder();
  }

  @Override
  public final void a(e output) throws IOException {
    // l() runs first so the size is cached before anything is written; its result isn't used here.
    this.l();
    if((this.bits & 1) == 1) {
      output.b(1, this.kind);
    }

    if((this.bits & 2) == 2) {
      output.a(2, this.getTextBytes());
    }

    if((this.bits & 4) == 4) {
      output.a(3, this.count);
    }

    if((this.bits & 8) == 8) {
      output.a(this.size);
    }

    if((this.bits & 16) == 16) {
      output.a(5, this.data);
    }
  }

  public final boolean hasKind() {
    return (this.bits & 1) == 1;
  }

  public final int getKind() {
    return this.kind;
  }

  public final boolean hasText() {
    return (this.bits & 2) == 2;
  }

  /**
   * Bytes are decoded through c() on every call until a valid decoding has been cached.
   */
  public final String getText() {
    Object current = this.text;
    String result;
    if(current instanceof String) {
      result = (String)current;
    }
    else {
      c bytes = (c)current;
      result = bytes.c();
      // cache the decoded string only if the bytes are valid UTF-8
      if(j.a(bytes)) {
        this.text = result;
      }
    }

    return result;
  }

  public final boolean hasCount() {
    return (this.bits & 4) == 4;
  }

  public final int getCount() {
    return this.count;
  }

  public final boolean hasSize() {
    return (this.bits & 8) == 8;
  }

  public final long getSize() {
    return this.size;
  }

  public final boolean hasData() {
    return (this.bits & 16) == 16;
  }

  public final c getData() {
    return this.data;
  }

  @Override
  public final int l() {
    int result = this.serializedSize;
    if(result == -1) {
      result = 0;
      if((this.bits & 1) == 1) {
        // The first term assigns instead of adding, which is correct only because result is still
        // 0 at this point.
        result = e.d(1, this.kind);
      }

      if((this.bits & 2) == 2) {
        result += e.b(2, this.getTextBytes());
      }

      if((this.bits & 4) == 4) {
        result += e.c(3, this.count);
      }

      if((this.bits & 8) == 8) {
        result += e.b(this.size);
      }

      if((this.bits & 16) == 16) {
        result += e.b(5, this.data);
      }

      this.serializedSize = result;
    }

    return result;
  }

  /**
   * The answer is computed once and memoized; kind is the only field it checks.
   */
  public final boolean isInitialized() {
    byte state = this.initialized;
    if(state != -1) {
      return state == 1;
    }

    if(!this.hasKind()) {
      this.initialized = 0;
      return false;
    }

    this.initialized = 1;
    return true;
  }

  static {
    // Built through the char constructor; bits stays 0, so every has method reports false, and the
    // fields hold empty values instead of null.
    defaultInstance = new PropertyMatch('\0');
    defaultInstance.kind = 0;
    defaultInstance.text = "";
    defaultInstance.count = 0;
    defaultInstance.size = 0L;
    defaultInstance.data = c.a;
  }
}
