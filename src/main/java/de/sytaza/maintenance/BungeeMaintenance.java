/*
 * Plugin entry point that sets up maintenance mode on a BungeeCord proxy: it builds a default
 * configuration, hands it to ConfigManager, then registers the /maintenance command and the login
 * and ping listener. onLoad stores the static instance before onEnable runs. ConfigManager needs
 * that instance for the Gson and for setting the prefix, so getInstance returns null if called
 * earlier. The prefix field is filled from the stored file during load and is read by every
 * command message.
 */
package de.sytaza.maintenance;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.sytaza.maintenance.commands.CommandMaintenance;
import de.sytaza.maintenance.listener.PlayerListener;
import de.sytaza.maintenance.util.ConfigManager;
import de.sytaza.maintenance.util.maintenance.MaintenanceConfig;
import de.sytaza.maintenance.util.motd.MOTDConfig;

import java.util.ArrayList;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class BungeeMaintenance extends Plugin {

    /**
     * Set in onLoad and null until then.
     */
    private static BungeeMaintenance instance;

    private ConfigManager configManager;
    private Gson gson;
    /**
     * Stays null until configManager.load copies the prefix from the stored configuration.
     */
    private String prefix;

    public BungeeMaintenance() {
        this.configManager = new ConfigManager();
        // Pretty printing writes the JSON over several lines so the file is readable when edited
        // by hand.
        this.gson = new GsonBuilder().setPrettyPrinting().create();
    }

    @Override
    public void onLoad() {
        instance = this;
    }

    @Override
    public void onEnable() {
        // These defaults only reach disk when no configuration file exists yet; an existing file
        // is read as it stands and is not merged with them.
        MOTDConfig motdConfig = new MOTDConfig();
        motdConfig.setFirstLine("§cEdit the MOTD in the configuration.js");
        motdConfig.setSecondLine("§cEdit the MOTD in the configuration.js");
        motdConfig.setMaintenanceFirstLine("§cMaintenance mode§8! §cEdit the MOTD in the configuration.js");
        motdConfig.setMaintenanceSecondLine("§cMaintenance mode§8! §cEdit the MOTD in the configuration.js");

        MaintenanceConfig maintenanceConfig = new MaintenanceConfig();
        maintenanceConfig.setKickMessage("§cWe are currently checking our systems§8... \n §a§lPlease wait§8. §7We will back for you, soon§8.");
        maintenanceConfig.setMaintenance(false);
        maintenanceConfig.setMotdManager(false);
        maintenanceConfig.setMotdConfig(motdConfig);
        maintenanceConfig.setServerProtocol("§cmaintenance§8...");
        maintenanceConfig.setPrefix("§7[§cMaintenance§7] ");
        maintenanceConfig.setWhitelistedPlayers(new ArrayList<>());
        maintenanceConfig.getWhitelistedPlayers().add("YourName");

        // Must run before the command and listener are registered, so the file exists and the
        // prefix is set before any player or sender can trigger them.
        configManager.load(maintenanceConfig);

        ProxyServer.getInstance().getPluginManager().registerCommand(this, new CommandMaintenance(this));
        ProxyServer.getInstance().getPluginManager().registerListener(this, new PlayerListener(this));
    }

    public static BungeeMaintenance getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public Gson getGson() {
        return gson;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

}
