/*
 * Fluent builder that writes directly into a package-private CommandHandler's lists and flags.
 * build returns that same instance, so builder calls made after build still change it. The indexed
 * setters pad their lists with nulls, which CommandHandler skips.
 */
package me.miravia.commander;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import me.miravia.commander.command.WrappedCommandInstance;
import me.miravia.commander.util.Tuple;

import org.apache.commons.lang.Validate;

public class CommandHandlerBuilder {
    public static CommandHandlerBuilder create(){
        return new CommandHandlerBuilder();
    }
    CommandHandler handler;
    private CommandHandlerBuilder(){
        handler = new CommandHandler();
    }

    /**
     * i is relative to the handler's displacement. Example: preconditionArg(2, p) on an empty list
     * adds three nulls and then sets index 2, leaving indices 0 and 1 unchecked. A negative i
     * makes set throw IndexOutOfBoundsException.
     */
    public CommandHandlerBuilder preconditionArg(int i,Predicate<String> arg){
        Validate.notNull(arg);
        if(i >= handler.preconditionArgs.size()){
            for(int j = handler.preconditionArgs.size(); j <= i; ++j)handler.preconditionArgs.add(null);
        }
        handler.preconditionArgs.set(i, arg);
        return this;
    }

    public CommandHandlerBuilder precondition(Predicate<WrappedCommandInstance> precondition){
        handler.preconditions.add(precondition);
        return this;
    }
    /**
     * Conditions are tested in insertion order, and only the first failing condition's message is
     * sent.
     */
    public CommandHandlerBuilder condition(Predicate<WrappedCommandInstance> condition, Function<WrappedCommandInstance,String> error){
        Validate.notNull(condition);
        Validate.notNull(error);
        handler.conditions.add(new Tuple<>(condition,error));
        return this;
    }
    /**
     * A parser that returns null or throws counts as failed, and the error function receives the
     * raw argument.
     */
    public <T> CommandHandlerBuilder arg(int i, Function<String,T> parser, Function<String,String> error){
        Validate.notNull(parser);
        Validate.notNull(error);
        if(i >= handler.argParsers.size()){
            for(int j = handler.argParsers.size(); j <= i; ++j)handler.argParsers.add(null);
        }
        handler.argParsers.set(i,new Tuple<>(parser,error));
        return this;
    }

    public CommandHandlerBuilder handler(Consumer<WrappedCommandInstance> handler){
        this.handler.handler = handler;
        return this;
    }
    /**
     * The main handler also runs after a matched subhandler.
     */
    public CommandHandlerBuilder runMainHandlerAfterSubhandler(){
        handler.ifSubThenDontMain=false;
        return this;
    }
    /**
     * Runs every subhandler in order and suppresses the usage fallback.
     */
    public CommandHandlerBuilder runAllSubhandlers(){
        handler.goThroughEachHandler=true;
        return this;
    }
    /**
     * Replaces the default message; the missing argument index is discarded.
     */
    public CommandHandlerBuilder usage(Function<WrappedCommandInstance,String> msg){
        handler.usage= (i,cmd)->msg.apply(cmd);
        return this;
    }

    /**
     * The subhandler reads its argument 0 one position after this handler's.
     */
    public CommandHandlerBuilder subhandler(CommandHandler handler){
        this.handler.subHandlers.add(handler);
        return this;
    }

    public CommandHandler build(){
        Validate.notNull(handler);
        return handler;
    }
}
