/*
 * Applies the stored maintenance settings to proxy traffic. While maintenance is on, logins from
 * players not on the whitelist are refused. Server list pings get a replaced version label and,
 * when the MOTD manager is on, a two-line description. Both handlers read the configuration file
 * anew on every event through getConfiguration.
 */
package de.sytaza.maintenance.listener;

import de.sytaza.maintenance.BungeeMaintenance;

import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class PlayerListener implements Listener {

    private BungeeMaintenance plugin;

    public PlayerListener(BungeeMaintenance plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority makes this handler run after lower-priority ones, so its cancel decision
     * has the final say.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void handlePlayerConnect(LoginEvent event) {
        this.plugin.getConfigManager().getConfiguration(maintenanceConfig -> {
            // The connection name is matched case-sensitively against the whitelist strings.
            if (maintenanceConfig.isMaintenance() && !maintenanceConfig.getWhitelistedPlayers().contains(event.getConnection().getName())) {
                event.setCancelled(true);
                event.setCancelReason(maintenanceConfig.getKickMessage());
            }
        });
    }

    @EventHandler
    public void handlePingServer(ProxyPingEvent event) {
        // The response object is changed in place, so the proxy sends whatever the consumer sets
        // on it.
        ServerPing serverPing = event.getResponse();

        this.plugin.getConfigManager().getConfiguration(maintenanceConfig -> {
            if (maintenanceConfig.isMaintenance()) {
                // An unmatched protocol number makes clients show the text in place of the version
                serverPing.setVersion(new ServerPing.Protocol(maintenanceConfig.getServerProtocol(), 999));
            }

            // With the MOTD manager off the proxy's own description is left untouched; with it on
            // and maintenance off, the description becomes firstLine + "\n" + secondLine, and with
            // maintenance on the two maintenance lines are used.
            if (maintenanceConfig.isMotdManager() && !maintenanceConfig.isMaintenance()) {
                serverPing.setDescription(
                        maintenanceConfig.getMotdConfig().getFirstLine() + "\n" + maintenanceConfig.getMotdConfig().getSecondLine()
                );
            } else if (maintenanceConfig.isMotdManager() && maintenanceConfig.isMaintenance()) {
                serverPing.setDescription(
                        maintenanceConfig.getMotdConfig().getMaintenanceFirstLine() + "\n" + maintenanceConfig.getMotdConfig().getMaintenanceSecondLine()
                );
            }
        });
    }

}
