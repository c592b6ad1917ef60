// Stand-in for Minecraft's Item, known by its id.
package net.minecraft;

public record class_1792(String id) {}
