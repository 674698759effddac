// Part of the stand-in of the game: a typed argument in the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

/**
 * Unlike Brigadier's builder, this stub has no suggests, getType or build.
 */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) { this.name = name; this.type = type; }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) { return new RequiredArgumentBuilder<>(name, type); }

    public String getName() { return name; }
    @Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }

    @Override public boolean parse(StringReader r, Map<String, Object> arguments) throws CommandSyntaxException {
        arguments.put(name, type.parse(r));
        return true;
    }
}
