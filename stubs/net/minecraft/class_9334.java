// Stand-in for Minecraft's DataComponentTypes: the custom name and the lore.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

/**
 * Components are written straight to Gson JSON here, whereas Minecraft encodes them through
 * codecs.
 */
public class class_9334 {
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name",
        text -> new JsonPrimitive(text.getString()), json -> class_2561.method_43470(json.getAsString()));
    public static final class_9331<class_9290> field_49632 = new class_9331<>("minecraft:lore", lore -> {
        JsonArray lines = new JsonArray();
        lore.lines().forEach(line -> lines.add(line.getString()));
        return lines;
    }, json -> new class_9290(json.getAsJsonArray().asList().stream().map(line -> class_2561.method_43470(line.getAsString())).toList()));
}
