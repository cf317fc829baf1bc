/*
 * Validates and dispatches Bukkit commands through a tree of handlers. Each registered command
 * wraps the invocation and calls run at argument offset 0. run checks preconditions, argument
 * predicates, conditions and argument parsers in that order, then tries subhandlers one argument
 * deeper before falling back to its own handler or a usage reply. Parsed arguments go into the
 * invocation's shared cache at their absolute index, so later subhandlers and handlers can read
 * them. Preconditions fail silently so sibling subhandlers can be tried, while conditions reply to
 * the sender and end the search.
 */
package me.miravia.commander;

import com.google.common.collect.Lists;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import me.miravia.commander.command.WrappedCommandInstance;
import me.miravia.commander.util.Tuple;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public class CommandHandler {
    /**
     * PRECONDITION is a silent mismatch, CONDITION means an error reply was already sent, and PASS
     * means every check succeeded.
     */
    public enum CommandExit {PRECONDITION, CONDITION, PASS}
    List<Predicate<WrappedCommandInstance>> preconditions;
    /**
     * Indexed relative to argDisplace; null entries mark positions with no check.
     */
    List<Predicate<String>> preconditionArgs;
    List<Tuple<Predicate<WrappedCommandInstance>,Function<WrappedCommandInstance,String>>> conditions;
    /**
     * Each entry pairs a parser with a builder for the error reply, indexed relative to
     * argDisplace; null entries are skipped.
     */
    List<Tuple<Function<String,?>,Function<String,String>>> argParsers;
    List<CommandHandler> subHandlers;
    Consumer<WrappedCommandInstance> handler;
    /**
     * Receives the absolute index of the missing argument.
     */
    BiFunction<Integer,WrappedCommandInstance,String> usage;
    boolean goThroughEachHandler;
    boolean ifSubThenDontMain;
    CommandHandler(){
        preconditions = new ArrayList<>();
        preconditionArgs = new ArrayList<>();
        subHandlers = new ArrayList<>();
        conditions = new ArrayList<>();
        argParsers = new ArrayList<>();
        goThroughEachHandler = false;
        ifSubThenDontMain = true;
        // i is the index of the missing argument, so at least i + 1 arguments are needed
        usage = (i,cmd)->("Expected "+(i+1)+" arguments, received "+cmd.args().size());
    }
    /**
     * argDisplace is the absolute index of this handler's argument 0. Subhandlers get argDisplace
     * + 1, so a child's argument 0 is one position after its parent's.
     */
    private CommandExit run(WrappedCommandInstance cmd, int argDisplace){
        CommandExit exit = doConditions(cmd, argDisplace);
        if(exit==CommandExit.PASS){
            boolean subhandlers = doSubhandlers(cmd, argDisplace + 1);
            // With the default flag, a matched subhandler replaces this handler's own handler.
            if(subhandlers && ifSubThenDontMain)return CommandExit.PASS;
            if(handler!=null)handler.accept(cmd);
            else if(!subhandlers && !goThroughEachHandler)cmd.sender().reply(usage.apply(argDisplace,cmd));
            return CommandExit.PASS;
        }
        return exit;
    }
    /**
     * Returns true at the first subhandler that passed or already replied with a condition error.
     * With goThroughEachHandler, every subhandler runs and this returns false.
     */
    private boolean doSubhandlers(WrappedCommandInstance cmd, int argDisplace){
        if(subHandlers.isEmpty())return false;
        for(CommandHandler subHandler : subHandlers){
            CommandExit exit = subHandler.run(cmd,argDisplace);
            if(exit!=CommandExit.PASS && exit != CommandExit.CONDITION)continue;
            if(goThroughEachHandler)continue;
            //subhandler passed
            return true;
        }
        return false;
    }
    /**
     * Parsers run last, so a condition sees cached values from enclosing handlers only, not from
     * this handler's own parsers.
     */
    private CommandExit doConditions(WrappedCommandInstance cmd, int argDisplace){
        for(Predicate<WrappedCommandInstance> precondition : preconditions){
            if(!precondition.test(cmd)){
                return CommandExit.PRECONDITION;
            }
        }
        for(int i = 0; i < preconditionArgs.size(); ++i){
            Predicate<String> predicate = preconditionArgs.get(i);
            if(predicate==null)continue;
            String arg;
            // cmd.arg throws IllegalArgumentException when the index is at or past the argument
            // count.
            try{
                arg = cmd.arg(i+argDisplace).raw();
            }catch(IllegalArgumentException e){
                return CommandExit.PRECONDITION;//Precondition error = invalid arg count
            }
            if(!predicate.test(arg)){
                return CommandExit.PRECONDITION;
            }
        }
        for(Tuple<Predicate<WrappedCommandInstance>,Function<WrappedCommandInstance,String>> tuple : conditions){
            if(!tuple.first().test(cmd)){
                cmd.sender().reply(tuple.second().apply(cmd));
                return CommandExit.CONDITION;
            }
        }
        for(int i = 0; i < argParsers.size(); ++i){
            Tuple<Function<String,?>,Function<String,String>> tuple = argParsers.get(i);
            if(tuple==null)continue;
            String arg;
            try {
                arg = cmd.arg(i + argDisplace).raw();
            } catch (IllegalArgumentException e) {
                //arg count is wrong
                cmd.sender().reply(usage.apply(i + argDisplace,cmd));
                return CommandExit.CONDITION;
            }
            Object parsedVal;
            // A thrown exception and a null result both count as a parse failure, so a parser
            // cannot yield null as a valid value.
            try {
                parsedVal = tuple.first().apply(arg);
            } catch (Exception e) {
                parsedVal = null;//Null = failed
            }
            if(parsedVal == null){
                //parse error
                cmd.sender().reply(tuple.second().apply(arg));
                return CommandExit.CONDITION;
            }
            //Parsed
            cmd.cache().set(i+argDisplace,cmd.cache().new ParsedValue(parsedVal));
        }
        return CommandExit.PASS;
    }
    /**
     * PluginCommand has no public constructor, so generatePluginCmd builds it by reflection. The
     * executor always returns true, so Bukkit never prints its own usage text. Exceptions are
     * reported to the sender and printed to the log.
     */
    public void register(Plugin plugin, String ... aliases){
        Validate.notNull(plugin);
        Validate.notNull(aliases);
        Validate.notEmpty(aliases);
        PluginCommand pluginCmd = generatePluginCmd(aliases[0], plugin);
        pluginCmd.setExecutor((sender, cmd, label, args)->{
            WrappedCommandInstance wrappedCmd = new WrappedCommandInstance(label, sender, args);
            //run
            try{
                run(wrappedCmd,0);
            }catch(Exception e){
                wrappedCmd.sender().reply(ChatColor.RED+"Your command failed unexpectedly.");
                e.printStackTrace();
            }
            return true;
        });
        // The first alias is also the command name, so it appears in both places.
        pluginCmd.setAliases(Lists.newArrayList(aliases));
        Bukkit.getCommandMap().register(plugin.getName(), pluginCmd);
    }
    /**
     * Any reflection failure is rethrown unchecked, which aborts register.
     */
    private static PluginCommand generatePluginCmd(String name, Plugin plugin){
        try {
            Constructor<PluginCommand> constructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            constructor.setAccessible(true);
            PluginCommand cmd = constructor.newInstance(name, plugin);
            constructor.setAccessible(false);
            return cmd;
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Registers without a plugin by subclassing Command directly; the first alias doubles as the
     * fallback prefix in the command map.
     */
    public void register(String ... aliases){
        Validate.notNull(aliases);
        Validate.notEmpty(aliases);
        Command cmd = new Command(aliases[0]) {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                WrappedCommandInstance wrappedCmd = new WrappedCommandInstance(label, sender, args);
                try{
                    run(wrappedCmd,0);
                }catch(Exception e){
                    wrappedCmd.sender().reply(ChatColor.RED+"Your command failed unexpectedly.");
                    e.printStackTrace();
                }
                return true;
            }
        };
        cmd.setAliases(new ArrayList<>(Arrays.asList(aliases)));
        Bukkit.getCommandMap().register(aliases[0], cmd);
    }
}
