// Stand-in for Brigadier's IntegerArgumentType: a whole number within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override public Integer parse(String word) throws CommandSyntaxException {
        int value;
        // These messages are the stub's own, not Brigadier's built-in wording for bad or
        // out-of-range integers.
        try { value = Integer.parseInt(word); } catch (NumberFormatException e) { throw new CommandSyntaxException("Expected a whole number, found " + word); }
        if (value < min || value > max) throw new CommandSyntaxException("The number must be from " + min + " to " + max + ", found " + value);
        return value;
    }
}
