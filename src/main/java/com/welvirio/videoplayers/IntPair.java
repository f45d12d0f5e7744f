/*
 * Mutable holder for two ints, both starting at zero.
 */
package com.welvirio.videoplayers;

public class IntPair {
    public int first;
    public int second;
}
