package de.sytaza.maintenance;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs, through the stand-in proxy started on a plugins/ folder with no configuration yet.
 */
class MaintenanceIT extends StandInProxyTest {

    private static final String UPDATED = "[Maintenance] You updated the maintenance state.\n";

    /**
     * Holds the defaults exactly as the plug-in wrote them, so later tests can compare the file
     * byte for byte.
     */
    private static String firstFile;

    @BeforeAll
    static void firstStart() throws Exception {
        proxy.start();
        // The read must follow start, because the file is created while the plug-in is enabled.
        firstFile = read();

        // A listener of another plug-in: its class is defined beside the plug-in's classes.
        Plugin plugin = proxy.getPluginManager().getPlugin("BungeeCord-Maintenance");
        // Paths.get on the resource URI needs the compiled probe to sit as a file on disk, not
        // inside a jar.
        byte[] probe = Files.readAllBytes(Paths.get(MaintenanceIT.class.getResource("UpdateEventProbe.class").toURI()));
        // The new loader's parent is the plug-in's loader, so the event type the probe names
        // resolves to the class the plug-in fires.
        Listener listener = (Listener) new ClassLoader(plugin.getClass().getClassLoader()) {
            Class<?> defineProbe() {
                // defineClass is protected, hence the anonymous subclass; the name must match the
                // class in the bytes or defineClass throws.
                return defineClass("de.sytaza.maintenance.UpdateEventProbe", probe, 0, probe.length);
            }
        }.defineProbe().getConstructor().newInstance();
        proxy.getPluginManager().registerListener(plugin, listener);
    }

    @BeforeEach
    void backToTheFirstFile() throws Exception {
        Files.write(CONFIG, firstFile.getBytes(UTF_8));
        // Disconnecting prints lines, but type() resets the output before it runs, so they never
        // reach an assertion; getPlayers returns a copy, so removing players while iterating is
        // allowed.
        proxy.getPlayers().forEach(player -> player.disconnect(""));
    }

    @Test
    void firstStartWritesTheDefaults() {
        JsonObject json = JsonParser.parseString(firstFile).getAsJsonObject();
        assertFalse(json.get("maintenance").getAsBoolean());
        assertFalse(json.get("motdManager").getAsBoolean());
        assertEquals("[\"YourName\"]", json.get("whitelistedPlayers").toString());
        assertEquals("§7[§cMaintenance§7] ", json.get("prefix").getAsString());
        // Removing every "§" together with the character after it turns the stored kick message
        // into the plain KICK text.
        assertEquals(KICK, json.get("kickMessage").getAsString().replaceAll("§.", ""));
        assertEquals("§cmaintenance§8...", json.get("serverProtocol").getAsString());
        // Only the number of entries in motdConfig is checked, not their contents.
        assertEquals(4, json.getAsJsonObject("motdConfig").size());
    }

    @Test
    void helpForNoWordAnotherWordOrThreeWords() {
        String help = "[console] [Maintenance] Commands:\n"
                + "[console] [Maintenance] - /maintenance toggle | Changes the maintenance state.\n"
                + "[console] [Maintenance] - /maintenance add <Player> | Adds a player to the whitelist.\n"
                + "[console] [Maintenance] - /maintenance remove <Player> | Removes a player to the whitelist.\n";
        // No argument, the unknown word "on", and add with two names all fall back to the same
        // three-line help.
        assertEquals(help, type("/maintenance"));
        assertEquals(help, type("/maintenance on"));
        assertEquals(help, type("/maintenance add Alex Steve"));
    }

    @Test
    void toggleOnTellsListenersKicksWhoIsNotWhitelistedAndSaves() throws Exception {
        set("whitelistedPlayers", Arrays.asList("Alex"));
        type("join Alex bungeecord.maintenance", "join Steve", "join alex");

        assertEquals("[console] event: true\n"
                + "Steve was disconnected: " + KICK + "\n"
                + "alex was disconnected: " + KICK + "\n"
                + "[Alex] " + UPDATED, type("Alex /maintenance toggle"));
        assertTrue(config().get("maintenance").getAsBoolean());
    }

