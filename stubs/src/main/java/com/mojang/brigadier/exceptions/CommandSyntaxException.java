// Part of the stand-in of the game: a parse or run error of a command line.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message, input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return message; }
    public int getCursor() { return cursor; }

    /** The input up to the error, then "<--[HERE]"; null when no position is known. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(cursor, input.length());
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + input.substring(c) + "<--[HERE]";
    }
    @Override public String getMessage() {
        String ctx = getContext();
        return ctx == null ? message : message + " at position " + cursor + ": " + ctx;
    }
}
