// Part of the stand-in of the game: a fixed word in the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;

import java.util.Map;

/**
 * Brigadier's builder has a build() making a LiteralCommandNode; this stub has none.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public String getLiteral() { return literal; }
    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override public boolean parse(StringReader r, Map<String, Object> arguments) {
        int start = r.getCursor(), end = start + literal.length();
        String s = r.getString();
        if (s.startsWith(literal, start) && (end == s.length() || s.charAt(end) == ' ')) {
            r.setCursor(end);
            return true;
        }
        return false;
    }
}
