package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

/**
 * Stand-in for the IDE's plugin manager, which the platform's core lacks: finds a plugin among the
 * descriptors that the host loaded.
 */
public class PluginManager extends PluginManagerCore {
    public static IdeaPluginDescriptor getPlugin(PluginId id) {
        for (IdeaPluginDescriptor plugin : getPlugins()) {
            if (plugin.getPluginId() == id) {
                return plugin;
            }
        }
        return null;
    }
}
