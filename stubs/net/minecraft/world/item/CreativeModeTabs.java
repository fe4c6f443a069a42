// Stand-in for Minecraft's CreativeModeTabs, with what each tab was given.
package net.minecraft.world.item;

import java.util.*;

import net.minecraft.resources.*;

public final class CreativeModeTabs {
    public static final ResourceKey<?> BUILDING_BLOCKS = tab("building_blocks");
    public static final ResourceKey<?> FUNCTIONAL_BLOCKS = tab("functional_blocks");
    public static final ResourceKey<?> TOOLS_AND_UTILITIES = tab("tools_and_utilities");
    public static final ResourceKey<?> INGREDIENTS = tab("ingredients");
    public static final List<ResourceKey<?>> TABS = List.of(BUILDING_BLOCKS, FUNCTIONAL_BLOCKS, TOOLS_AND_UTILITIES, INGREDIENTS);
    public static final Map<ResourceKey<?>, List<Item>> CONTENTS = new HashMap<>();

    private static ResourceKey<?> tab(String name) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("creative_mode_tab"), Identifier.withDefaultNamespace(name));
    }
}
