// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player {
    private final Level level;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public Component overlayMessage;

    protected Player(Level level) { this.level = level; }

    public Level level() { return level; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    /**
     * Always false here, where Minecraft asks the player's game mode.
     */
    public boolean isSpectator() { return false; }

    public void setExperienceLevels(int levels) { experienceLevel = levels; }

    public void sendOverlayMessage(Component message) { overlayMessage = message; }


    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    public static final class Abilities {
        public boolean instabuild;
    }
}
