/*
 * Has no members, and the private constructor prevents instances from being created.
 */
package com.lanretro.starmobile.engine.proto;

public final class Constants {
  private Constants() {
  }
}
