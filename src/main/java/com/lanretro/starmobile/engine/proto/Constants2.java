/*
 * Final class whose only constructor is private, so it is never instantiated.
 */
package com.lanretro.starmobile.engine.proto;

public final class Constants2 {
    private Constants2() {
    }
}
