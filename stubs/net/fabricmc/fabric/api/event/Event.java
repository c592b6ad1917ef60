// Stand-in for Fabric's Event: keeps its listeners; the invoker calls each of them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Event<T> {
    /** Every event, so that a new server starts with none of an earlier one's listeners. */
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invoker;

    public Event(Function<List<T>, T> invoker) { this.invoker = invoker; ALL.add(this); }
    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return invoker.apply(List.copyOf(listeners)); }
    public static void clearAll() { ALL.forEach(event -> event.listeners.clear()); }
}
