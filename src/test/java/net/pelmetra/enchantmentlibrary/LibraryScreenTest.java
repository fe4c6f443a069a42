/*
 * Checks the library screen through its drawn text and simulated input, with seven enchantments
 * holding 20 points each, except Efficiency at 12345678. draw renders at a mouse position and
 * keeps the result in drawn for tooltip checks; names keeps only the texts at x 236, the name
 * column, so four visible rows give four names. click sends a press and a release, and type clicks
 * the search box at 200, 45 before typing. Positions follow the row layout: y 63 and 70 fall in
 * the first row, and 135 and 150 fall in the fourth.
 */
package net.pelmetra.enchantmentlibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.pelmetra.enchantmentlibrary.client.LibraryScreen;
import net.pelmetra.enchantmentlibrary.menu.LibraryMenu;

/** The screen with seven stored enchantments; in the window, rows start at y 60, 24 apart, names at x 236. */
class LibraryScreenTest {
    @TempDir
    Path folder;
    private LibraryWorld world;
    private LibraryScreen screen;
    private GuiGraphicsExtractor drawn;

    @BeforeEach
    void open() throws Exception {
        world = new LibraryWorld(folder);
        world.open();
        Map<Identifier, BigInteger> points = new HashMap<>();
        for (String name : List.of("sharpness", "smite", "unbreaking", "efficiency", "fortune", "silk_touch", "mending")) {
            points.put(Identifier.withDefaultNamespace(name), BigInteger.valueOf(name.equals("efficiency") ? 12345678 : 20));
        }
        world.library().ledger().deposit(points);
        world.level.tick();
        screen = world.screen();
        draw(0, 0);
    }

    private List<String> draw(int mouseX, int mouseY) {
        drawn = new GuiGraphicsExtractor();
        screen.extractRenderState(drawn, mouseX, mouseY, 0);
        return drawn.texts.stream().map(GuiGraphicsExtractor.Drawn::text).toList();
    }

    private List<String> names() {
        draw(0, 0);
        return drawn.texts.stream().filter(text -> text.x() == 236).map(GuiGraphicsExtractor.Drawn::text).toList();
    }

    private void click(double x, double y, int button) {
        screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        screen.mouseReleased(new MouseButtonEvent(x, y, button));
    }

    private void type(String text) {
        click(200, 45, InputConstants.MOUSE_BUTTON_LEFT);
        text.chars().forEach(character -> screen.charTyped((char) character));
    }

    @Test
    void theListIsSortedAndTheSearchBoxFiltersIt() {
        // The rows are sorted by name, and only the first four of the seven fit; 12345678 points
        // are shown as 1.23e7.
        assertEquals(List.of("Efficiency", "Fortune", "Mending", "Sharpness"), names());
        assertTrue(draw(0, 0).containsAll(List.of("1.23e7", "1/5", "1/1")));

        type("sharp");
        assertEquals(List.of("Sharpness"), names());
        // A right click on the search box clears it, which brings the four rows back.
        click(200, 45, InputConstants.MOUSE_BUTTON_RIGHT);
        assertEquals(4, names().size());
        type("xyz");
        assertTrue(draw(0, 0).contains("No matching enchantments"));
    }

    @Test
    void rowsCheckboxesAndSlidersSelectWithTheirLevel() {
        // A click at x 300 in the first row selects Efficiency at level 1, and the tooltip shown
        // while hovering 260, 28 lists it.
        click(300, 63, 0);
        assertTrue(draw(260, 28).contains("Selected: 1"));
        assertEquals("Efficiency 1", drawn.tooltip.get(1).getString());
        // A click at x 200 in the same row turns the selection off again.
        click(200, 70, 0);
        assertTrue(draw(0, 0).contains("Selected: 0"));

        // x 352 in the fourth row, Sharpness, is the slider's right end, so the click selects the
        // maximum level, 5.
        click(352, 150, 0);
        assertTrue(draw(0, 0).containsAll(List.of("5/5", "Selected: 1")));
        // The left arrow lowers the slider by one, and End puts it back at 5, whose cost is 16
        // points, 2^(5-1).
        screen.keyPressed(new KeyEvent(InputConstants.KEY_LEFT, 0, 0));
        assertTrue(draw(0, 0).contains("4/5"));
        screen.keyPressed(new KeyEvent(InputConstants.KEY_END, 0, 0));
        draw(300, 135);
        assertEquals(List.of("Sharpness", "minecraft:sharpness", "Points: 20", "Maximum level: 5", "Cost: 16 points"),
                drawn.tooltip.stream().map(line -> line.getString()).toList());

        // The control at 378, 30 clears every selection.
        click(378, 30, 0);
        assertTrue(draw(0, 0).contains("Selected: 0"));
    }

    @Test
    void theWheelAndTheScrollbarMoveTheRows() {
        // One wheel notch down moves the list by one row.
        screen.mouseScrolled(300, 100, 0, -1);
        assertEquals("Fortune", names().getFirst());
        // Clicking low on the scrollbar at x 396 jumps to the last four of the seven names.
        click(396, 155, 0);
        assertEquals(List.of("Sharpness", "Silk Touch", "Smite", "Unbreaking"), names());
        screen.mouseClicked(new MouseButtonEvent(396, 150, 0), false);
        // Dragging the thumb up by 90 returns the list to the top.
        screen.mouseDragged(new MouseButtonEvent(396, 60, 0), 0, -90);
        assertEquals("Efficiency", names().getFirst());
    }

    @Test
    void buttonsAreActiveWhenTheMenuAllowsTheirActionAndSendIt() {
        LibraryMenu menu = (LibraryMenu) world.player.containerMenu;
        draw(0, 0);
        // The store button at 150, 67 is inactive while the deposit slot is empty, so the click
        // sends nothing and no overlay message appears.
        click(150, 67, 0);
        assertNull(world.player.overlayMessage);

        menu.getSlot(LibraryMenu.DEPOSIT).set(LibraryWorld.enchanted(Items.DIAMOND_SWORD, Enchantments.SMITE, 2));
        world.level.tick();
        draw(0, 0);
        click(150, 67, 0);
        // The tick after the click carries the new total to the client: 20 Smite points plus 2 for
        // Smite II makes 22.
        world.level.tick();
        type("smite");
        assertTrue(draw(0, 0).contains("22"));

        // Selects the filtered first row, Smite, at level 1; the withdraw button at 150, 147 then
        // writes it onto the book.
        click(300, 63, 0);
        menu.getSlot(LibraryMenu.OUTPUT).set(ItemStack.EMPTY);
        menu.getSlot(LibraryMenu.TARGET).set(new ItemStack(Items.BOOK));
        world.level.tick();
        draw(0, 0);
        click(150, 147, 0);
        assertTrue(menu.getSlot(LibraryMenu.OUTPUT).getItem().is(Items.ENCHANTED_BOOK));
    }
}
