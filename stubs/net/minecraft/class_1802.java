// Stand-in for Minecraft's Items: the ones the menus draw, each known here by its field name.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8871 = new class_1792("field_8871"), field_8695 = new class_1792("field_8695"), field_8557 = new class_1792("field_8557"),
        field_8879 = new class_1792("field_8879"), field_8581 = new class_1792("field_8581"), field_8107 = new class_1792("field_8107"), field_8733 = new class_1792("field_8733"),
        field_8106 = new class_1792("field_8106"), field_27023 = new class_1792("field_27023"), field_8077 = new class_1792("field_8077"), field_8494 = new class_1792("field_8494"),
        field_8251 = new class_1792("field_8251"), field_8298 = new class_1792("field_8298");
}
