// Stand-in for Minecraft's SlotActionType: pickup (a plain click) and quick move (shift-click).
package net.minecraft;

public enum class_1713 { field_7790, field_7794 }
