// Stand-in for Minecraft's ScreenHandlerType: the 9x6 chest.
package net.minecraft;

public enum class_3917 { field_17327 }
