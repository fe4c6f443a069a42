/*
 * Client screen for a library container: it shows the menu's stored enchantment entries in a
 * searchable list that scrolls four rows at a time. The player ticks entries, up to the batch
 * limit, and picks a level for each with a slider. Store, enchant and withdraw requests go to the
 * server with the ticked levels. The ticked set and chosen levels outlive row rebuilds, and are
 * reconciled with the menu whenever its view revision changes, which is checked on every tick and
 * before every frame. Row widgets are thrown away and recreated on each scroll, search or refresh,
 * so the checkbox, slider and icon maps only ever hold visible rows.
 */
package net.pelmetra.enchantmentlibrary.client;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.pelmetra.enchantmentlibrary.config.LibraryFeesConfig;
import net.pelmetra.enchantmentlibrary.menu.LibraryFee;
import net.pelmetra.enchantmentlibrary.menu.LibraryMenu;
import net.pelmetra.enchantmentlibrary.network.LibraryNetwork;
import net.pelmetra.enchantmentlibrary.storage.EnchantmentBatch;
import net.pelmetra.enchantmentlibrary.storage.EnchantmentLedger;

public final class LibraryScreen extends AbstractContainerScreen<LibraryMenu> {
    private static final Identifier CONTAINER = Identifier.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final Identifier SCROLLER = Identifier.withDefaultNamespace("widget/scroller");
    private static final Identifier SCROLLER_BACKGROUND = Identifier.withDefaultNamespace("widget/scroller_background");
    /**
     * The list shows ROWS rows of ROW_H pixels, a 96-pixel area. LIST_W includes the 8-pixel
     * scrollbar on the right, and row backgrounds stop 9 pixels short of the right edge.
     */
    private static final int ROWS = 4;
    private static final int LIST_X = 122;
    private static final int LIST_Y = 43;
    private static final int LIST_W = 206;
    private static final int ROW_H = 24;
    /**
     * Holds a level for every available entry, not just visible ones, so a chosen level survives
     * scrolling and searching. refresh clamps each level into range and drops ids the menu no
     * longer lists.
     */
    private final Map<Identifier, Integer> chosenLevels = new HashMap<>();
    /**
     * Insertion order is tick order, and selection() copies that order into the map sent to the
     * server.
     */
    private final Set<Identifier> checked = new LinkedHashSet<>();
    private final List<AbstractWidget> rowWidgets = new ArrayList<>();
    private final Map<Identifier, Checkbox> checkboxes = new HashMap<>();
    private final Map<Identifier, LevelSlider> sliders = new HashMap<>();
    /**
     * Enchanted-book stacks for visible rows only, rebuilt with the rows and whenever a level
     * changes.
     */
    private final Map<Identifier, ItemStack> icons = new HashMap<>();
    private EditBox search;
    private Button store;
    private Button withdraw;
    private Button enchant;
    private Button clear;
    private List<LibraryNetwork.Entry> visible = List.of();
    private int scroll;
    /**
     * The menu revision that was last reconciled; tick and render compare it with the menu's
     * current revision to decide whether to refresh.
     */
    private int lastRevision = -1;
    /**
     * Drags are tracked by the screen itself so they keep working across row rebuilds. Both flags
     * are set in mouseClicked and cleared on release; rebuildRows also clears the slider
     * reference.
     */
    private boolean draggingScrollbar;
    private LevelSlider draggingLevelSlider;

