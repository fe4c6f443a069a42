// Stand-in for Minecraft's ServerPlayer, linked to its client player as one connection.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    public final LocalPlayer client;
    private int containerCounter;

    public ServerPlayer(Level level) {
        super(level);
        level.players.add(this);
        client = new LocalPlayer(new Level(), this);
        Minecraft.getInstance().player = client;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // The previous menu is replaced without being closed, unlike Minecraft, which closes an
        // open container first.
        containerMenu = menu;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        extraData.accept(buffer);
        // The client menu is built straight from the buffer here, in place of the open-screen
        // packet Minecraft sends.
        menu.remote = client.openMenu(menu.getType(), containerCounter, provider.getDisplayName(), buffer);
        menu.sendAllDataToRemote();
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu = null;
        client.containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }

    /**
     * A right click on pos with the main hand: an empty hand uses the block there, a block item
     * is placed where there is no block.
     */
    public InteractionResult use(BlockPos pos) {
        ItemStack held = getInventory().getItem(0);
        BlockState state = level().getBlockState(pos);
        if (state != null) {
            return held.isEmpty() ? state.useWithoutItem(level(), this, new BlockHitResult(pos)) : InteractionResult.PASS;
        }
        return held.getItem() instanceof BlockItem item ? item.place(level(), pos, held) : InteractionResult.PASS;
    }
}
