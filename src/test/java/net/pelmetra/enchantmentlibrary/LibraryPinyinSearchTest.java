/*
 * Checks the search box with JECh loaded and Chinese names. PinyinSearch.matches is first asked
 * directly, and then the same query is typed into the screen. Clicking at 200, 45 focuses the
 * search box, and the name column is read from the texts drawn at x 236.
 */
package net.pelmetra.enchantmentlibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.locale.Language;
import net.minecraft.world.item.enchantment.Enchantments;
import net.pelmetra.enchantmentlibrary.client.PinyinSearch;

/** With JECh loaded and zh_cn names (from the test resources), pinyin initials find a Chinese name. */
class LibraryPinyinSearchTest {
    @TempDir
    Path folder;

    @Test
    void pinyinInitialsFindAChineseName() throws Exception {
        LibraryWorld world = new LibraryWorld(folder, "jecharacters");
        Language.load("zh_cn");
        world.open();
        world.library().ledger().deposit(Map.of(Enchantments.SHARPNESS.identifier(), BigInteger.ONE,
                Enchantments.SMITE.identifier(), BigInteger.ONE));
        world.level.tick();
        // Only Sharpness's name, 锋利, is expected for fl, so Smite, stored beside it, must drop out
        // of the list.
        assertTrue(PinyinSearch.matches("锋利", "minecraft:sharpness", "fl"));

        world.screen().extractRenderState(new GuiGraphicsExtractor(), 0, 0, 0);
        world.screen().mouseClicked(new MouseButtonEvent(200, 45, 0), false);
        world.screen().charTyped('f');
        world.screen().charTyped('l');
        GuiGraphicsExtractor drawn = new GuiGraphicsExtractor();
        world.screen().extractRenderState(drawn, 0, 0, 0);
        assertEquals(List.of("锋利"), drawn.texts.stream().filter(text -> text.x() == 236).map(GuiGraphicsExtractor.Drawn::text).toList());

        // A full-width space, as a Chinese input method types it, separates tokens too.
        "\u3000sharp".chars().forEach(character -> world.screen().charTyped((char) character));
        // The full-width space splits the query into fl and sharp, and Sharpness is still the only
        // row shown.
        drawn = new GuiGraphicsExtractor();
        world.screen().extractRenderState(drawn, 0, 0, 0);
        assertEquals(List.of("锋利"), drawn.texts.stream().filter(text -> text.x() == 236).map(GuiGraphicsExtractor.Drawn::text).toList());
    }
}
