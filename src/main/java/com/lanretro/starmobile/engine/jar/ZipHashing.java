/*
 * Adds no members; it exposes JarSignatures' static digest helpers under this name.
 */
package com.lanretro.starmobile.engine.jar;

public final class ZipHashing extends JarSignatures {
}
