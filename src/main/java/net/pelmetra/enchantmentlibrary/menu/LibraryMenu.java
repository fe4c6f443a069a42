/*
 * Menu for a library block entity with three working slots (deposit, target and output) plus the
 * player's inventory. Depositing strips the enchantments from one item and credits their cost to
 * the block's ledger as points. The other two actions spend points, either to enchant a plain book
 * into the output slot or to enchant the target item in place. On the server, broadcastChanges
 * pushes ledger snapshots to the client, which keeps them in entries and bumps viewRevision.
 * Client-side previews therefore price costs against the synced entries.
 */
package net.pelmetra.enchantmentlibrary.menu;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.network.PacketDistributor;
import net.pelmetra.enchantmentlibrary.EnchantmentLibrary;
import net.pelmetra.enchantmentlibrary.block.LibraryBlockEntity;
import net.pelmetra.enchantmentlibrary.config.LibraryFeesConfig;
import net.pelmetra.enchantmentlibrary.network.LibraryNetwork;
import net.pelmetra.enchantmentlibrary.storage.EnchantmentBatch;
import net.pelmetra.enchantmentlibrary.storage.EnchantmentLedger;

public final class LibraryMenu extends AbstractContainerMenu {
    public static final int DEPOSIT = 0;
    public static final int TARGET = 1;
    public static final int OUTPUT = 2;

    private final Container container;
    private final LibraryBlockEntity library;
    private final Player player;
    /**
     * Game time is never negative, so these starting values make the first server broadcast pass
     * the 20-tick check and build the entry list.
     */
    private long lastRevision = -1;
    private long lastLimitCheck = -20;
    private List<LibraryNetwork.Entry> entries = List.of();
    /**
     * Bumped on every entry update so a screen can tell that the list has changed.
     */
    private int viewRevision;

