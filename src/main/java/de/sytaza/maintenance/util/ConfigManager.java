/*
 * Persists MaintenanceConfig as JSON in one fixed file under the plugins folder, using the
 * plugin's Gson. Nothing is cached. Every getConfiguration call parses the file again and passes
 * the result to a consumer, and saveConfiguration rewrites the whole file. load must run once
 * before other calls, so that the file exists and the plugin prefix is set.
 */
package de.sytaza.maintenance.util;

import com.google.gson.stream.JsonReader;

import de.sytaza.maintenance.BungeeMaintenance;
import de.sytaza.maintenance.util.maintenance.MaintenanceConfig;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.Consumer;

public class ConfigManager {

    /**
     * The path is relative to the proxy's working directory; the doubled slashes resolve as single
     * separators.
     */
    private final File file = new File("plugins//BungeeCord-Maintenance//configuration.json");

    public void load(MaintenanceConfig maintenanceConfig) {
        if (!this.file.exists()) {
            // mkdir creates only this one folder, so the plugins folder itself must already exist.
            new File("plugins//BungeeCord-Maintenance").mkdir();

            try {
                this.file.createNewFile();
                saveConfiguration(maintenanceConfig);
                BungeeMaintenance.getInstance().setPrefix(maintenanceConfig.getPrefix());
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        // Runs on every load, so when the file already existed the stored prefix wins over the
        // default passed in.
        this.getConfiguration(storedConfig -> BungeeMaintenance.getInstance().setPrefix(storedConfig.getPrefix()));
    }

    /**
     * On a missing file the consumer is never called, so callers such as the login check then
     * apply no restriction. The reader is closed again once the consumer returns.
     */
    public void getConfiguration(Consumer<MaintenanceConfig> consumer) {
        try (JsonReader jsonReader = new JsonReader(new FileReader(this.file))) {
            MaintenanceConfig maintenanceConfig = BungeeMaintenance.getInstance().getGson().fromJson(jsonReader, MaintenanceConfig.class);

            consumer.accept(maintenanceConfig);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public void saveConfiguration(MaintenanceConfig maintenanceConfig) throws IOException {
        // Opening a FileWriter truncates the file before the new JSON is written.
        FileWriter fileWriter = new FileWriter(this.file);
        fileWriter.write(BungeeMaintenance.getInstance().getGson().toJson(maintenanceConfig));
        fileWriter.flush();
        fileWriter.close();
    }
}
