// Stand-in for Minecraft's ServerWorld, handed to entity load listeners.
package net.minecraft;

public class class_3218 {}
