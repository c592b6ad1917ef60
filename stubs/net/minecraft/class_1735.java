// Stand-in for Minecraft's Slot: one place of an inventory shown in a menu.
package net.minecraft;

public class class_1735 {
    final class_1263 inventory;
    private final int index;

    public class_1735(class_1263 inventory, int index, int x, int y) { this.inventory = inventory; this.index = index; }
    public boolean method_7674(class_1657 player) { return true; }
    public boolean method_7680(class_1799 stack) { return true; }
    public class_1799 stack() { return inventory.method_5438(index); }
}
