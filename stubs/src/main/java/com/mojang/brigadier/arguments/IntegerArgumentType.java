// Part of the stand-in of the game: an integer argument with bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike Brigadier's class, this stub has no integer() without bounds and no getMinimum or
 * getMaximum.
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> ctx, String name) { return ctx.getArgument(name, Integer.class); }

    @Override public Integer parse(StringReader r) throws CommandSyntaxException {
        int start = r.getCursor();
        int v = r.readInt();
        if (v < min) { r.setCursor(start); throw r.error("Integer must not be less than " + min + ", found " + v); }
        if (v > max) { r.setCursor(start); throw r.error("Integer must not be more than " + max + ", found " + v); }
        return v;
    }
}
