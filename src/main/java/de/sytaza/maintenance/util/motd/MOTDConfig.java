/*
 * Stores four text lines: a normal first and second line, and a second pair named for maintenance.
 * Each is a plain field with its own getter and setter, and each reads as null until its setter
 * runs.
 */
package de.sytaza.maintenance.util.motd;

public class MOTDConfig {

  private String firstLine, secondLine, maintenanceFirstLine, maintenanceSecondLine;

  public String getFirstLine() {
    return firstLine;
  }

  public String getSecondLine() {
    return secondLine;
  }

  public String getMaintenanceFirstLine() {
    return maintenanceFirstLine;
  }

  public String getMaintenanceSecondLine() {
    return maintenanceSecondLine;
  }

  public void setFirstLine(String firstLine) {
    this.firstLine = firstLine;
  }

  public void setSecondLine(String secondLine) {
    this.secondLine = secondLine;
  }

  public void setMaintenanceFirstLine(String maintenanceFirstLine) {
    this.maintenanceFirstLine = maintenanceFirstLine;
  }

  public void setMaintenanceSecondLine(String maintenanceSecondLine) {
    this.maintenanceSecondLine = maintenanceSecondLine;
  }
}
