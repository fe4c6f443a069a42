/*
 * Defines the two custom payloads exchanged while a library menu is open, and registers their
 * handlers. Action goes from client to server with a container id, an action code and a map of
 * enchantment ids to levels; the server handler passes it to the sender's open LibraryMenu.
 * Snapshot goes from server to client with the container id and a list of entries, each an
 * enchantment id, its point balance and a level; it is handed to LibraryClientPackets. Both codecs
 * bound their element counts before reading, so a malformed packet throws instead of allocating
 * without limit.
 */
package net.pelmetra.enchantmentlibrary.network;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.pelmetra.enchantmentlibrary.EnchantmentLibrary;
import net.pelmetra.enchantmentlibrary.client.LibraryClientPackets;
import net.pelmetra.enchantmentlibrary.menu.LibraryMenu;
import net.pelmetra.enchantmentlibrary.storage.EnchantmentBatch;
import net.pelmetra.enchantmentlibrary.storage.EnchantmentLedger;

public final class LibraryNetwork {
    public static final int STORE = 0;
    public static final int WITHDRAW = 1;
    public static final int ENCHANT = 2;

    /**
     * One row of a Snapshot. Points are sent as a decimal string, so balances up to
     * EnchantmentLedger.MAX_BITS bits survive the trip.
     */
    public record Entry(Identifier id, BigInteger points, int maxLevel) {}

    public record Action(int containerId, int action, Map<Identifier, Integer> levels)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Action> TYPE =
                new CustomPacketPayload.Type<>(EnchantmentLibrary.id("action"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC =
                new StreamCodec<>() {
                    @Override
                    public Action decode(RegistryFriendlyByteBuf buffer) {
                        // Fields are read in the same order that encode writes them: container id,
                        // action code, count, then that many identifier and level pairs.
                        int id = buffer.readVarInt();
                        int action = buffer.readVarInt();
                        int count = buffer.readVarInt();
                        // The count is checked before any pair is read, so a negative or oversized
                        // count is rejected without entering the loop.
                        if (count < 0 || count > EnchantmentBatch.MAX_SELECTIONS) {
                            throw new IllegalArgumentException("Invalid selection size");
                        }

                        Map<Identifier, Integer> levels = new LinkedHashMap<>();
                        for (int index = 0; index < count; index++) {
                            Identifier enchantment = buffer.readIdentifier();
                            // put returns the previous level when an identifier repeats, so a
                            // packet that names the same enchantment twice is rejected instead of
                            // keeping only the last level.
                            if (levels.put(enchantment, buffer.readVarInt()) != null) {
                                throw new IllegalArgumentException("Duplicate enchantment selection");
                            }
                        }
                        return new Action(id, action, levels);
                    }

                    @Override
                    public void encode(RegistryFriendlyByteBuf buffer, Action value) {
                        buffer.writeVarInt(value.containerId);
                        buffer.writeVarInt(value.action);
                        buffer.writeVarInt(value.levels.size());
                        value.levels.forEach((enchantment, level) -> {
                            buffer.writeIdentifier(enchantment);
                            buffer.writeVarInt(level);
                        });
                    }
                };

        public Action {
            // Copying makes the record immutable whether decode or local code built it. The size
            // check repeats the decoder's limit for payloads built before sending.
            levels = Map.copyOf(levels);
            if (levels.size() > EnchantmentBatch.MAX_SELECTIONS) {
                throw new IllegalArgumentException("Too many selected enchantments");
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record Snapshot(int containerId, List<Entry> entries) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Snapshot> TYPE =
                new CustomPacketPayload.Type<>(EnchantmentLibrary.id("snapshot"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC =
                new StreamCodec<>() {
                    @Override
                    public Snapshot decode(RegistryFriendlyByteBuf buffer) {
                        int id = buffer.readVarInt();
                        int size = buffer.readVarInt();
                        // Bounds the entry count before the list is allocated with that capacity.
                        if (size < 0 || size > 16384) {
                            throw new IllegalArgumentException("Invalid library size");
                        }

                        List<Entry> entries = new ArrayList<>(size);
                        for (int index = 0; index < size; index++) {
                            // Points are read as a string of at most MAX_DIGITS characters and
                            // parsed again, so a non-digit or over-wide value from the stream
                            // throws instead of producing an out-of-range balance.
                            entries.add(new Entry(buffer.readIdentifier(),
                                    EnchantmentLedger.parse(buffer.readUtf(EnchantmentLedger.MAX_DIGITS)),
                                    buffer.readVarInt()));
                        }
                        return new Snapshot(id, List.copyOf(entries));
                    }

                    @Override
                    public void encode(RegistryFriendlyByteBuf buffer, Snapshot value) {
                        buffer.writeVarInt(value.containerId);
                        buffer.writeVarInt(value.entries.size());
                        for (Entry entry : value.entries) {
                            buffer.writeIdentifier(entry.id());
                            // The same MAX_DIGITS limit is passed to writeUtf, so the sender fails
                            // on a string the receiver would refuse.
                            buffer.writeUtf(entry.points().toString(), EnchantmentLedger.MAX_DIGITS);
                            buffer.writeVarInt(entry.maxLevel());
                        }
                    }
                };

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both payloads share this registrar version string, which client and server must agree on
        // for the payloads to be accepted.
        PayloadRegistrar registrar = event.registrar("2");
        registrar.playToServer(Action.TYPE, Action.CODEC, (payload, context) -> {
            // The packet takes effect only while the sender still has a LibraryMenu open with the
            // same container id; a packet for a menu that has since closed or been replaced is
            // dropped.
            if (context.player().containerMenu instanceof LibraryMenu menu
                    && menu.containerId == payload.containerId()) {
                menu.perform(payload.action(), payload.levels());
            }
        });

        // Snapshots are not matched against an open menu here; the container id travels inside the
        // payload to LibraryClientPackets.accept.
        registrar.playToClient(Snapshot.TYPE, Snapshot.CODEC, (payload, context) -> LibraryClientPackets.accept(payload));
    }
}
