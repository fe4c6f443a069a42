// Stand-in for NeoForge's ClientPacketDistributor.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        // Delivered in process to the server player, not sent over a connection as in NeoForge.
        PayloadRegistrar.deliver(true, payload, Minecraft.getInstance().player.serverPlayer);
    }
}
