// Stand-in for the Bukkit/Paper server API, which no registry here serves: what a plug-in command hands its calls to.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
