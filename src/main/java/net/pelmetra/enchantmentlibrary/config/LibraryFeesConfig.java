/*
 * Builds the server config spec from three sections of the same shape: store, withdraw and
 * enchant. Each section has a fee item ID, an item count and a number of experience levels. The
 * static block defines every section before SPEC is built, so all three end up in the spec. feeFor
 * turns one section into a LibraryFee by reading the current values on each call, so later config
 * changes show up in the next fee.
 */
package net.pelmetra.enchantmentlibrary.config;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.pelmetra.enchantmentlibrary.menu.LibraryFee;

public final class LibraryFeesConfig {
    public static final ModConfigSpec SPEC;
    public static final String FILE_NAME = "enchantment_library-server.toml";

    /**
     * Handles to the live config values, one per action; they are not snapshots.
     */
    private static final FeeSettings STORE;
    private static final FeeSettings WITHDRAW;
    private static final FeeSettings ENCHANT;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // The order of these calls sets the order in which the sections appear in the TOML file.
        STORE = defineFee(builder, "store");
        WITHDRAW = defineFee(builder, "withdraw");
        ENCHANT = defineFee(builder, "enchant");
        SPEC = builder.build();
    }

    private LibraryFeesConfig() {
    }

    // Action codes: 0 = store, 1 = withdraw, 2 = enchant.
    public static LibraryFee feeFor(int action) {
        FeeSettings settings = switch (action) {
            case 0 -> STORE;
            case 1 -> WITHDRAW;
            case 2 -> ENCHANT;
            default -> throw new IllegalArgumentException("Unknown library action: " + action);
        };
        // Builds a new LibraryFee on each call, so callers hold a frozen copy while the config can
        // still change underneath.
        return new LibraryFee(
                settings.item().get(),
                settings.itemCount().get(),
                settings.experienceLevels().get()
        );
    }

    private static FeeSettings defineFee(ModConfigSpec.Builder builder, String section) {
        // push opens a [section] table, and all three keys below go inside it until pop.
        builder.comment("Extra fee per successful operation, including a whole batch.").push(section);
        ModConfigSpec.ConfigValue<String> item = builder
                .comment("Item registry ID, for example minecraft:lapis_lazuli or a modded item ID.")
                .define("item", "minecraft:lapis_lazuli");
        // Both counts default to 0, so out of the box every action is free.
        ModConfigSpec.IntValue count = builder
                .comment("Items to consume from the player's main inventory and hotbar. Set to 0 to disable.")
                .defineInRange("itemCount", 0, 0, Integer.MAX_VALUE);
        ModConfigSpec.IntValue levels = builder
                .comment("Experience levels to consume. Set to 0 to disable.")
                .defineInRange("experienceLevels", 0, 0, Integer.MAX_VALUE);
        // Without pop, the next section would nest inside this one.
        builder.pop();
        return new FeeSettings(item, count, levels);
    }

    private record FeeSettings(
            ModConfigSpec.ConfigValue<String> item,
            ModConfigSpec.IntValue itemCount,
            ModConfigSpec.IntValue experienceLevels
    ) {
    }
}
