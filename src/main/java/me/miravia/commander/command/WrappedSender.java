/*
 * Wraps a Bukkit CommandSender with typed casts and a reply that sends several messages.
 */
package me.miravia.commander.command;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class WrappedSender{
    CommandSender sender;
    public WrappedSender(CommandSender sender){
        this.sender=sender;
    }
    /**
     * A failed cast is rethrown as IllegalArgumentException with the original message.
     */
    public Player player(){
        try{
            return (Player) sender;
        }catch(ClassCastException e){
            throw new IllegalArgumentException(e.getMessage());
        }
    }
    public ConsoleCommandSender console(){
        try{
            return (ConsoleCommandSender) sender;
        }catch(ClassCastException e){
            throw new IllegalArgumentException(e.getMessage());
        }
    }
    public CommandSender raw(){
        return sender;
    }
    /**
     * Messages are sent one by one in order; an empty call sends nothing.
     */
    public void reply(String ... messages){
        for(String  message: messages){
            sender.sendMessage(message);
        }
    }
}
