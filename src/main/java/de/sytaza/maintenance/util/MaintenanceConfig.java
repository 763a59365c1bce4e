/*
 * Plain data holder that Gson maps to and from the configuration JSON, its field names becoming
 * the JSON keys. It has no validation or defaults of its own. A key missing from the file leaves
 * its field null or false, so whitelistedPlayers can come back null.
 */
package de.sytaza.maintenance.util;

import de.sytaza.maintenance.util.motd.MOTDConfig;

import java.util.ArrayList;

public class MaintenanceConfig {

    private String prefix;
    /**
     * maintenance gates logins and ping labels; motdManager decides whether ping descriptions are
     * replaced at all.
     */
    private boolean maintenance, motdManager;
    private MOTDConfig motdConfig;
    /**
     * serverProtocol is text shown in place of the version in pings, not a protocol number.
     */
    private String kickMessage, serverProtocol;
    /**
     * Kept as an ArrayList so entries stay in order and may repeat; lookups are exact string
     * matches.
     */
    private ArrayList<String> whitelistedPlayers;

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public void setMotdManager(boolean motdManager) {
        this.motdManager = motdManager;
    }

    public void setMotdConfig(MOTDConfig motdConfig) {
        this.motdConfig = motdConfig;
    }

    public void setKickMessage(String kickMessage) {
        this.kickMessage = kickMessage;
    }

    public void setServerProtocol(String serverProtocol) {
        this.serverProtocol = serverProtocol;
    }

    public void setWhitelistedPlayers(ArrayList<String> whitelistedPlayers) {
        this.whitelistedPlayers = whitelistedPlayers;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public boolean isMotdManager() {
        return motdManager;
    }

    public MOTDConfig getMotdConfig() {
        return motdConfig;
    }

    public String getServerProtocol() {
        return serverProtocol;
    }

    /**
     * Returns the live list, which callers change directly before saving the whole object.
     */
    public ArrayList<String> getWhitelistedPlayers() {
        return whitelistedPlayers;
    }
}
