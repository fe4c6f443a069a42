// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.*;
import net.neoforged.bus.api.Event;

public final class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<?> tabKey;

    public BuildCreativeModeTabContentsEvent(ResourceKey<?> tabKey) { this.tabKey = tabKey; }

    public ResourceKey<?> getTabKey() { return tabKey; }

    public void accept(Supplier<? extends Item> item) {
        CreativeModeTabs.CONTENTS.computeIfAbsent(tabKey, key -> new ArrayList<>()).add(item.get());
    }
}
