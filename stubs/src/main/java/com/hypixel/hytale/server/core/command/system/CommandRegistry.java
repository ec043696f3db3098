// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The registered commands, and the run of a line a player types. */
public class CommandRegistry {
    private final Map<String, AbstractCommand> commands = new ConcurrentHashMap<>();

    public void registerCommand(AbstractCommand command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public Map<String, AbstractCommand> getCommands() {
        return commands;
    }

    /** Runs a typed line such as "/gp trust bob" for the sender. */
    public void dispatch(PlayerRef sender, String line) {
        String[] words = line.trim().substring(1).trim().split("\\s+");
        AbstractCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Message.raw("Unknown command: /" + words[0]));
            return;
        }
        command.dispatch(sender, words, 1, "/" + command.getName());
    }
}
