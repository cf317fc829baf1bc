/*
 * Wires a /kit command whose condition turns away any sender that is not a player, with give and
 * take subhandlers that each parse a count, plus a /ping that replies two lines, the second with
 * its argument count.
 */
package me.miravia.commander;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

// Plays the server's part on the stand-in in stubs/: registers two commands, then runs each
// argument as a command line, typed by a player when it starts with "/", else by the console.
public class Example {
    /**
     * The precondition picks the subhandler by its first word; arg(0) here parses the word after
     * it, cached at index 1, so /kit give 3 replies You got 3 kits and /kit give x replies not a
     * number: x.
     */
    static CommandHandler sub(String name, String done){
        return CommandHandlerBuilder.create()
                .precondition(cmd -> cmd.args().size() > 0 && cmd.arg(0).raw().equals(name))
                .arg(0, Integer::parseInt, s -> "not a number: " + s)
                .handler(cmd -> cmd.sender().reply(done + cmd.cache().get(1).get(Integer.class) + " kits"))
                .build();
    }
    public static void main(String[] lines){
        Plugin plugin = () -> "KitPlugin";
        CommandHandlerBuilder.create()
                .condition(cmd -> cmd.sender().raw() instanceof Player, cmd -> "Only players have kits.")
                .subhandler(sub("give", "You got ")).subhandler(sub("take", "You gave back "))
                .handler(cmd -> cmd.sender().player().sendMessage("Usage: /" + cmd.label() + " give|take <number>"))
                .build().register(plugin, "kit", "k");
        CommandHandlerBuilder.create()
                .handler(cmd -> cmd.sender().reply("pong", "args: " + cmd.args().size()))
                .build().register("ping", "p");
        Player player = message -> System.out.println("  player is told: " + message);
        ConsoleCommandSender console = message -> System.out.println("  console is told: " + message);
        for(String line : lines){
            CommandSender sender = line.startsWith("/") ? player : console;
            System.out.println((sender == player ? "player" : "console") + " types: " + line);
            // Only one leading slash is dropped, since the map looks the first word up as typed; a
            // line such as ping a b reaches the console as pong, then args: 2.
            if(!Bukkit.getCommandMap().dispatch(sender, line.replaceFirst("^/", "")))System.out.println("  unknown command");
        }
    }
}
