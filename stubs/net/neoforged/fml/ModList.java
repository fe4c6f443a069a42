// Stand-in for FML's ModList.
package net.neoforged.fml;

import java.io.IOException;
import java.nio.file.Path;
import java.util.*;

import net.neoforged.fml.config.ModConfig;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> ids = new LinkedHashSet<>();
    final List<ModContainer> mods = new ArrayList<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    public Set<String> ids() { return ids; }

    /**
     * Loads every mod's SERVER configs for a world, from its serverconfig folder.
     */
    public void loadServerConfigs(Path folder) throws IOException {
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.configs) {
                if (config.type() == ModConfig.Type.SERVER) { config.spec().load(folder.resolve(config.fileName())); }
            }
        }
    }
}
