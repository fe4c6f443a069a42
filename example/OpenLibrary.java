// The start: does the host's part and no more. It loads the mod through the stand-in loader,
// places a library, lets a player open it, draws the library screen once and prints what the
// screen shows, each text with its position.
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.pelmetra.enchantmentlibrary.EnchantmentLibrary;

public final class OpenLibrary {
    private OpenLibrary() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        Level level = new Level(Files.createTempDirectory("world"));
        ServerPlayer player = new ServerPlayer(level);
        BlockPos pos = new BlockPos(0, 0, 1);
        player.getInventory().setItem(0, new ItemStack(EnchantmentLibrary.LIBRARY_ITEM.get()));
        player.use(pos);
        player.use(pos);

        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Minecraft.getInstance().screen.extractRenderState(graphics, 0, 0, 0);
        for (GuiGraphicsExtractor.Drawn text : graphics.texts) {
            System.out.printf("%4d %4d  %s%n", text.x(), text.y(), text.text());
        }
    }
}
