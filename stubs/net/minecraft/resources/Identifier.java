// Stand-in for Minecraft's Identifier.
package net.minecraft.resources;

import com.mojang.serialization.*;

public record Identifier(String namespace, String path) {
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(text -> {
        Identifier id = tryParse(text);
        return id == null ? DataResult.error(() -> "Not a valid id: " + text) : DataResult.success(id);
    }, Identifier::toString);

    public Identifier {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Not a valid id: " + namespace + ":" + path);
        }
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        // A text starting with a colon throws here, because the empty namespace fails the check,
        // while Minecraft reads it as the minecraft namespace.
        return colon < 0 ? withDefaultNamespace(text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
    }

    public static Identifier tryParse(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
