// Stand-in for the Bukkit/Paper server API, which no registry here serves: whoever runs a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
