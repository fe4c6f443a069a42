// Stand-in for Minecraft's SoundEvents: sounds are not rebuilt.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Identifier ENCHANTMENT_TABLE_USE = Identifier.withDefaultNamespace("block.enchantment_table.use");

}
