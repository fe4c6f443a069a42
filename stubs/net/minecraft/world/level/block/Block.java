// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.*;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.*;

public class Block extends BlockBehaviour {
    private final BlockState defaultState = new BlockState(this);

    /**
     * The properties are ignored here; vanilla keeps them for the block's behaviour.
     */
    public Block(BlockBehaviour.Properties properties) { }

    public final BlockState defaultBlockState() { return defaultState; }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.namespace() + "." + id.path();
    }

    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }
}
