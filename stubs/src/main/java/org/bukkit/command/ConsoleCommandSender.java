// Stand-in for the Bukkit/Paper server API, which no registry here serves: the server console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {}
