// Stand-in for Minecraft's BlockItem.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public String getDescriptionId() {
        return properties.blockDescriptionPrefix ? block.getDescriptionId() : super.getDescriptionId();
    }

    public InteractionResult place(Level level, BlockPos pos, ItemStack stack) {
        level.setBlock(pos, block.defaultBlockState());
        BlockEntity entity = level.getBlockEntity(pos);
        if (entity != null) { entity.applyComponentsFromItemStack(stack); }
        // Always uses up one item, where Minecraft keeps it in creative mode.
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
