// Stand-in for the Bukkit/Paper server API, which no registry here serves: a chat colour, written as its colour code.
package org.bukkit;

public enum ChatColor {
    RED('c');
    private final char code;
    ChatColor(char code){this.code=code;}
    @Override
    public String toString(){return "\u00A7"+code;}
}
