// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

/** A command that runs on its own, without a player's world. */
public abstract class CommandBase extends AbstractCommand {
    protected CommandBase(String name, String description) {
        super(name, description);
    }

    protected abstract void executeSync(CommandContext context);

    @Override
    protected void run(CommandContext context) {
        executeSync(context);
    }
}