    @Test
    void toggleOffTellsListenersAndSaves() throws Exception {
        // Alex needs bungeecord.maintenance to toggle. Without it, the reply is the one checked in
        // playerWithoutPermissionChangesNothing.
        type("join Alex bungeecord.maintenance");
        set("maintenance", true);

        assertEquals("[console] event: false\n[Alex] " + UPDATED, type("Alex /maintenance toggle"));
        assertFalse(config().get("maintenance").getAsBoolean());
    }

    @Test
    void addAppendsTheName() throws Exception {
        assertEquals("[console] [Maintenance] You added Notch to the whitelist.\n", type("/maintenance add Notch"));
        // The new name goes to the end, after the default "YourName".
        assertEquals("[\"YourName\",\"Notch\"]", config().get("whitelistedPlayers").toString());
    }

    @Test
    void removeDropsTheFirstMatchAndLeavesAnUnknownName() throws Exception {
        set("whitelistedPlayers", Arrays.asList("Alex", "Notch", "Alex"));

        assertEquals("[console] [Maintenance] You removed Alex from the whitelist.\n", type("/maintenance remove Alex"));
        // Of the two "Alex" entries only the first goes: ["Alex","Notch","Alex"] becomes
        // ["Notch","Alex"].
        assertEquals("[\"Notch\",\"Alex\"]", config().get("whitelistedPlayers").toString());
        // Its output is not checked, only that the list is unchanged.
        type("/maintenance remove Steve");
        assertEquals("[\"Notch\",\"Alex\"]", config().get("whitelistedPlayers").toString());
    }

    @Test
    void playerWithoutPermissionChangesNothing() throws Exception {
        type("join Bob");

        assertEquals("[Bob] You do not have permission to execute this command!\n", type("Bob /maintenance toggle"));
        assertEquals(firstFile, read());
    }

    @Test
    void consoleTogglesMaintenance() throws Exception {
        assertEquals("[console] event: true\n[console] " + UPDATED, type("/maintenance toggle"));
        assertTrue(config().get("maintenance").getAsBoolean());
    }

    @Test
    void loginGateLetsOnlyWhitelistedNamesInDuringMaintenance() throws Exception {
        set("whitelistedPlayers", Arrays.asList("Alex"));
        set("maintenance", true);
        // Steve's login is cancelled with the kick message as the reason, while the whitelisted
        // Alex gets in.
        assertEquals("Steve was refused: " + KICK + "\nAlex joined\n", type("join Steve", "join Alex"));

        set("maintenance", false);
        // With maintenance off, Steve gets in even though he is not whitelisted.
        assertEquals("Steve joined\n", type("join Steve"));
    }

    @Test
    void pingShowsTheMaintenanceVersionAndTheManagedMotd() throws Exception {
        set("motdManager", true);
        assertEquals("version: StandInProxy 1.21 (770)\n"
                + "motd: Edit the MOTD in the configuration.js\nEdit the MOTD in the configuration.js\n", type("ping"));

        set("maintenance", true);
        // The version name is serverProtocol with its colour codes stripped.
        assertEquals("version: maintenance... (999)\n"
                + "motd: Maintenance mode! Edit the MOTD in the configuration.js\nMaintenance mode! Edit the MOTD in the configuration.js\n", type("ping"));

        set("motdManager", false);
        assertEquals("version: maintenance... (999)\nmotd: A stand-in proxy\n", type("ping"));

        // Each read closes the file again: no descriptor of this JVM is left on it.
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                // endsWith compares whole path elements, so the relative CONFIG matches the
                // absolute target of the link.
                assertFalse(Files.readSymbolicLink(descriptor).endsWith(CONFIG), "left open: " + descriptor);
            }
        }
    }

    @Test
    void handEditsApplyAtOnceButThePrefixOnlyAtStart() throws Exception {
        set("kickMessage", "Back soon");
        set("prefix", "[Edited] ");
        set("maintenance", true);

        // The new kick message is used at once, without a restart.
        assertEquals("Steve was refused: Back soon\n", type("join Steve"));
        // The prefix edit is not picked up, so the help still shows "[Maintenance] ".
        assertTrue(type("/maintenance").startsWith("[console] [Maintenance] Commands:\n"));
    }
}
