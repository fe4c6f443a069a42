// Stand-in for FML's ModConfig.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    /**
     * Vanilla also has COMMON, CLIENT and STARTUP.
     */
    public enum Type {
        SERVER
    }
}
