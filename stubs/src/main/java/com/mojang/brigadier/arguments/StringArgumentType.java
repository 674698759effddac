// Part of the stand-in of the game: the rest of the line as one string argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType greedyString() { return new StringArgumentType(); }
    public static String getString(CommandContext<?> ctx, String name) { return ctx.getArgument(name, String.class); }

    @Override public String parse(StringReader r) throws CommandSyntaxException {
        String s = r.getRemaining();
        r.setCursor(r.getString().length());
        if (s.isEmpty()) throw r.error("Expected string");
        return s;
    }
}
