// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.event;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    /**
     * No ignoreCancelled member here, unlike Bukkit's annotation.
     */
    EventPriority priority() default EventPriority.NORMAL;
}
