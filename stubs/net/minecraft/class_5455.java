// Stand-in for Minecraft's registry access, handed to registry-aware saving and loading.
package net.minecraft;

public class class_5455 {}
