// Stand-in for Minecraft's CommandRegistryAccess, handed to command registration.
package net.minecraft;

public class class_7157 {}
