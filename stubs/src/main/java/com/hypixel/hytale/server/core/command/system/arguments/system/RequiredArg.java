// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

/** An argument a command can't run without. */
public class RequiredArg<T> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArg(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public ArgumentType<T> getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public T get(CommandContext context) {
        return (T) context.getValue(this);
    }
}
