// Stand-in for Minecraft's Entity: a UUID, the world's registries and whether it was discarded.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    private final class_5455 registries;
    public boolean discarded;

    public class_1297(UUID uuid, class_5455 registries) { this.uuid = uuid; this.registries = registries; }
    public UUID method_5667() { return uuid; }
    public void method_31472() { discarded = true; }
    public class_5455 method_56673() { return registries; }
}
