// Stand-in for Brigadier's CommandDispatcher: parses a typed line against the registered nodes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** Each word must be taken by a child of the node before it; the last node's command runs. */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> nodes = roots;
        Command<S> command = null;
        Map<String, Object> arguments = new HashMap<>();
        // Words are split on whitespace and the first accepting child wins, with no backtracking
        // or requirements; Brigadier reads with a StringReader and weighs every matching branch.
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> node : nodes) {
                try {
                    if (node.accepts(word, arguments)) { next = node; break; }
                } catch (CommandSyntaxException e) { error = e; }
            }
            if (next == null) throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + input);
            nodes = next.children();
            command = next.command();
        }
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new CommandContext<>(source, arguments));
    }
}
