// Stand-in for the Flutter embedding's plugin registry: adding a plugin attaches it to the engine,
// removing it detaches it.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(Context applicationContext, BinaryMessenger messenger) {
        binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, messenger);
    }

    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            Log.w("PluginRegistry", "Plugin already registered: " + plugin.getClass().getName());
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    /**
     * Detaches each plugin from the engine only, whereas Flutter's registry first detaches
     * activity-, service- and other aware plugins from those components.
     */
    public void removeAll() {
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
            plugins.remove(pluginClass).onDetachedFromEngine(binding);
        }
    }
}
