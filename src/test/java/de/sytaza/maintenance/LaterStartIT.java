/*
 * Checks that a configuration file already present at the first start is kept unchanged and that
 * its prefix is used. JUnit runs the base class's @BeforeAll first, so the folder is cleared
 * before EDITED is written and the proxy is started.
 */
package de.sytaza.maintenance;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LaterStartIT extends StandInProxyTest {

    private static final String EDITED = "{\"prefix\":\"[Edited] \",\"maintenance\":true,\"whitelistedPlayers\":[]}";

    @BeforeAll
    static void startOnAnExistingFile() throws IOException {
        Files.write(CONFIG, EDITED.getBytes(UTF_8));
        proxy.start();
    }

    @Test
    void laterStartKeepsTheFileAndTakesItsPrefix() throws IOException {
        assertEquals(EDITED, read());
        // The prefix is read only at start, so "[Edited] " shows here while MaintenanceIT sees
        // "[Maintenance] " after editing it later.
        assertTrue(type("/maintenance").startsWith("[console] [Edited] Commands:\n"));
    }
}
