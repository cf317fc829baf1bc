/*
 * Per-invocation store of parsed values, both positional by argument index and named by string
 * key. ParsedValue is an inner class, so new instances are created through an existing cache, as
 * CommandHandler does with cache().new ParsedValue.
 */
package me.miravia.commander.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

public class ParseCache {
    List<ParsedValue> argCache;
    Map<String,ParsedValue> valCache;
    public ParseCache(){
        argCache = new ArrayList<>();
        valCache = new HashMap<>();
    }
    public ParsedValue get(int i){
        return argCache.get(i);
    }
    /**
     * Pads gaps with ParsedValue(null) so skipped slots report notNull false instead of throwing,
     * and returns the slot's previous value. Example: set(3, v) on an empty cache adds four
     * placeholders, then replaces slot 3.
     */
    public ParsedValue set(int i, ParsedValue parsedValue){
        if(i >= argCache.size()){
            for(int j = argCache.size(); j <= i; ++j){
                argCache.add(new ParsedValue(null));
            }
        }
        return argCache.set(i, parsedValue);
    }
    public void add(ParsedValue parsedValue){
        argCache.add(parsedValue);
    }
    /**
     * Later slots shift down by one, so their indices no longer match argument positions.
     */
    public ParsedValue remove(int i){
        return argCache.remove(i);
    }

    public ParsedValue get(String key){
        return valCache.get(key);
    }
    public void set(String key, ParsedValue val){
        valCache.put(key,val);
    }
    public ParsedValue remove(String key){
        return valCache.remove(key);
    }
    public class ParsedValue {
        Object obj;
        public ParsedValue(Object obj){this.obj=obj;}
        /**
         * clazz must be non-null and fixes T at the call site; the stored object is returned as T.
         */
        public <T> T get(Class<T> clazz){
            Validate.notNull(clazz);
            try{
                return (T)obj;
            }catch(ClassCastException e){
                throw new IllegalArgumentException(e);
            }
        }
        public boolean notNull(){return obj!=null;}
        public Object getRaw(){return obj;}
    }
}
