// Stand-in for Minecraft's SimpleNamedScreenHandlerFactory: makes a menu, under a title.
package net.minecraft;

public record class_747(Factory factory, class_2561 title) {
    public interface Factory { class_1703 create(int syncId, class_1661 inventory, class_1657 player); }
}
