// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public final class Mth {
    public static int clamp(int value, int min, int max) { return value < min ? min : Math.min(value, max); }
}
