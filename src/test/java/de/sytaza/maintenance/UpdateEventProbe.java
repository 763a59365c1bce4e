package de.sytaza.maintenance;

import de.sytaza.maintenance.listener.event.MaintenanceStateUpdateEvent;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * A listener of another plug-in, loaded beside the plug-in's classes by MaintenanceIT: tells the
 * console of each MaintenanceStateUpdateEvent it gets.
 */
public class UpdateEventProbe implements Listener {

    /**
     * The parameter type alone selects the event; printing to the console makes it appear as
     * "[console] event: ..." in tests.
     */
    @EventHandler
    public void onUpdate(MaintenanceStateUpdateEvent event) {
        ProxyServer.getInstance().getConsole().sendMessage("event: " + event.isMaintenance());
    }
}
