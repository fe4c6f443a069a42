// Stand-in for Minecraft's Level: a server level loads its SERVER configs and saves itself in its
// folder; the client's has none. Dropped items are kept in a list, as entities are not rebuilt.
package net.minecraft.world.level;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

import com.google.gson.Gson;

import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.neoforged.fml.ModList;

public class Level {
    private static final Gson GSON = new Gson();

    public final List<ServerPlayer> players = new ArrayList<>();
    public final List<ItemStack> drops = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Path folder;
    private long gameTime;

    public Level() { folder = null; }

    public Level(Path folder) throws IOException {
        this.folder = folder;
        ModList.get().loadServerConfigs(folder.resolve("serverconfig"));
        if (Files.exists(folder.resolve("level.json"))) {
            load(GSON.fromJson(Files.readString(folder.resolve("level.json")), Map.class));
        }
    }

    public boolean isClientSide() { return folder == null; }

    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }

    public long getGameTime() { return gameTime; }

    /**
     * Gives null for a position never set or already broken, where vanilla gives an air state.
     */
    public BlockState getBlockState(BlockPos pos) { return blocks.get(pos); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Takes no update flags and returns nothing, unlike vanilla; it only swaps the state and makes
     * a fresh block entity, with no neighbour updates.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock block) {
            blockEntities.put(pos, block.newBlockEntity(pos, state));
            blockEntities.get(pos).setLevel(this);
        }
    }

    /**
     * Does nothing here, while vanilla plays the sound to players near the position.
     */
    public void playSound(Player player, BlockPos pos, Identifier sound, SoundSource source, float volume, float pitch) { }

    /**
     * Advances the game time; an open menu that is no longer valid closes, the others send their
     * changes to the client.
     */
    public void tick() {
        gameTime++;
        for (ServerPlayer player : players) {
            // Vanilla containerMenu falls back to the inventory menu rather than null, and the
            // validity check runs in each player's own tick, not on Level.
            if (player.containerMenu == null) continue;
            if (player.containerMenu.stillValid(player)) player.containerMenu.broadcastChanges();
            else player.closeContainer();
        }
    }

    /**
     * Breaks a block as a player does: a container's items fall out, then its loot table drops
     * its items, copying components from the block entity where the table says so.
     */
    @SuppressWarnings("unchecked")
    public void destroyBlock(BlockPos pos) throws IOException {
        Identifier id = BuiltInRegistries.BLOCK.getKey(blocks.remove(pos).getBlock());
        BlockEntity entity = blockEntities.remove(pos);
        if (entity instanceof Container container) {
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                if (!container.getItem(slot).isEmpty()) drops.add(container.getItem(slot));
            }
        }
        DataComponentGetter components = entity == null ? null : entity.collectComponents();
        try (InputStream in = Level.class.getResourceAsStream("/data/" + id.namespace() + "/loot_table/blocks/" + id.path() + ".json")) {
            Map<String, Object> table = in == null ? Map.of() : GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            // Unlike vanilla loot, every entry of every pool drops exactly one item: rolls,
            // weights, conditions and count functions are ignored, and copy_components from the
            // block entity is the only function applied.
            for (Object pool : (List<?>) table.getOrDefault("pools", List.of())) {
                for (Object entry : (List<?>) ((Map<?, ?>) pool).get("entries")) {
                    drops.add(loot((Map<String, Object>) entry, components));
                }
            }
        }
    }

    private static ItemStack loot(Map<String, Object> entry, DataComponentGetter components) {
        ItemStack drop = new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.parse((String) entry.get("name"))).orElseThrow());
        for (Object element : (List<?>) entry.getOrDefault("functions", List.of())) {
            Map<?, ?> function = (Map<?, ?>) element;
            if (components != null && "minecraft:copy_components".equals(function.get("function")) && "block_entity".equals(function.get("source"))) {
                for (Object include : (List<?>) function.get("include")) {
                    copy(BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(Identifier.parse((String) include)).orElseThrow(), components, drop);
                }
            }
        }
        return drop;
    }

    private static <T> void copy(DataComponentType<T> type, DataComponentGetter from, ItemStack to) {
        if (from.get(type) != null) to.set(type, from.<T>get(type));
    }

    public void save() throws IOException {
        List<Map<String, Object>> saved = new ArrayList<>();
        blocks.forEach((pos, state) -> saved.add(Map.of("pos", List.of(pos.x(), pos.y(), pos.z()),
                "id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString(),
                "data", blockEntities.containsKey(pos) ? blockEntities.get(pos).saveWithoutMetadata() : Map.of())));
        Files.writeString(folder.resolve("level.json"), GSON.toJson(Map.of("time", gameTime, "blocks", saved)));
    }

    private void load(Map<?, ?> saved) {
        gameTime = ((Number) saved.get("time")).longValue();
        for (Object element : (List<?>) saved.get("blocks")) {
            Map<?, ?> block = (Map<?, ?>) element;
            List<?> at = (List<?>) block.get("pos");
            BlockPos pos = new BlockPos(((Number) at.get(0)).intValue(), ((Number) at.get(1)).intValue(), ((Number) at.get(2)).intValue());
            setBlock(pos, BuiltInRegistries.BLOCK.getOptional(Identifier.parse((String) block.get("id"))).orElseThrow().defaultBlockState());
            if (getBlockEntity(pos) != null) getBlockEntity(pos).loadWithComponents(new ValueInput((Map<?, ?>) block.get("data")));
        }
    }
}
