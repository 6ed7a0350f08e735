// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

/** Plug-ins by name (enabled or not), and the registered @EventHandler methods. */
public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {}
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Every method annotated @EventHandler with one Event parameter handles that event type and its subtypes. */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException(plugin.getName() + " attempted to register an invalid EventHandler method " + m);
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, eh.priority()));
        }
    }
    public void unregisterAll(Plugin plugin) { handlers.removeIf(h -> h.plugin == plugin); }

    /** Runs the handlers for this event in priority order (then registration order); a throwing handler is reported and skipped. */
    public void callEvent(Event event) {
        List<Handler> list = new ArrayList<>(handlers);
        list.sort(Comparator.comparing(Handler::priority));
        for (Handler h : list) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                Bukkit.print("[console] Could not pass event " + event.getEventName() + " to " + h.plugin.getName() + ": " + e.getCause());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public boolean isPluginEnabled(String name) { Plugin p = getPlugin(name); return p != null && p.isEnabled(); }
    public Plugin getPlugin(String name) { return plugins.get(name); }
    /** What a player who was given nothing has, as Bukkit: the declared default, else op only. */
    public boolean hasDefaultPermission(String node, boolean op) {
        for (Plugin p : plugins.values()) {
            String d = p.getDescription().getPermissionDefaults().get(node.toLowerCase());
            // Only true, op and "not op"/"not_op" count here; Bukkit also reads aliases such as
            // notop, !op, isop and admin.
            if (d != null) return d.equals("true") || (d.equals("op") && op) || (d.replace("_", " ").equals("not op") && !op);
        }
        return op;
    }

    /** Adds the plug-in and enables it (onEnable for a JavaPlugin). */
    public void enablePlugin(Plugin p) {
        // Bukkit lists a plug-in when it loads; here it is listed only on enabling.
        plugins.put(p.getName(), p);
        if (p instanceof JavaPlugin jp && !jp.isEnabled()) jp.setEnabled(true);
    }
    public void disablePlugin(Plugin p) {
        if (p instanceof JavaPlugin jp && jp.isEnabled()) jp.setEnabled(false);
        unregisterAll(p);
        Bukkit.getScheduler().cancelTasks(p);
    }
}
