// Stand-in for the Bukkit/Paper server API, which no registry here serves: a player on the server.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {}
