// Stand-in for Minecraft's PlayerInventory: the 36 main slots, the hotbar first.
package net.minecraft;

public class class_1661 extends class_1277 {
    public class_1661() { super(36); }

    /** Puts the stack into the first free slot; false when there is none. */
    public boolean method_7394(class_1799 stack) {
        // Never merges stacks, unlike Minecraft.
        for (int slot = 0; slot < 36; slot++) if (method_5438(slot).method_7960()) { method_5447(slot, stack); return true; }
        return false;
    }
}
