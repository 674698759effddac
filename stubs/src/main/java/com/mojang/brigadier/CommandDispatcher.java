// Part of the stand-in of the game: holds the command tree, parses and runs a line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /** Adds a root literal; a root with the same name is replaced. */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.removeIf(r -> r instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(command.getLiteral()));
        roots.add(command);
        return command;
    }

    /** Parses the line (without "/") along the tree and runs the command of the last node; a node the source fails the requirement of is as unknown. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader r = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        Command<S> cmd = walk(roots, r, source, args, true);
        return cmd.run(new CommandContext<>(source, args));
    }

    private Command<S> walk(List<ArgumentBuilder<S, ?>> children, StringReader r, S source, Map<String, Object> args, boolean root)
            throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> order = new ArrayList<>(children);
        order.sort(Comparator.comparing(c -> c instanceof LiteralArgumentBuilder ? 0 : 1));
        CommandSyntaxException err = null;
        int start = r.getCursor();
        for (ArgumentBuilder<S, ?> c : order) {
            if (!c.getRequirement().test(source)) continue;
            Map<String, Object> a = new HashMap<>(args);
            r.setCursor(start);
            try {
                if (!c.parse(r, a)) continue;
                if (r.canRead() && r.peek() != ' ')
                    throw r.error("Expected whitespace to end one argument, but found trailing data");
                Command<S> found;
                if (!r.canRead()) {
                    if (c.getCommand() == null) throw r.error("Unknown or incomplete command, see below for error");
                    found = c.getCommand();
                } else {
                    r.skip();
                    found = walk(c.getArguments(), r, source, a, false);
                }
                args.putAll(a);
                return found;
            } catch (CommandSyntaxException e) {
                if (err == null || e.getCursor() > err.getCursor()) err = e;
            }
        }
        r.setCursor(start);
        if (err != null) throw err;
        throw r.error(root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
    }
}
