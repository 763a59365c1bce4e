/*
 * Handles the /maintenance command: toggle flips the maintenance flag, add and remove edit the
 * whitelist, and other input prints the help text. Each action reads the file fresh through
 * getConfiguration, changes the object inside the consumer and writes it back with
 * saveConfiguration. The file is therefore the only state, and edits made by hand are picked up.
 * Switching maintenance on also fires MaintenanceStateUpdateEvent and disconnects each online
 * player whose name is not on the whitelist.
 */
package de.sytaza.maintenance.commands;

import de.sytaza.maintenance.BungeeMaintenance;
import de.sytaza.maintenance.listener.event.MaintenanceStateUpdateEvent;

import java.io.IOException;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class CommandMaintenance extends Command {

    private BungeeMaintenance plugin;

    public CommandMaintenance(BungeeMaintenance plugin) {
        // Registers the command name together with the permission node a sender needs to run it.
        super("maintenance", "bungeecord.maintenance");
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Dispatch is by argument count, for example "/maintenance add Steve" gives args {"add",
        // "Steve"}, length 2.
        if (args.length == 0) {
            this.sendHelpMap(sender);
        } else if (args.length == 1) {
            if (args[0].equalsIgnoreCase("toggle")) {
                // If the file cannot be read the consumer never runs, so nothing changes and no
                // confirmation is sent.
                this.plugin.getConfigManager().getConfiguration(maintenanceConfig -> {
                    if (maintenanceConfig.isMaintenance()) {
                        maintenanceConfig.setMaintenance(false);
                        // The event fires before the file is saved, so a listener that reads the
                        // configuration during the event still sees the old flag.
                        ProxyServer.getInstance().getPluginManager().callEvent(new MaintenanceStateUpdateEvent(false));

                        sender.sendMessage(new TextComponent(this.plugin.getPrefix() + "§7You §a§lupdated §7the maintenance state§8."));
                    } else {
                        maintenanceConfig.setMaintenance(true);
                        ProxyServer.getInstance().getPluginManager().callEvent(new MaintenanceStateUpdateEvent(true));
                        ProxyServer.getInstance().getPlayers().forEach(all -> {
                            // Names are compared with exact, case-sensitive String equality, so
                            // "steve" on the list does not protect "Steve". A sender who is not
                            // listed is kicked as well.
                            if (!maintenanceConfig.getWhitelistedPlayers().contains(all.getName())) {
                                all.disconnect(new TextComponent(maintenanceConfig.getKickMessage()));
                            }
                        });

                        sender.sendMessage(new TextComponent(this.plugin.getPrefix() + "§7You §a§lupdated §7the maintenance state§8."));
                    }

                    try {
                        // A failed save is only printed, but the event has already fired and
                        // players may already be disconnected, while the file keeps the old flag.
                        this.plugin.getConfigManager().saveConfiguration(maintenanceConfig);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                this.sendHelpMap(sender);
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("add")) {
                String playerName = args[1];

                this.plugin.getConfigManager().getConfiguration(maintenanceConfig -> {
                    // Add appends without checking, so adding the same name twice stores it twice.
                    maintenanceConfig.getWhitelistedPlayers().add(playerName);
                    try {
                        this.plugin.getConfigManager().saveConfiguration(maintenanceConfig);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });

                // Sent outside the consumer, so the confirmation appears even when reading or
                // saving the file failed.
                sender.sendMessage(new TextComponent(this.plugin.getPrefix() + "§7You added §e§n" + playerName + " §7to the whitelist§8."));
            } else if (args[0].equalsIgnoreCase("remove")) {
                String playerName = args[1];

                this.plugin.getConfigManager().getConfiguration(maintenanceConfig -> {
                    // ArrayList.remove drops only the first matching entry, so a name added twice
                    // needs two removes.
                    maintenanceConfig.getWhitelistedPlayers().remove(playerName);
                    try {
                        this.plugin.getConfigManager().saveConfiguration(maintenanceConfig);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });

                // Also sent when the name was not on the list at all.
                sender.sendMessage(new TextComponent(this.plugin.getPrefix() + "§7You removed §e§n" + playerName + " §7from the whitelist§8."));
            }
        } else {
            this.sendHelpMap(sender);
        }
    }

    /**
     * Each help line carries the plugin prefix, which is null until configManager.load has run.
     */
    private void sendHelpMap(CommandSender sender) {
        sender.sendMessage(new TextComponent(this.plugin.getPrefix() + "§7Commands§8:"));
        sender.sendMessage(new TextComponent(this.plugin.getPrefix() + "§8- §e§l/maintenance toggle §8| §7Changes the maintenance state§8."));
        sender.sendMessage(new TextComponent(this.plugin.getPrefix() + "§8- §e§l/maintenance add <Player> §8| §7Adds a player to the whitelist§8."));
        sender.sendMessage(new TextComponent(this.plugin.getPrefix() + "§8- §e§l/maintenance remove <Player> §8| §7Removes a player to the whitelist§8."));
    }
}
