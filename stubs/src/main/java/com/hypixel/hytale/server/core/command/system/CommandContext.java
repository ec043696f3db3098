// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.HashMap;
import java.util.Map;

/** One run of a command: who typed it and the values of its arguments. */
public class CommandContext {
    private final PlayerRef sender;
    private final Map<RequiredArg<?>, Object> values = new HashMap<>();

    public CommandContext(PlayerRef sender) {
        this.sender = sender;
    }

    public PlayerRef getSender() {
        return sender;
    }

    public Object getValue(RequiredArg<?> arg) {
        return values.get(arg);
    }

    void setValue(RequiredArg<?> arg, Object value) {
        values.put(arg, value);
    }

    public void sendMessage(Message message) {
        sender.sendMessage(message);
    }
}
