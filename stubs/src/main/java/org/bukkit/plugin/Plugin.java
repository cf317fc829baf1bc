// Stand-in for the Bukkit/Paper server API, which no registry here serves: a plug-in that the server loaded.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
