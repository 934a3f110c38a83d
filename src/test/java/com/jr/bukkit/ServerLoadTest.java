/*
 * Checks the plugin's start and stop on a StandIn server. With Vault it logs the enable, writes
 * the default config and logs the disable on stop. Without Vault it disables itself at once and
 * /repair is unknown.
 */
package com.jr.bukkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadingEnablesThePluginAndWritesTheDefaultConfig() throws Exception {
        // Only one server per test, so the root folder is used directly.
        StandIn server = new StandIn(folder.getRoot());
        assertTrue(server.printed().contains("[GUIRepair] INFO: has been enabled"));
        String config = server.config();
        assertTrue(config, config.contains("name: '&8Repair'") && config.contains("mode: Times")
                && config.contains("price: 2.0") && config.contains("Keep-open-on-pay: false"));
        assertTrue(server.stop().contains("[GUIRepair] INFO: has been disabled"));
    }

    @Test
    public void withoutVaultThePluginDisablesItselfBeforeItsListeners() throws Exception {
        // false starts the server without Vault.
        StandIn server = new StandIn(folder.getRoot(), false);
        String printed = server.printed();
        assertTrue(printed, printed.contains("[GUIRepair] SEVERE: Disabled due to no Vault dependency found!"));
        assertFalse(printed.contains("has been enabled"));
        // The defaults are never copied, so onDisable saves an empty config.
        assertFalse(server.config().contains("name:"));
        // Even an op gets Unknown command, so the plugin is not running.
        assertTrue(server.run("join Alex", "op Alex", "cmd Alex repair").contains("Alex message: Unknown command"));
    }
}
