// Stand-in for FML's mod loading: finds the @Mod and @EventBusSubscriber classes beside each
// META-INF/neoforge.mods.toml, builds the mod bus, constructs the mods and posts the registration events.
package net.neoforged.fml;

import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.common.*;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    /**
     * Loads the mods once per JVM, on the given side; otherMods are mod ids the host is told are
     * present too, such as jecharacters.
     */
    public static synchronized void load(Dist dist, String... otherMods) throws Exception {
        ModList mods = ModList.get();
        if (!mods.mods.isEmpty()) { return; }
        // The game registers its own content before any mod's.
        List.of(Items.AIR, Enchantments.SHARPNESS);
        Collections.addAll(mods.ids(), otherMods);
        IEventBus bus = BusBuilder.builder().build();
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                ModContainer container = new ModContainer();
                mods.ids().add(mod.value());
                mods.mods.add(container);
                // Only a public constructor taking exactly the bus and the container works here,
                // where FML also accepts other parameter lists, such as one with Dist; and all
                // mods share one bus, where FML gives each its own.
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // modid is never checked, so each class whose side matches joins the shared bus.
            if (subscriber != null && List.of(subscriber.value()).contains(dist)) { bus.register(type); }
        }
        for (ResourceKey<?> registry : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
                Registries.MENU, Registries.DATA_COMPONENT_TYPE)) {
            bus.post(new RegisterEvent(registry));
        }
        bus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) { bus.post(new RegisterMenuScreensEvent()); }
        for (ResourceKey<?> tab : CreativeModeTabs.TABS) { bus.post(new BuildCreativeModeTabContentsEvent(tab)); }
        Language.load("en_us");
    }

    private static List<Class<?>> modClasses() throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            Path root = Path.of(url.toURI()).getParent().getParent();
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).toList();
            }
            for (String name : names) { classes.add(Class.forName(name, false, loader)); }
        }
        return classes;
    }
}
