/*
 * Event carrying the new maintenance flag, fired through the plugin manager by the toggle command.
 */
package de.sytaza.maintenance.listener.event;

import net.md_5.bungee.api.plugin.Event;

public class MaintenanceStateUpdateEvent extends Event {

    private boolean maintenance;

    public MaintenanceStateUpdateEvent(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public boolean isMaintenance() {
        return this.maintenance;
    }
}
