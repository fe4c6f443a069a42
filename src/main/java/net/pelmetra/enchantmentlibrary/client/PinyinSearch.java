/*
 * Matches a search query against a display name and an id, token by token, and can also hand a
 * token to an external matcher class that is looked up by reflection when the jecharacters mod is
 * loaded. The lookup runs lazily, on the first call to available or matches, and is never
 * repeated. If the matcher throws during a match, it is switched off for all later calls.
 */
package net.pelmetra.enchantmentlibrary.client;

import java.lang.reflect.Method;
import java.util.Locale;

import net.neoforged.fml.ModList;
import net.pelmetra.enchantmentlibrary.EnchantmentLibrary;

public final class PinyinSearch {
    private static Method contains;
    private static boolean initialized;

    private static void initialize() {
        if (initialized) return;
        // The flag is set before the lookup, so an absent mod or a class that fails to load is
        // checked only once.
        initialized = true;
        if (!ModList.get().isLoaded("jecharacters")) return;
        try {
            // The static contains(String, CharSequence) method is resolved here and later invoked
            // with a null receiver.
            contains = Class.forName("me.towdium.jecharacters.utils.Match")
                    .getMethod("contains", String.class, CharSequence.class);
        } catch (ReflectiveOperationException | LinkageError exception) {
            EnchantmentLibrary.LOGGER.warn("JECh search integration unavailable; using text search", exception);
        }
    }

    public static boolean available() {
        initialize();
        return contains != null;
    }

    /**
     * Every token must appear in the name or id; when JECh is present a token may instead match
     * the name's Chinese pinyin/initials through JECh's matcher.
     */
    public static boolean matches(String name, String id, String query) {
        initialize();
        String normalizedName = name.toLowerCase(Locale.ROOT);
        String normalizedId = id.toLowerCase(Locale.ROOT);
        // Only the name goes to the matcher. An empty or all-space query strips to "", which
        // splits into one empty token; that token is skipped, so the query matches.
        for (String token : query.toLowerCase(Locale.ROOT).strip().split("\\p{javaWhitespace}+")) {
            if (token.isEmpty() || normalizedName.contains(token) || normalizedId.contains(token)) continue;
            if (contains == null) return false;
            try {
                // Boolean.TRUE.equals treats a null or non-Boolean result as no match.
                if (Boolean.TRUE.equals(contains.invoke(null, normalizedName, token))) continue;
                return false;
            } catch (ReflectiveOperationException | LinkageError exception) {
                // Clearing the method makes every later call fall back to plain substring
                // matching.
                contains = null;
                EnchantmentLibrary.LOGGER.warn("JECh matching failed; using text search", exception);
                return false;
            }
        }
        return true;
    }
}
