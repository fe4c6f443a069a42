/*
 * Registers the library block, its single-stack block item, its block entity type, its menu type
 * and a saved data component holding LibraryContents, then hooks up networking and the creative
 * tab. Each deferred register is a static field, and its holders resolve lazily. That is why the
 * item and block entity suppliers can call LIBRARY.get(): they run only when registration fires.
 * The constructor has to attach every register to the mod event bus, or its holders never get
 * bound.
 */
package net.pelmetra.enchantmentlibrary;

import com.mojang.logging.LogUtils;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.pelmetra.enchantmentlibrary.block.LibraryBlock;
import net.pelmetra.enchantmentlibrary.block.LibraryBlockEntity;
import net.pelmetra.enchantmentlibrary.config.LibraryFeesConfig;
import net.pelmetra.enchantmentlibrary.menu.LibraryMenu;
import net.pelmetra.enchantmentlibrary.network.LibraryNetwork;
import net.pelmetra.enchantmentlibrary.storage.LibraryContents;

import org.slf4j.Logger;

@Mod(EnchantmentLibrary.MOD_ID)
public final class EnchantmentLibrary {
    /**
     * Namespace for every register below and for id().
     */
    public static final String MOD_ID = "enchantment_library";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MOD_ID);
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MOD_ID);

    /**
     * strength(2.5F) sets both break time and explosion resistance.
     */
    public static final DeferredBlock<LibraryBlock> LIBRARY = BLOCKS.registerBlock(
            "enchantment_library",
            LibraryBlock::new,
            properties -> properties.mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F)
    );

    /**
     * stacksTo(1) keeps each library item in its own stack. useBlockDescriptionPrefix makes the
     * item use the block's translation key.
     */
    public static final DeferredItem<BlockItem> LIBRARY_ITEM = ITEMS.registerItem(
            "enchantment_library",
            properties -> new LibraryItem(LIBRARY.get(), properties),
            properties -> properties.stacksTo(1).useBlockDescriptionPrefix()
    );

    /**
     * This block entity type is valid only on the LIBRARY block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LibraryBlockEntity>> LIBRARY_ENTITY =
            BLOCK_ENTITIES.register("enchantment_library",
                    () -> new BlockEntityType<>(LibraryBlockEntity::new, LIBRARY.get()));

    /**
     * IMenuTypeExtension.create gives a menu type whose client-side constructor also receives the
     * extra buffer data the server sends when it opens the menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<LibraryMenu>> LIBRARY_MENU =
            MENUS.register("enchantment_library", () -> IMenuTypeExtension.create(LibraryMenu::new));

    /**
     * persistent(LibraryContents.CODEC) makes the component save and load with the item stack
     * through that codec.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LibraryContents>> CONTENTS =
            COMPONENTS.register("stored_enchantments",
                    () -> DataComponentType.<LibraryContents>builder()
                            .persistent(LibraryContents.CODEC)
                            .build());

    public EnchantmentLibrary(IEventBus bus, ModContainer container) {
        // The SERVER config type loads the fee file per world, so each server decides the fees.
        container.registerConfig(ModConfig.Type.SERVER, LibraryFeesConfig.SPEC, LibraryFeesConfig.FILE_NAME);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        COMPONENTS.register(bus);
        // The listener's event type is inferred from the signature of LibraryNetwork.register.
        bus.addListener(LibraryNetwork::register);
        bus.addListener(EnchantmentLibrary::creativeTab);
    }

    /**
     * Builds identifiers in this mod's namespace; for example, id("x") gives
     * enchantment_library:x.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Called once for every creative tab, so the key check keeps the item in the functional blocks
     * tab only.
     */
    private static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(LIBRARY_ITEM);
        }
    }
}
