/*
 * Captures one invocation: label, wrapped sender, each argument wrapped in an immutable list, and
 * a fresh ParseCache that handlers fill during dispatch.
 */
package me.miravia.commander.command;

import com.google.common.collect.ImmutableList;

import me.miravia.commander.util.ParseCache;

import org.apache.commons.lang.Validate;
import org.bukkit.command.CommandSender;

public class WrappedCommandInstance{
    String label;
    WrappedSender sender;
    ImmutableList<WrappedArgument> args;
    ParseCache cache;
    public WrappedCommandInstance(String label, CommandSender sender, String[] args){
        this.label=label;
        this.sender = new WrappedSender(sender);
        WrappedArgument[] parsedArgs = new WrappedArgument[args.length];
        for(int i = 0; i < args.length; ++i){
            parsedArgs[i] = new WrappedArgument(args[i]);
        }
        this.args = ImmutableList.copyOf(parsedArgs);
        cache = new ParseCache();
    }
    public String label(){
        return label;
    }
    public WrappedSender sender(){
        return sender;
    }

    public ImmutableList<WrappedArgument> args() {
        return args;
    }

    /**
     * Only the upper bound is checked, and it throws IllegalArgumentException, which
     * CommandHandler treats as a missing argument. A negative index reaches ImmutableList.get and
     * throws IndexOutOfBoundsException there.
     */
    public WrappedArgument arg(int i){
        Validate.isTrue(i < args.size(), "Argument index is out of bounds.");
        return args.get(i);
    }

    public ParseCache cache(){
        return cache;
    }
}
