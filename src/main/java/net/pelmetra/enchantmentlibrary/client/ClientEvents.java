/*
 * Links the library menu type to LibraryScreen when NeoForge registers menu screens, so the client
 * shows that screen whenever the menu opens.
 */
package net.pelmetra.enchantmentlibrary.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.pelmetra.enchantmentlibrary.EnchantmentLibrary;

/**
 * Dist.CLIENT keeps this subscriber off dedicated servers, which have no screen classes.
 */
@EventBusSubscriber(modid = EnchantmentLibrary.MOD_ID, value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(EnchantmentLibrary.LIBRARY_MENU.get(), LibraryScreen::new);
    }
}
