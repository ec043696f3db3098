// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.command.system.arguments.types;

/** The argument types commands use. */
public final class ArgTypes {
    public static final ArgumentType<String> STRING = new ArgumentType<>(word -> word);
    public static final ArgumentType<Integer> INTEGER = new ArgumentType<>(Integer::parseInt);

    private ArgTypes() {
    }
}
