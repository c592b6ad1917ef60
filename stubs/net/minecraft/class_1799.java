// Stand-in for Minecraft's ItemStack: an item, a count and data components, saved in a
// registry-aware JSON form.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);
    private static final List<class_9331<?>> COMPONENTS = List.of(class_9334.field_49631, class_9334.field_49632);
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) { this.item = item; count = item == null ? 0 : 1; }
    /**
     * Gives null for the empty stack; Minecraft's getItem gives air whenever the stack is empty.
     */
    public class_1792 item() { return item; }
    public boolean method_7960() { return item == null || count <= 0; }
    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item);
        copy.count = count;
        copy.components.putAll(components);
        return copy;
    }
    public class_2561 method_7964() {
        class_2561 name = get(class_9334.field_49631);
        // Without a custom name the stub shows the item id as literal text; Minecraft shows the
        // item's translated name.
        return name != null ? name : class_2561.method_43470(item == null ? "air" : item.id());
    }
    public <T> void method_57379(class_9331<T> type, T value) { components.put(type, value); }
    @SuppressWarnings("unchecked") public <T> T get(class_9331<T> type) { return (T) components.get(type); }
    /** Same item, count and components. */
    public static boolean method_7973(class_1799 a, class_1799 b) {
        return a.method_7960() && b.method_7960() || Objects.equals(a.item, b.item) && a.count == b.count && a.components.equals(b.components);
    }

    public JsonObject encode(class_5455 registries) {
        JsonObject json = new JsonObject();
        if (method_7960()) return json;
        json.addProperty("id", item.id());
        json.addProperty("count", count);
        JsonObject data = new JsonObject();
        components.forEach((type, value) -> data.add(type.id(), type.write(value)));
        json.add("components", data);
        return json;
    }
    public static class_1799 decode(class_5455 registries, JsonObject json) {
        if (!json.has("id")) return field_8037;
        class_1799 stack = new class_1799(new class_1792(json.get("id").getAsString()));
        stack.count = json.get("count").getAsInt();
        JsonObject data = json.getAsJsonObject("components");
        for (class_9331<?> type : COMPONENTS) if (data.has(type.id())) stack.components.put(type, type.read().apply(data.get(type.id())));
        return stack;
    }
}
