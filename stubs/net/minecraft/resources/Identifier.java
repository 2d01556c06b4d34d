// Stand-in for Minecraft's Identifier.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public Identifier {
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9_.\\-/]*"))
            throw new IllegalArgumentException("Bad identifier: " + namespace + ":" + path);
    }

    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return new Identifier(colon < 1 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