    /**
     * The client-side copy has a plain 3-slot container and no block entity. With library null,
     * stillValid is true and perform and broadcastChanges do nothing. The block position is read
     * only to consume it from the buffer.
     */
    public LibraryMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, new SimpleContainer(3), null);
        buffer.readBlockPos();
    }

    public LibraryMenu(int id, Inventory inventory, LibraryBlockEntity library) {
        this(id, inventory, library, library);
    }

    private LibraryMenu(int id, Inventory inventory, Container container, LibraryBlockEntity library) {
        super(EnchantmentLibrary.LIBRARY_MENU.get(), id);
        this.container = container;
        this.library = library;
        player = inventory.player;
        addSlot(new Slot(container, DEPOSIT, 17, 42) {
            @Override public boolean mayPlace(ItemStack stack) { return EnchantmentHelper.hasAnyEnchantments(stack); }
            @Override public int getMaxStackSize() { return 1; }
        });
        addSlot(new Slot(container, TARGET, 17, 83) {
            @Override public boolean mayPlace(ItemStack stack) { return acceptsTarget(stack); }
        });
        addSlot(new Slot(container, OUTPUT, 17, 122) { @Override public boolean mayPlace(ItemStack stack) { return false; } });
        // Inventory indices 9 to 35 become menu slots 3 to 29, and hotbar indices 0 to 8 become
        // menu slots 30 to 38. quickMoveStack relies on these ranges.
        for (int row = 0; row < 3; row++) for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column + row * 9 + 9, 87 + column * 18, 153 + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 87 + column * 18, 211));
    }

    public static boolean acceptsTarget(ItemStack stack) {
        // && binds tighter than ||, so the rule is: a plain book, or any item that stacks to 1 and
        // can store enchantments and is not an enchanted book.
        return stack.is(Items.BOOK) || !stack.is(Items.ENCHANTED_BOOK)
                && stack.getMaxStackSize() == 1 && EnchantmentHelper.canStoreEnchantments(stack);
    }

    public List<LibraryNetwork.Entry> entries() { return entries; }

    public int viewRevision() { return viewRevision; }

    public void updateEntries(List<LibraryNetwork.Entry> entries) {
        this.entries = List.copyOf(entries);
        ++viewRevision;
    }

    /**
     * Returns null for an id missing from the enchantment registry.
     */
    public Holder.Reference<Enchantment> enchantment(Identifier id) {
        return player.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
            .get(ResourceKey.create(Registries.ENCHANTMENT, id)).orElse(null);
    }

    @Override public boolean stillValid(Player player) {
        return library == null || library.stillValid(player);
    }

    @Override public void broadcastChanges() {
        super.broadcastChanges();
        if (library != null && player instanceof ServerPlayer serverPlayer) {
            long tick = player.level().getGameTime();
            // A rebuild runs when the ledger revision moved or at least 20 ticks have passed. The
            // timed rebuild lets a changed max level reach the client even when the revision is
            // unchanged.
            if (lastRevision != library.ledger().revision() || tick - lastLimitCheck >= 20) {
                List<LibraryNetwork.Entry> current = library.ledger().snapshot().entrySet().stream()
                    .map(entry -> {
                        Holder<Enchantment> enchantment = enchantment(entry.getKey());
                        return new LibraryNetwork.Entry(entry.getKey(), entry.getValue(),
                            enchantment == null ? 0 : enchantment.value().getMaxLevel());
                    }).toList();
                // A timed rebuild that produced the same list sends nothing.
                if (lastRevision != library.ledger().revision() || !current.equals(entries)) {
                    updateEntries(current);
                    PacketDistributor.sendToPlayer(serverPlayer,
                        new LibraryNetwork.Snapshot(containerId, current));
                }
                lastRevision = library.ledger().revision();
                lastLimitCheck = tick;
            }
        }
    }

    public void perform(int action, Map<Identifier, Integer> levels) {
        if (library == null || player.isSpectator() || !stillValid(player)) return;
        // The action's fee is planned first: one that cannot be paid refuses the action, and the
        // player is told what it is. It is charged only after the action succeeds.
        LibraryFee fee = action >= DEPOSIT && action <= OUTPUT ? LibraryFeesConfig.feeFor(action) : null;
        Item feeItem = fee == null ? Items.AIR : fee.resolveItem();
        Optional<FeePayment> payment = fee == null ? Optional.empty() : fee.plan((ServerPlayer) player, feeItem);
        if (fee != null && payment.isEmpty()) {
            player.sendOverlayMessage(fee.description(feeItem));
            return;
        }
        boolean success = switch (action) {
            case DEPOSIT -> deposit();
            case TARGET -> applyBatch(levels, true);
            case OUTPUT -> applyBatch(levels, false);
            default -> false;
        };
        if (success) {
            // Only the payment planned before the action is charged, and only after success.
            payment.ifPresent(paid -> fee.charge((ServerPlayer) player, paid));
            library.setChanged();
            // Called right away so the new ledger snapshot goes out in this call instead of
            // waiting for the next tick.
            broadcastChanges();
            player.level().playSound(null, library.getBlockPos(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, .5F, 1F);
        } else {
            player.sendOverlayMessage(Component.translatable("message.enchantment_library.failed"));
        }
    }

    private boolean canOutput(ItemStack result) {
        ItemStack output = container.getItem(OUTPUT);
        // Merging needs the same item and components plus room. For example, 15 books in a
        // 16-stack plus 1 fits, while 16 plus 1 does not.
        return output.isEmpty() || ItemStack.isSameItemSameComponents(output, result)
            && output.getCount() + result.getCount() <= output.getMaxStackSize();
    }

    private void putOutput(ItemStack result) {
        ItemStack output = container.getItem(OUTPUT);
        // An empty slot receives the result stack itself; otherwise only its count is added.
        if (output.isEmpty()) container.setItem(OUTPUT, result);
        else {
            output.grow(result.getCount());
            container.setChanged();
        }
    }

    private boolean deposit() {
        ItemStack input = container.getItem(DEPOSIT);
        if (input.isEmpty() || !EnchantmentHelper.hasAnyEnchantments(input)) return false;
        Map<Identifier, BigInteger> additions = new HashMap<>();
        // Both applied and stored enchantments are credited. An id found in both has its two costs
        // summed by the merge.
        for (ItemEnchantments enchantments : List.of(
            input.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY),
            input.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY))) {
            for (var entry : enchantments.entrySet()) {
                // A single level outside 1 to MAX_BITS, or an unregistered holder, rejects the
                // whole deposit before the ledger is touched.
                if (entry.getIntValue() < 1 || entry.getIntValue() > EnchantmentLedger.MAX_BITS
                    || entry.getKey().unwrapKey().isEmpty()) return false;
                additions.merge(entry.getKey().unwrapKey().orElseThrow().identifier(),
                    EnchantmentLedger.cost(entry.getIntValue()), BigInteger::add);
            }
        }
        // The one-item copy keeps its other components, and an enchanted book becomes a plain
        // book.
        ItemStack clean = input.is(Items.ENCHANTED_BOOK) ? input.transmuteCopy(Items.BOOK, 1) : input.copyWithCount(1);
        clean.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        clean.remove(DataComponents.STORED_ENCHANTMENTS);
        // Output room is checked before crediting the ledger, so points are never added for an
        // item that cannot be placed.
        if (!canOutput(clean) || !library.ledger().deposit(additions)) return false;
        container.removeItem(DEPOSIT, 1);
        putOutput(clean);
        return true;
    }

    private boolean validLevel(Holder<Enchantment> enchantment, int level) {
        return enchantment != null && level >= enchantment.value().getMinLevel()
            && level <= enchantment.value().getMaxLevel();
    }

    public boolean canWithdraw(Map<Identifier, Integer> levels) {
        return previewBatch(levels, true) != null;
    }

    public boolean canEnchant(Map<Identifier, Integer> levels) {
        return previewBatch(levels, false) != null;
    }

    private BigInteger points(Identifier id) {
        // The server reads the ledger. The client uses the synced entries and gets zero for an id
        // that is not listed.
        return library != null ? library.ledger().get(id) : entries.stream().filter(e -> e.id().equals(id))
            .map(LibraryNetwork.Entry::points).findFirst().orElse(BigInteger.ZERO);
    }

    public BigInteger enchantCost(Identifier id, int level) {
        Holder<Enchantment> enchantment = enchantment(id);
        // Unknown ids and out-of-range levels cost nothing.
        if (!validLevel(enchantment, level) || level > EnchantmentLedger.MAX_BITS) return BigInteger.ZERO;
        int existing = EnchantmentHelper.getEnchantmentsForCrafting(container.getItem(TARGET)).getLevel(enchantment);
        if (existing > EnchantmentLedger.MAX_BITS) return BigInteger.ZERO;
        // Only the difference is charged. For example, raising an existing level 2 to level 3
        // costs cost(3) minus cost(2), while a new enchantment costs cost(level) in full.
        return EnchantmentLedger.cost(level).subtract(existing == 0 ? BigInteger.ZERO : EnchantmentLedger.cost(existing));
    }

    private record BatchPlan(ItemStack result, Map<Identifier, BigInteger> costs) {}

    /**
     * Returns null when the batch cannot run; otherwise returns the finished result and the points
     * to take for each id. Book mode needs an unenchanted plain book. Item mode needs exactly one
     * item that is not a book. EnchantmentBatch.plan checks levels, applicability and pair
     * compatibility through the callbacks.
     */
    private BatchPlan previewBatch(Map<Identifier, Integer> levels, boolean book) {
        ItemStack target = container.getItem(TARGET);
        if (target.isEmpty()) return null;
        if (book) {
            if (!target.is(Items.BOOK) || EnchantmentHelper.hasAnyEnchantments(target)) return null;
        } else if (target.is(Items.BOOK) || target.is(Items.ENCHANTED_BOOK) || target.getCount() != 1) {
            return null;
        }
        Map<Identifier, Integer> existing = new HashMap<>();
        // A book starts with no levels, so existing levels are collected only in item mode.
        if (!book) for (var entry : EnchantmentHelper.getEnchantmentsForCrafting(target).entrySet()) {
            if (entry.getKey().unwrapKey().isEmpty()) return null;
            existing.put(entry.getKey().unwrapKey().orElseThrow().identifier(), entry.getIntValue());
        }
        Optional<Map<Identifier, BigInteger>> planned = EnchantmentBatch.plan(levels, existing,
            id -> { Holder<Enchantment> holder = enchantment(id); return holder == null ? null : new EnchantmentBatch.LevelRange(
                holder.value().getMinLevel(), holder.value().getMaxLevel()); },
            id -> book || target.supportsEnchantment(enchantment(id)),
            (first, second) -> {
                if (book) return true;
                Holder<Enchantment> a = enchantment(first), b = enchantment(second);
                return a != null && b != null && Enchantment.areCompatible(a, b);
            });
        if (planned.isEmpty()) return null;
        Map<Identifier, BigInteger> costs = planned.get();
        // Every planned cost must be covered by the points held for its id.
        if (costs.entrySet().stream().anyMatch(cost -> points(cost.getKey()).compareTo(cost.getValue()) < 0)) return null;
        ItemStack result = book ? target.transmuteCopy(Items.ENCHANTED_BOOK, 1) : target.copy();
        for (var entry : levels.entrySet()) {
            Holder<Enchantment> enchantment = enchantment(entry.getKey());
            result.enchant(enchantment, entry.getValue());
            // The plan is rejected unless the result reports exactly the requested level for every
            // id.
            if (EnchantmentHelper.getEnchantmentsForCrafting(result).getLevel(enchantment) != entry.getValue()) return null;
        }
        // Item mode replaces the target in place and so needs no output room.
        return !book || canOutput(result) ? new BatchPlan(result, costs) : null;
    }

    private boolean applyBatch(Map<Identifier, Integer> levels, boolean book) {
        BatchPlan plan = previewBatch(levels, book);
        // The preview is recomputed here, so the client's check is never relied on.
        if (plan == null || !library.ledger().withdrawAll(plan.costs())) return false;
        if (book) { container.removeItem(TARGET, 1); putOutput(plan.result()); }
        else container.setItem(TARGET, plan.result());
        return true;
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        // Routing: menu slots 0 to 2 go to the player inventory, filled from the end. Enchanted
        // items go to the deposit slot. Acceptable targets go to the target slot. Otherwise, main
        // inventory (3 to 29) goes to the hotbar (30 to 38), and the hotbar goes back to the main
        // inventory.
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), original = stack.copy();
        if (index < 3) { if (!moveItemStackTo(stack, 3, slots.size(), true)) return ItemStack.EMPTY; }
        else if (EnchantmentHelper.hasAnyEnchantments(stack)) { if (!moveItemStackTo(stack, DEPOSIT, TARGET, false)) return ItemStack.EMPTY; }
        else if (acceptsTarget(stack)) { if (!moveItemStackTo(stack, TARGET, TARGET + 1, false)) return ItemStack.EMPTY; }
        else if (index < 30) { if (!moveItemStackTo(stack, 30, 39, false)) return ItemStack.EMPTY; }
        else if (!moveItemStackTo(stack, 3, 30, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        // When nothing moved, an empty stack is returned.
        if (original.getCount() == stack.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }
}