    public LibraryScreen(LibraryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 336, 236);
    }

    @Override
    protected void init() {
        // init can run again on resize. The old query is read before super.init rebuilds the
        // widgets, then put back into the new box.
        String previousSearch = search == null ? "" : search.getValue();
        super.init();
        // The per-row references are stale after super.init, and the refresh at the end of init
        // rebuilds them.
        rowWidgets.clear();
        checkboxes.clear();
        sliders.clear();

        search = new EditBox(font, leftPos + LIST_X, topPos + 23, LIST_W, 17, tr("search"));
        search.setMaxLength(128);
        search.setHint(tr("search"));
        search.setValue(previousSearch);
        search.setTooltip(Tooltip.create(tr(PinyinSearch.available() ? "pinyin_enabled" : "pinyin_optional")));
        addRenderableWidget(search);

        store = button("store", 42, 40, 72, () -> send(LibraryNetwork.STORE));
        store.setTooltip(help("store_help", LibraryNetwork.STORE));
        enchant = button("enchant", 42, 81, 72, () -> send(LibraryNetwork.ENCHANT));
        enchant.setTooltip(help("enchant_help", LibraryNetwork.ENCHANT));
        withdraw = button("withdraw", 42, 120, 72, () -> send(LibraryNetwork.WITHDRAW));
        withdraw.setTooltip(help("withdraw_help", LibraryNetwork.WITHDRAW));
        // Clearing empties the ticked set but keeps chosenLevels, so re-ticking an entry brings
        // back its last level.
        clear = addRenderableWidget(Button.builder(tr("clear_selection"), b -> {
            checked.clear();
            rebuildRows();
        }).bounds(leftPos + 284, topPos + 5, 44, 16).build());
        // The responder is installed after the old query is restored, and the refresh below covers
        // that first value. Each later edit jumps back to the top of the list.
        search.setResponder(value -> {
            scroll = 0;
            refresh();
        });
        refresh();
    }

    /**
     * x and y are relative to the panel, and every button is 20 pixels high.
     */
    private Button button(String key, int x, int y, int width, Runnable action) {
        return addRenderableWidget(Button.builder(tr(key), b -> action.run())
                .bounds(leftPos + x, topPos + y, width, 20).build());
    }

    /**
     * A button's help text, with the fee of its action under it.
     */
    private static Tooltip help(String key, int action) {
        // Built once in init, so the fee shown is the configured fee at the moment the screen was
        // opened or resized.
        LibraryFee fee = LibraryFeesConfig.feeFor(action);
        return Tooltip.create(tr(key).append("\n").append(fee.description(fee.resolveItem())));
    }

    private static MutableComponent tr(String key, Object... args) {
        return Component.translatable("gui.enchantment_library." + key, args);
    }

    private String name(LibraryNetwork.Entry entry) {
        Holder<Enchantment> holder = menu.enchantment(entry.id());
        // Falls back to the id string when the menu cannot resolve the enchantment. The result is
        // used for display, sorting and search.
        return holder == null ? entry.id().toString() : holder.value().description().getString();
    }

    private int minimum(LibraryNetwork.Entry entry) {
        Holder<Enchantment> holder = menu.enchantment(entry.id());
        // The minimum level is never below 1, and an unresolved id counts as 1.
        return holder == null ? 1 : Math.max(1, holder.value().getMinLevel());
    }

    /**
     * Maps each ticked id, in tick order, to its chosen level, defaulting to 1.
     */
    private Map<Identifier, Integer> selection() {
        Map<Identifier, Integer> result = new LinkedHashMap<>();
        checked.forEach(id -> result.put(id, chosenLevels.getOrDefault(id, 1)));
        return result;
    }

    private void refresh() {
        Set<Identifier> available = new LinkedHashSet<>();
        for (LibraryNetwork.Entry entry : menu.entries()) {
            available.add(entry.id());
            int min = minimum(entry);
            // Example: min 1, maxLevel 3, stored 5 gives 3, and an absent level becomes min. If
            // maxLevel is below min, say 0 with min 1, the upper bound becomes min, so the level
            // is 1 and the entry is unticked just below.
            chosenLevels.put(entry.id(),
                    Mth.clamp(chosenLevels.getOrDefault(entry.id(), min), min, Math.max(min, entry.maxLevel())));
            if (entry.maxLevel() < min) {
                checked.remove(entry.id());
            }
        }
        // Ticks and levels for ids the menu no longer lists are dropped.
        checked.retainAll(available);
        chosenLevels.keySet().retainAll(available);
        String query = search == null ? "" : search.getValue();
        // Sorted by display name, then by id string, so entries with equal names keep a stable
        // order.
        visible = menu.entries().stream()
                .filter(candidate -> PinyinSearch.matches(name(candidate), candidate.id().toString(), query))
                .sorted(Comparator.comparing(this::name).thenComparing(e -> e.id().toString())).toList();
        // Example: 10 matches allow a scroll of 0 to 6; 3 matches force 0.
        scroll = Mth.clamp(scroll, 0, Math.max(0, visible.size() - ROWS));
        rebuildRows();
        lastRevision = menu.viewRevision();
    }

    /**
     * Keeps the checkbox and the set in step by routing changes through the box. Pressing it fires
     * onValueChange, which calls back here with selected() already equal to value, so the call
     * falls through to the set update. Over the limit, a box the player just toggled on is pressed
     * back off, and the nested call with false only removes an id that was never added.
     */
    private void setChecked(Identifier id, boolean value) {
        Checkbox checkbox = checkboxes.get(id);
        // Only a new tick is refused at the limit; unticking and re-ticking an already ticked id
        // always pass.
        if (value && !checked.contains(id) && checked.size() >= EnchantmentBatch.MAX_SELECTIONS) {
            if (checkbox != null && checkbox.selected()) {
                checkbox.onPress(new KeyEvent(InputConstants.KEY_SPACE, 0, 0));
            }
            return;
        }
        if (checkbox != null && checkbox.selected() != value) {
            checkbox.onPress(new KeyEvent(InputConstants.KEY_SPACE, 0, 0));
            return;
        }
        if (value) {
            checked.add(id);
        } else {
            checked.remove(id);
        }
    }

    /**
     * Focus is dropped if a row widget holds it, because that widget is about to be removed. The
     * slider drag is cleared because its slider object is discarded.
     */
    private void rebuildRows() {
        if (rowWidgets.contains(getFocused())) {
            setFocused(null);
            setDragging(false);
        }
        draggingLevelSlider = null;
        rowWidgets.forEach(this::removeWidget);
        rowWidgets.clear();
        checkboxes.clear();
        sliders.clear();
        icons.clear();
        // Stops at ROWS rows or at the end of the filtered list, whichever comes first.
        for (int row = 0; row < ROWS && row + scroll < visible.size(); row++) {
            LibraryNetwork.Entry entry = visible.get(row + scroll);
            int x = leftPos + LIST_X;
            int y = topPos + LIST_Y + row * ROW_H;
            // Built with an empty label and a maximum width of 17; the entry name is set as its
            // message afterwards.
            Checkbox checkbox = Checkbox.builder(Component.empty(), font).pos(x + 2, y + 4).maxWidth(17)
                    .selected(checked.contains(entry.id())).onValueChange((box, value) -> setChecked(entry.id(), value))
                    .tooltip(Tooltip.create(tr("select_help"))).build();
            checkbox.setMessage(tr("select_name", name(entry)));
            // Disabled when no valid level exists, the same case refresh unticks.
            checkbox.active = entry.maxLevel() >= minimum(entry);
            checkboxes.put(entry.id(), checkbox);
            rowWidgets.add(addRenderableWidget(checkbox));
            LevelSlider slider = new LevelSlider(entry, x + 42, y + 13, 117, 10);
            sliders.put(entry.id(), slider);
            rowWidgets.add(addRenderableWidget(slider));
            updateIcon(entry.id());
        }
    }

    /**
     * A plain enchanted book is used when the id cannot be resolved; otherwise the book carries
     * the chosen level.
     */
    private void updateIcon(Identifier id) {
        ItemStack icon = new ItemStack(Items.ENCHANTED_BOOK);
        Holder<Enchantment> holder = menu.enchantment(id);
        if (holder != null) {
            icon.enchant(holder, chosenLevels.getOrDefault(id, 1));
        }
        icons.put(id, icon);
    }

    private void send(int action) {
        // STORE sends an empty level map. The other actions send nothing when no entry is ticked.
        Map<Identifier, Integer> levels = action == LibraryNetwork.STORE ? Map.of() : selection();
        if (action != LibraryNetwork.STORE && levels.isEmpty()) {
            return;
        }
        ClientPacketDistributor.sendToServer(new LibraryNetwork.Action(menu.containerId, action, levels));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (lastRevision != menu.viewRevision()) {
            refresh();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Also checked before drawing, so a revision change within a tick never leaves widgets or
        // tooltips reading a stale list.
        if (lastRevision != menu.viewRevision()) {
            refresh();
        }
        Map<Identifier, Integer> levels = selection();
        // Button states are recomputed every frame. Store needs an enchanted item in the deposit
        // slot; enchant and withdraw ask the menu about the current selection.
        store.active = EnchantmentHelper.hasAnyEnchantments(menu.getSlot(LibraryMenu.DEPOSIT).getItem());
        enchant.active = menu.canEnchant(levels);
        withdraw.active = menu.canWithdraw(levels);
        clear.active = !checked.isEmpty();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Over the icon column the book's item tooltip is shown. Over the name line, above the
        // slider at y+13, a details tooltip with points, maximum and cost is shown instead.
        int hovered = rowAt(mouseX, mouseY);
        if (hovered >= 0) {
            LibraryNetwork.Entry entry = visible.get(hovered);
            int rowY = topPos + LIST_Y + (hovered - scroll) * ROW_H;
            if (mouseX >= leftPos + LIST_X + 21 && mouseX < leftPos + LIST_X + 39) {
                graphics.setTooltipForNextFrame(this.font, icons.get(entry.id()), mouseX, mouseY);
            } else if (mouseY < rowY + 13 && mouseX >= leftPos + LIST_X + 41) {
                int level = chosenLevels.get(entry.id());
                // Levels above MAX_BITS show a cost of zero. A plain book in the target slot uses
                // the ledger cost, any other target uses the menu's enchant cost, and negative
                // costs display as zero.
                BigInteger cost = level > EnchantmentLedger.MAX_BITS ? BigInteger.ZERO
                        : menu.getSlot(LibraryMenu.TARGET).getItem().is(Items.BOOK)
                                ? EnchantmentLedger.cost(level) : menu.enchantCost(entry.id(), level);
                graphics.setComponentTooltipForNextFrame(this.font,
                        List.of(Component.literal(name(entry)), Component.literal(entry.id().toString()),
                                tr("points", entry.points().toString()), tr("maximum", entry.maxLevel()),
                                tr("cost", cost.max(BigInteger.ZERO).toString())), mouseX, mouseY);
            }
        } else if (isHovering(180, 5, 98, 16, mouseX, mouseY) && !checked.isEmpty()) {
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(tr("selected_count", checked.size()));
            for (LibraryNetwork.Entry entry : menu.entries()) {
                if (checked.contains(entry.id())) {
                    tooltip.add(Component.literal(name(entry) + " " + chosenLevels.get(entry.id())));
                }
            }
            tooltip.add(tr("batch_help"));
            graphics.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
        }
        // The first three menu slots show a hint only while empty.
        for (int i = 0; i < 3; i++) {
            Slot slot = menu.getSlot(i);
            if (!slot.hasItem() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) {
                graphics.setTooltipForNextFrame(this.font, tr(switch (i) {
                    case 0 -> "deposit_slot";
                    case 1 -> "target_slot";
                    default -> "output_slot";
                }), mouseX, mouseY);
            }
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        drawContainer(graphics, leftPos, topPos, imageWidth, imageHeight);
        for (Slot slot : menu.slots) {
            drawSlot(graphics, leftPos + slot.x - 1, topPos + slot.y - 1);
        }

        int x = leftPos + LIST_X;
        int y = topPos + LIST_Y;
        // A 1-pixel dark border is drawn around the list panel.
        graphics.fill(x - 1, y - 1, x + LIST_W + 1, y + ROWS * ROW_H + 1, 0xff555555);
        graphics.fill(x, y, x + LIST_W, y + ROWS * ROW_H, 0xff8b8b8b);
        for (int row = 0; row < ROWS && row + scroll < visible.size(); row++) {
            LibraryNetwork.Entry entry = visible.get(row + scroll);
            int rowY = y + row * ROW_H;
            boolean selected = checked.contains(entry.id());
            boolean hover = rowAt(mouseX, mouseY) == row + scroll;
            // ROW_H - 1 leaves a 1-pixel gap between rows, and the fill stops before the
            // scrollbar. A ticked colour wins over the hover colour.
            graphics.fill(x, rowY, x + LIST_W - 9, rowY + ROW_H - 1,
                    selected ? 0xffabb890 : hover ? 0xffc0c0c0 : 0xffb4b4b4);
            drawSlot(graphics, x + 21, rowY + 3);
            ItemStack icon = icons.get(entry.id());
            graphics.item(icon, x + 22, rowY + 4);
            graphics.itemDecorations(font, icon, x + 22, rowY + 4);
            String amount = compact(entry.points());
            int amountWidth = font.width(amount);
            // The name gets 148 pixels minus the width of the points text, which is right-aligned
            // beside the scrollbar.
            String label = font.plainSubstrByWidth(name(entry), 148 - amountWidth);
            graphics.text(font, label, x + 42, rowY + 2, 0xff303030, false);
            graphics.text(font, amount, x + LIST_W - 13 - amountWidth, rowY + 2, 0xff404040, false);
            String level = chosenLevels.get(entry.id()) + "/" + entry.maxLevel();
            // Falls back to the chosen level alone when "chosen/max" is wider than 34 pixels, and
            // is still cut to 34.
            if (font.width(level) > 34) {
                level = chosenLevels.get(entry.id()).toString();
            }
            graphics.text(font, font.plainSubstrByWidth(level, 34), x + 163, rowY + 14, 0xff404040, false);
        }
        if (visible.isEmpty()) {
            // Tells an empty library apart from a search with no matches.
            graphics.centeredText(font, tr(menu.entries().isEmpty() ? "empty" : "no_results"), x + LIST_W / 2, y + 42,
                    0xffe0e0e0);
        }
        int trackX = x + LIST_W - 8;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_BACKGROUND, trackX, y, 8, ROWS * ROW_H);
        int thumbHeight = thumbHeight();
        // Example: 10 matches give a 38-pixel thumb and 58 pixels of travel, so scroll 3 of 6 puts
        // the thumb 29 pixels down.
        int thumbY = y + (visible.size() <= ROWS ? 0 : (ROWS * ROW_H - thumbHeight) * scroll / (visible.size() - ROWS));
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER, trackX, thumbY, 8, thumbHeight);
    }

    private int thumbHeight() {
        // The thumb height is proportional to ROWS over the match count, with a floor of 12. With
        // 4 or fewer matches it fills all 96 pixels.
        return Math.max(12, ROWS * ROW_H * ROWS / Math.max(ROWS, visible.size()));
    }

    private static String compact(BigInteger value) {
        String digits = value.toString();
        // Up to 7 digits show in full. Longer values keep the first digit plus the next two, cut
        // without rounding, with the exponent, so 12345678 becomes 1.23e7.
        return digits.length() <= 7 ? digits
                : digits.substring(0, 1) + "." + digits.substring(1, 3) + "e" + (digits.length() - 1);
    }

    /**
     * Nine-slice drawing from the chest texture: 5x5 corners are copied as is, while edges and
     * centre stretch 1-pixel strips. Source offsets 171 and 217 supply the right and bottom
     * corners.
     */
    private static void drawContainer(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        patch(graphics, x + 5, y + 5, width - 10, height - 10, 5, 5, 1, 1);
        patch(graphics, x, y, 5, 5, 0, 0, 5, 5);
        patch(graphics, x + width - 5, y, 5, 5, 171, 0, 5, 5);
        patch(graphics, x, y + height - 5, 5, 5, 0, 217, 5, 5);
        patch(graphics, x + width - 5, y + height - 5, 5, 5, 171, 217, 5, 5);
        patch(graphics, x + 5, y, width - 10, 5, 5, 0, 1, 5);
        patch(graphics, x + 5, y + height - 5, width - 10, 5, 5, 217, 1, 5);
        patch(graphics, x, y + 5, 5, height - 10, 0, 5, 5, 1);
        patch(graphics, x + width - 5, y + 5, 5, height - 10, 171, 5, 5, 1);
    }

    /**
     * Stretches a sourceWidth by sourceHeight region of the 256x256 texture to width by height.
     */
    private static void patch(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
            int u, int v, int sourceWidth, int sourceHeight) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, CONTAINER, x, y, u, v, width, height,
                sourceWidth, sourceHeight, 256, 256);
    }

    private static void drawSlot(GuiGraphicsExtractor graphics, int x, int y) {
        // Copies the 18x18 slot frame found at (7, 17) in the texture.
        graphics.blit(RenderPipelines.GUI_TEXTURED, CONTAINER, x, y, 7.0F, 17.0F, 18, 18, 256, 256);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, font.plainSubstrByWidth(title.getString(), 164), 8, 7, 0xff404040, false);
        // Sits inside the 180,5 98x16 hover area that shows the selection tooltip.
        graphics.text(font, tr("selected_count", checked.size()), 180, 8, 0xff404040, false);
        graphics.text(font, tr("deposit"), 8, 27, 0xff404040, false);
        graphics.text(font, tr("target"), 8, 68, 0xff404040, false);
        graphics.text(font, tr("output"), 8, 107, 0xff404040, false);
        graphics.text(font, playerInventoryTitle, 87, 143, 0xff404040, false);
    }

    /**
     * Returns an index into the filtered list, or -1 outside the rows, over the scrollbar strip or
     * past the last entry. Example: 50 pixels down is row 2, so with scroll 3 the index is 5.
     */
    private int rowAt(double mouseX, double mouseY) {
        double x = mouseX - leftPos - LIST_X;
        double y = mouseY - topPos - LIST_Y;
        if (x < 0 || x >= LIST_W - 9 || y < 0 || y >= ROWS * ROW_H) {
            return -1;
        }
        int row = (int) y / ROW_H + scroll;
        return row < visible.size() ? row : -1;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Right-clicking the search box empties it, and its responder refilters.
        if (button == InputConstants.MOUSE_BUTTON_RIGHT && search.isMouseOver(mouseX, mouseY)) {
            search.setValue("");
            return true;
        }
        int row = rowAt(mouseX, mouseY);
        if (button == InputConstants.MOUSE_BUTTON_LEFT && row >= 0) {
            LibraryNetwork.Entry entry = visible.get(row);
            // Clicks on a row's checkbox or slider go to the normal widget handling. A slider that
            // accepted the click is recorded so later drags reach it directly.
            if (checkboxes.get(entry.id()).isMouseOver(mouseX, mouseY) || sliders.get(entry.id()).isMouseOver(mouseX, mouseY)) {
                boolean handled = super.mouseClicked(event, doubleClick);
                LevelSlider slider = sliders.get(entry.id());
                if (handled && slider.active && slider.isMouseOver(mouseX, mouseY)) {
                    draggingLevelSlider = slider;
                }
                return handled;
            }
            // Anywhere else on the row toggles the tick, but only if the entry has a valid level,
            // and then keyboard focus is dropped.
            if (entry.maxLevel() >= minimum(entry)) {
                setChecked(entry.id(), !checked.contains(entry.id()));
            }
            setFocused(null);
            return true;
        }
        // The scrollbar column is the last 8 pixels of the list width; clicking it jumps there and
        // starts a drag.
        if (button == InputConstants.MOUSE_BUTTON_LEFT && mouseX >= leftPos + LIST_X + LIST_W - 8
                && mouseX < leftPos + LIST_X + LIST_W && mouseY >= topPos + LIST_Y
                && mouseY < topPos + LIST_Y + ROWS * ROW_H) {
            setFocused(null);
            draggingScrollbar = true;
            dragScrollbar(mouseY);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    private void setScroll(int value) {
        // Rows are rebuilt only when the clamped value actually changes, because a rebuild
        // discards widgets and any slider drag.
        int updated = Mth.clamp(value, 0, Math.max(0, visible.size() - ROWS));
        if (updated != scroll) {
            scroll = updated;
            rebuildRows();
        }
    }

    private void dragScrollbar(double mouseY) {
        int travel = ROWS * ROW_H - thumbHeight();
        // Travel is zero when the thumb fills the track, and then nothing moves.
        if (travel > 0) {
            // Keeps the thumb centred on the pointer. Example: 10 matches, thumb 38, travel 58,
            // pointer 48 pixels down gives (48 - 19) / 58 * 6, which rounds to 3.
            setScroll((int) Math.round((mouseY - topPos - LIST_Y - thumbHeight() / 2.0)
                    / travel * Math.max(0, visible.size() - ROWS)));
        }
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        int button = event.button();
        // Active drags are served before the default handling, so the scrollbar or recorded slider
        // follows the pointer even once it leaves the widget.
        if (draggingScrollbar && button == InputConstants.MOUSE_BUTTON_LEFT) {
            dragScrollbar(event.y());
            return true;
        }
        if (draggingLevelSlider != null && button == InputConstants.MOUSE_BUTTON_LEFT) {
            draggingLevelSlider.mouseDragged(event, dx, dy);
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ends whichever drag is running, passes the release to the slider, and clears the
        // screen's own dragging flag.
        if (event.button() == InputConstants.MOUSE_BUTTON_LEFT && (draggingLevelSlider != null || draggingScrollbar)) {
            if (draggingLevelSlider != null) {
                draggingLevelSlider.mouseReleased(event);
            }
            draggingLevelSlider = null;
            draggingScrollbar = false;
            setDragging(false);
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        if (x >= leftPos + LIST_X && x < leftPos + LIST_X + LIST_W && y >= topPos + LIST_Y
                && y < topPos + LIST_Y + ROWS * ROW_H) {
            // Moves one row per wheel event whatever its magnitude; a positive dy scrolls toward
            // the top.
            setScroll(scroll - (int) Math.signum(dy));
            return true;
        }
        return super.mouseScrolled(x, y, dx, dy);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // While the search box has focus, every key except Escape, Enter and Tab goes to the box,
        // so keys the container screen would otherwise act on reach the box instead. Enter only
        // leaves the field.
        if (key == InputConstants.KEY_ESCAPE || !search.isFocused()) {
            return super.keyPressed(event);
        }
        if (key == InputConstants.KEY_RETURN || key == InputConstants.KEY_NUMPADENTER) {
            setFocused(null);
            return true;
        }
        if (key == InputConstants.KEY_TAB) {
            return super.keyPressed(event);
        }
        search.keyPressed(event);
        return true;
    }

    /**
     * Maps a slider position from 0 to 1 onto whole levels from min to max. The level itself lives
     * in chosenLevels, and moving the slider also ticks the entry.
     */
    private final class LevelSlider extends AbstractSliderButton {
        private final Identifier id;
        private final int min;
        private final int max;

        LevelSlider(LibraryNetwork.Entry entry, int x, int y, int width, int height) {
            super(x, y, width, height, Component.empty(), 0.0);
            this.id = entry.id();
            this.min = minimum(entry);
            this.max = Math.max(min, entry.maxLevel());
            // max is never below min, and the slider is inert when only one level exists.
            active = max > min;
            snapValue();
            updateMessage();
        }

        private void snapValue() {
            // Example: min 1, max 5, level 3 gives 0.5.
            value = max == min ? 0.0 : (double) (chosenLevels.get(id) - min) / (max - min);
        }

        @Override
        protected void updateMessage() {
            setTooltip(Tooltip.create(tr("slider_help", chosenLevels.get(id), max)));
        }

        @Override
        protected MutableComponent createNarrationMessage() {
            return tr("slider_help", chosenLevels.get(id), max);
        }

        @Override
        protected void applyValue() {
            // Rounds to the nearest level, then snaps the handle onto that level. Example: min 1,
            // max 5, value 0.6 gives 1 + round(2.4) = 3, snapped back to 0.5. The level changes
            // even if ticking is refused at the limit.
            chosenLevels.put(id, min + (int) Math.round(value * (max - min)));
            snapValue();
            setChecked(id, true);
            updateIcon(id);
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            int key = event.key();
            if (key != InputConstants.KEY_LEFT && key != InputConstants.KEY_RIGHT
                    && key != InputConstants.KEY_HOME && key != InputConstants.KEY_END) {
                return super.keyPressed(event);
            }
            // Arrows step 1, or 5 with Shift, while Home and End jump to the ends. The sum is
            // taken as a long so a step near the int limit cannot wrap before clamping.
            int step = event.hasShiftDown() ? 5 : 1;
            long desired = key == InputConstants.KEY_HOME ? min
                    : key == InputConstants.KEY_END ? max
                    : (long) chosenLevels.get(id) + (key == InputConstants.KEY_LEFT ? -step : step);
            chosenLevels.put(id, Math.clamp(desired, min, max));
            snapValue();
            setChecked(id, true);
            updateIcon(id);
            // This path sets value directly through snapValue, so the tooltip is refreshed here by
            // hand.
            updateMessage();
            return true;
        }
    }
}
