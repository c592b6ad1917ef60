// Stand-in for Brigadier's LiteralArgumentBuilder: a node for one fixed word.
package com.mojang.brigadier.builder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) { this.literal = literal; }
    public static <S> LiteralArgumentBuilder<S> literal(String literal) { return new LiteralArgumentBuilder<>(literal); }
    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }
    @Override public boolean accepts(String word, Map<String, Object> arguments) { return literal.equals(word); }
}
