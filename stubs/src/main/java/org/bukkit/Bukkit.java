// Stand-in for the Bukkit/Paper server API, which no registry here serves: the server, holding its command map.
package org.bukkit;

import org.bukkit.command.CommandMap;

public final class Bukkit {
    private static final CommandMap commandMap = new CommandMap();
    public static CommandMap getCommandMap(){return commandMap;}
}
