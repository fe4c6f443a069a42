// Stand-in for Minecraft's RegistryFriendlyByteBuf.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

public final class RegistryFriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() { return writerIndex - readerIndex; }

    private void writeByte(int value) {
        if (writerIndex == bytes.length) { bytes = Arrays.copyOf(bytes, bytes.length * 2); }
        bytes[writerIndex++] = (byte) value;
    }

    private byte readByte() {
        if (readableBytes() <= 0) { throw new IndexOutOfBoundsException("No bytes left to read"); }
        return bytes[readerIndex++];
    }

    public void writeVarInt(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = readByte();
            value |= (next & 127) << shift;
            if ((next & 128) == 0) { return value; }
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public void writeUtf(String text, int maxLength) {
        byte[] encoded = text.getBytes(StandardCharsets.UTF_8);
        if (text.length() > maxLength || encoded.length > maxLength * 3) {
            // Size errors throw IllegalArgumentException here, where Minecraft throws Netty's
            // EncoderException or DecoderException.
            throw new IllegalArgumentException("String too big (max " + maxLength + ")");
        }
        writeVarInt(encoded.length);
        for (byte next : encoded) { writeByte(next); }
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        if (length < 0 || length > maxLength * 3 || length > readableBytes()) {
            throw new IllegalArgumentException("Bad string length " + length + " (max " + maxLength + ")");
        }
        String text = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too long (max " + maxLength + ")");
        }
        return text;
    }

    public void writeIdentifier(Identifier id) { writeUtf(id.toString(), MAX_STRING_LENGTH); }

    public Identifier readIdentifier() { return Identifier.parse(readUtf(MAX_STRING_LENGTH)); }

    /**
     * Writes three VarInts here, where Minecraft packs a BlockPos into a single long.
     */
    public void writeBlockPos(BlockPos pos) {
        writeVarInt(pos.x());
        writeVarInt(pos.y());
        writeVarInt(pos.z());
    }

    public BlockPos readBlockPos() { return new BlockPos(readVarInt(), readVarInt(), readVarInt()); }
}
