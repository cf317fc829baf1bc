// Stand-in for the Bukkit/Paper server API, which no registry here serves: a command that the command map runs by its name or an alias.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    final String name;
    List<String> aliases = new ArrayList<>();
    protected Command(String name){this.name=name;}
    public abstract boolean execute(CommandSender sender, String label, String[] args);
    public void setAliases(List<String> aliases){this.aliases=aliases;}
}
