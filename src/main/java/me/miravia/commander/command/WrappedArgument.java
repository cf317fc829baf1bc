/*
 * Holds one raw argument string and applies a caller-supplied parser to it on each call, without
 * caching.
 */
package me.miravia.commander.command;

import java.util.function.Function;

public class WrappedArgument{
    String raw;
    public WrappedArgument(String raw){
        this.raw = raw;
    }
    public String raw(){
        return raw;
    }
    public <T> T parse(Function<String,T> parser){
        return parser.apply(raw);
    }
}
