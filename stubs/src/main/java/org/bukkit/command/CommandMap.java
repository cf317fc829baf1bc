// Stand-in for the Bukkit/Paper server API, which no registry here serves: knows each command by its name and aliases, and runs typed lines.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandMap {
    private final Map<String,Command> known = new HashMap<>();
    /**
     * fallbackPrefix is ignored; Bukkit also adds prefix:name labels.
     */
    public void register(String fallbackPrefix, Command command){
        List<String> labels = new ArrayList<>(command.aliases);
        labels.add(command.name);
        for(String label : labels)known.put(label, command);
    }
    // label = first word, args = the rest; false when no command has that label
    public boolean dispatch(CommandSender sender, String commandLine){
        String[] words = commandLine.split(" ");
        Command command = known.get(words[0]);
        if(command==null)return false;
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
