// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import java.util.function.Function;

/** Turns one typed word into an argument value; a word it can't read throws. */
public class ArgumentType<T> {
    private final Function<String, T> parser;

    public ArgumentType(Function<String, T> parser) {
        this.parser = parser;
    }

    public T parse(String word) {
        return parser.apply(word);
    }
}
