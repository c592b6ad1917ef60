// Stand-in for Minecraft's ScreenHandler: the slots of an open menu, its clicks and its syncs.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final List<class_1735> slots = new ArrayList<>();
    /** Set by the player that opened the menu, to show it each time it syncs. */
    Runnable syncListener;

    protected class_1703(class_3917 type, int syncId) {}
    protected class_1735 method_7621(class_1735 slot) { slots.add(slot); return slot; }
    public abstract class_1799 method_7601(class_1657 player, int slot);
    public abstract boolean method_7597(class_1657 player);
    /**
     * Does nothing here; Minecraft moves stacks on click.
     */
    public void method_7593(int slot, int button, class_1713 action, class_1657 player) {}
    public void method_7623() { if (syncListener != null) syncListener.run(); }
}
