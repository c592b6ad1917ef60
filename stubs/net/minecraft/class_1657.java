// Stand-in for Minecraft's PlayerEntity: a 36-slot inventory and the open screen, whose own slots
// it shows to the player each time the screen syncs. The screen shows text without colour codes.
package net.minecraft;

import java.util.UUID;
import java.util.function.Consumer;

public class class_1657 extends class_1297 {
    public final String name;
    protected final Consumer<String> screen;
    private final class_1661 inventory = new class_1661();
    public class_1703 field_7512;
    private int nextSyncId;

    public class_1657(UUID uuid, String name, class_5455 registries, Consumer<String> screen) { super(uuid, registries); this.name = name; this.screen = text -> screen.accept(text.replaceAll("§.", "")); }
    public class_1661 method_31548() { return inventory; }

    public void method_17355(class_747 factory) {
        // Sync ids only count up here; Minecraft's server player wraps them from 100 back to 1 and
        // closes any open menu first.
        class_1703 handler = factory.factory().create(++nextSyncId, inventory, this);
        field_7512 = handler;
        handler.syncListener = () -> {
            StringBuilder text = new StringBuilder(name + " sees menu: " + factory.title().getString());
            for (int i = 0; i < handler.slots.size(); i++) {
                class_1799 stack = handler.slots.get(i).stack();
                if (handler.slots.get(i).inventory == inventory || stack.method_7960() || stack.item() == class_1802.field_8871) continue;
                text.append("\n  [").append(i).append("] ").append(stack.method_7964().getString());
                class_9290 lore = stack.get(class_9334.field_49632);
                if (lore != null) for (class_2561 line : lore.lines()) text.append(" | ").append(line.getString());
            }
            screen.accept(text.toString());
        };
    }
}
