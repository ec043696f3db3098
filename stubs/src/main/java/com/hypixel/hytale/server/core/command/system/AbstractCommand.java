// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A command: its name, its subcommands by name and its required arguments in order. */
public abstract class AbstractCommand {
    private final String name;
    private final String description;
    private final Map<String, AbstractCommand> subCommands = new LinkedHashMap<>();
    private final List<RequiredArg<?>> requiredArgs = new ArrayList<>();
    private boolean permissionRequired = true;

    protected AbstractCommand(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    /** Anyone may run the command. */
    public void requireNoPermission() {
        permissionRequired = false;
    }

    public void addSubCommand(AbstractCommand command) {
        subCommands.put(command.getName().toLowerCase(), command);
    }

    public <T> RequiredArg<T> withRequiredArg(String name, String description, ArgumentType<T> type) {
        RequiredArg<T> arg = new RequiredArg<>(name, type);
        requiredArgs.add(arg);
        return arg;
    }

    /** Runs the command for the sender once its arguments are filled. */
    protected abstract void run(CommandContext context);

    /**
     * Descends into the subcommand that the next word names, else fills the required arguments
     * from the remaining words in order; a missing, extra or unreadable word gets the usage line.
     */
    void dispatch(PlayerRef sender, String[] words, int next, String path) {
        if (next < words.length && subCommands.containsKey(words[next].toLowerCase())) {
            subCommands.get(words[next].toLowerCase()).dispatch(sender, words, next + 1, path + " " + words[next].toLowerCase());
            return;
        }
        if (permissionRequired) {
            sender.sendMessage(Message.raw("You do not have permission to use " + path));
            return;
        }
        CommandContext context = new CommandContext(sender);
        boolean readable = words.length - next == requiredArgs.size();
        for (int i = 0; readable && i < requiredArgs.size(); i++) {
            try {
                context.setValue(requiredArgs.get(i), requiredArgs.get(i).getType().parse(words[next + i]));
            } catch (RuntimeException e) {
                readable = false;
            }
        }
        if (!readable) {
            StringBuilder usage = new StringBuilder("Usage: " + path);
            if (!subCommands.isEmpty()) usage.append(" [").append(String.join("|", subCommands.keySet())).append("]");
            for (RequiredArg<?> arg : requiredArgs) usage.append(" <").append(arg.getName()).append(">");
            sender.sendMessage(Message.raw(usage.toString()));
            return;
        }
        run(context);
    }
}
