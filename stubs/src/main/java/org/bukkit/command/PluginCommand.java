// Stand-in for the Bukkit/Paper server API, which no registry here serves: a command owned by a plug-in, run through its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private CommandExecutor executor;
    protected PluginCommand(String name, Plugin owner){super(name);}
    public void setExecutor(CommandExecutor executor){this.executor=executor;}
    @Override
    public boolean execute(CommandSender sender, String label, String[] args){return executor.onCommand(sender, this, label, args);}
}
