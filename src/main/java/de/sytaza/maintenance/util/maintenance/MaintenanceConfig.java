/*
 * Holds maintenance settings as a mutable bean: a prefix, a maintenance flag, an MOTD-manager
 * flag, a nested MOTDConfig, a kick message, a server protocol string and a list of whitelisted
 * player names. Values go in only through setters and come out through getters, with no checks or
 * defaults, so unset fields read as null or false.
 */
package de.sytaza.maintenance.util.maintenance;

import de.sytaza.maintenance.util.motd.MOTDConfig;

import java.util.ArrayList;

public class MaintenanceConfig {

  private String prefix;
  private boolean maintenance;
  private boolean motdManager;
  /**
   * Kept by reference, so later changes to the MOTDConfig object show through getMotdConfig.
   */
  private MOTDConfig motdConfig;
  private String kickMessage;
  private String serverProtocol;

  /**
   * The setter stores and the getter returns this same list object, so edits through either
   * reference change the whitelist held here.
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
    return this.kickMessage;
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

  public ArrayList<String> getWhitelistedPlayers() {
    return whitelistedPlayers;
  }
}
