// Stand-in for Brigadier's ArgumentBuilder: here the built node itself, with its children and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    public List<ArgumentBuilder<S, ?>> children() { return children; }
    public Command<S> command() { return command; }
    protected abstract T getThis();
    /** Whether this node takes the word; an argument node keeps the value it read. */
    public abstract boolean accepts(String word, Map<String, Object> arguments) throws CommandSyntaxException;
}
