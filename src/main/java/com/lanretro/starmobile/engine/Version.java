/*
 * Build constants; NAME joins MAJOR, MINOR, MP and BUILD, and SEQUENCE goes into each
 * AvPingBuilder ping.
 */
package com.lanretro.starmobile.engine;

public class Version {
    public static final int BUILD = 39;
    public static final int MAJOR = 1;
    public static final int MINOR = 6;
    public static final int MP = 0;
    public static final String NAME = "1.6.0.39";
    public static final int SEQUENCE = 2014051401;
}
