// Stand-in for Minecraft's ComponentType: an id and how its value is written to JSON and read back.
package net.minecraft;

import com.google.gson.JsonElement;

import java.util.function.Function;

public record class_9331<T>(String id, Function<T, JsonElement> writer, Function<JsonElement, T> read) {
    @SuppressWarnings("unchecked") JsonElement write(Object value) { return writer.apply((T) value); }
}
