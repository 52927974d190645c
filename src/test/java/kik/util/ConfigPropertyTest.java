/*
 * Checks that settings written through ConfigProperty to a properties file come back when a new
 * ConfigProperty reads the same path, and that the getters return their defaults for absent keys
 * or for a value that is not yes/no.
 */
package kik.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigPropertyTest {
    /**
     * The rule gives each test a fresh folder, so the config file does not exist before the first
     * ConfigProperty is built.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedSettingsLoadAgain() throws Exception {
        String file = new File(folder.getRoot(), "config.properties").getPath();
        ConfigProperty config = new ConfigProperty(file);
        config.setConfigBoolean("on", true);
        config.setConfigBoolean("off", false);
        config.setConfigInt("maxStampLevel", 3);
        // Stored as the string "true" rather than through setConfigBoolean, so the boolean getter
        // later falls back to its default for this key.
        config.setConfigObject("browser", "true");
        config.save(file, "test");

        ConfigProperty loaded = new ConfigProperty(file);
        assertTrue(loaded.getConfigBoolean("on", false));
        assertFalse(loaded.getConfigBoolean("off", true));
        assertEquals(3, loaded.getConfigInt("maxStampLevel", 5));
        assertEquals("true", loaded.getConfigString("browser", "xdg-open"));
        // missing keys and values that are not yes/no give the defaults
        assertEquals(5, loaded.getConfigInt("missing", 5));
        assertEquals("xdg-open", loaded.getConfigString("missing", "xdg-open"));
        assertFalse(loaded.getConfigBoolean("browser", false));
    }
}
