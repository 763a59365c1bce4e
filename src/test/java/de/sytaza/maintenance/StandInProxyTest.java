package de.sytaza.maintenance;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.BeforeAll;

import proxy.StandInProxy;

/**
 * Lays out plugins/ with the built jar in the tests' working directory; each test class starts the
 * stand-in proxy once, as ProxyServer.setInstance allows one proxy a JVM.
 */
abstract class StandInProxyTest {

    static final Path CONFIG = Paths.get("plugins", "BungeeCord-Maintenance", "configuration.json");
    static final String KICK = "We are currently checking our systems... \n Please wait. We will back for you, soon.";

    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    static final StandInProxy proxy = new StandInProxy(new PrintStream(output, true));

    @BeforeAll
    static void layOutPlugins() throws IOException {
        // JUnit runs this before a subclass's own @BeforeAll, so each test class starts without a
        // configuration unless it writes one before proxy.start.
        Files.deleteIfExists(CONFIG);
        Files.createDirectories(CONFIG.getParent());
        // The plugin.jar system property must name the built jar; without it Paths.get gets null
        // and throws.
        Files.copy(Paths.get(System.getProperty("plugin.jar")), Paths.get("plugins", "plugin.jar"), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Types the lines at the stand-in and returns what it printed.
     */
    static String type(String... lines) {
        // Cleared first, so each call returns only the lines its own input caused.
        output.reset();
        for (String line : lines) {
            proxy.handle(line);
        }
        return output.toString();
    }

    static String read() throws IOException {
        return new String(Files.readAllBytes(CONFIG), UTF_8);
    }

    static JsonObject config() throws IOException {
        return JsonParser.parseString(read()).getAsJsonObject();
    }

    /**
     * Edits one field of configuration.json, as an operator would by hand.
     */
    static void set(String field, Object value) throws IOException {
        JsonObject json = config();
        json.add(field, new Gson().toJsonTree(value));
        // The whole object is written back as compact JSON, so the file's former layout is not
        // kept.
        Files.write(CONFIG, json.toString().getBytes(UTF_8));
    }
}
