/*
 * Checks the repair GUI that /repair opens, with a fresh StandIn server per test. It covers the
 * layout, which items may go in, the charge through the economy, and how the tool comes back.
 * PICKED is the usual start: Alex, an op with 500 and a diamond sword at damage 100, opens the GUI
 * and clicks the sword into it. A tool left in the GUI goes back to the inventory, or is dropped
 * in the world once when the inventory is full. This is checked for accept, cancel, close, quit,
 * kick, reload and stop. The cost depends on the mode: Times multiplies price by damage, Fixed
 * takes the price, Free takes nothing.
 */
package com.jr.bukkit;

import static com.jr.bukkit.StandIn.PICKED;
import static com.jr.bukkit.StandIn.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RepairGuiTest {
    /**
     * The refusal for a missing permission; tests put the player's name in front.
     */
    private static final String NO_PERMISSION = " message: §cYou do not have permission!";
    private static final String RELOADED = " message: §6[§8GUIRepair§6] §aConfig reloaded";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandIn server(String... config) throws Exception {
        return new StandIn(folder.newFolder(), config);
    }

    @Test
    public void repairOpensTheGui() throws Exception {
        String out = server().run("join Alex", "op Alex", "cmd Alex repair");
        assertTrue(out, out.startsWith("Alex opened: §8Repair | 0=STAINED_GLASS_PANE:15 \" \""));
        assertTrue(out.contains("| 28=INK_SACK:8 \"§cCancel\" |") && out.contains("| 31=ANVIL:0 \"§cRepair\" |")
                && out.contains("| 34=INK_SACK:10 \"§aAccept\" |"));
        // 41 glass panes, plus Cancel, Repair and Accept at 28, 31 and 34 and the empty slot 13,
        // make 45 slots.
        assertEquals(41, count(out, "STAINED_GLASS_PANE:15"));
        // Slot 13 is left empty for the tool.
        assertFalse(out.contains("| 13="));
    }

    @Test
    public void repairNeedsThePermissionAndAPlayer() throws Exception {
        StandIn server = server();
        assertEquals("Bob" + NO_PERMISSION + "\n", server.run("join Bob", "cmd Bob repair"));
        // guirepair.repair alone is enough; op is not needed.
        assertTrue(server.run("perm Bob guirepair.repair", "cmd Bob repair").startsWith("Bob opened: §8Repair"));
        // A bare /repair from the console gets only the usage line.
        assertEquals("console message: §6/repair <player>\n", server.run("cmd console repair"));
    }

    @Test
    public void choosingADamagedToolPutsItInTheGuiWithItsCost() throws Exception {
        StandIn server = server();
        String out = server.run(PICKED);
        // The click on the sword is cancelled, so the plugin moves the sword itself, and a CLICK
        // sound plays.
        assertTrue(out, out.contains("Alex sound: CLICK") && out.endsWith("Alex click cancelled\n"));
        String shown = server.run("show Alex");
        // Accept's lore shows price 2.0 × damage 100 = 200.0 in the default Times mode.
        assertTrue(shown, shown.contains("| 13=DIAMOND_SWORD:100 |")
                && shown.contains("| 34=INK_SACK:10 \"§aAccept\" [§7Cost: §6200.0] |"));
        // The inventory prints with no entries: the sword left it.
        assertTrue(shown.contains("Alex inventory: Inventory\n"));
    }

    @Test
    public void theCostFollowsTheMode() throws Exception {
        StandIn fixed = server("mode: fixed", "price: 7.5");
        fixed.run(PICKED);
        // Fixed charges 7.5 whatever the damage.
        assertTrue(fixed.run("show Alex").contains("\"§aAccept\" [§7Cost: §67.5]"));
        StandIn free = server("mode: free", "price: 7.5");
        free.run(PICKED);
        // Free costs nothing, printed as 0.
        assertTrue(free.run("show Alex").contains("\"§aAccept\" [§7Cost: §60]"));
    }

    @Test
    public void onlyADamagedToolCanBeChosen() throws Exception {
        StandIn server = server();
        server.run("join Alex", "op Alex", "give Alex STONE", "give Alex EMERALD", "give Alex IRON_PICKAXE",
                "cmd Alex repair");
        // Stone and emerald are both refused as not repairable.
        String out = server.run("click Alex bottom 0", "click Alex bottom 1");
        assertEquals(out, 2, count(out, "Alex message: §cThis item cannot be repaired!"));
        // An iron pickaxe at damage 0 is refused as undamaged.
        assertTrue(server.run("click Alex bottom 2").contains("Alex message: §cThis item is not damaged!"));
        String shown = server.run("show Alex");
        // Every refused item stays in its inventory slot.
        assertTrue(shown, shown.contains("Alex inventory: Inventory | 0=STONE:0 | 1=EMERALD:0 | 2=IRON_PICKAXE:0\n"));
        assertFalse(shown.contains("| 13="));
    }

    @Test
    public void nothingCanBeTakenOutOfTheGui() throws Exception {
        StandIn server = server();
        assertTrue(server.run("join Alex", "op Alex", "cmd Alex repair", "click Alex top 0").endsWith("\nAlex click cancelled\n"));
        server.run("close Alex");
        server.run(PICKED);
        // With the sword in slot 13, three clicks are cancelled: on the sword, on the Repair anvil
        // and on a damaged pickaxe. Nothing comes out and no second tool goes in.
        String out = server.run("give Alex IRON_PICKAXE 5", "click Alex top 13", "click Alex top 31",
                "click Alex bottom 0");
        assertEquals(out, 3, count(out, "Alex click cancelled"));
        String shown = server.run("show Alex");
        assertTrue(shown, shown.contains("| 13=DIAMOND_SWORD:100 |")
                && shown.contains("Alex inventory: Inventory | 0=IRON_PICKAXE:5\n"));
    }

    @Test
    public void acceptTakesTheCostAndGivesTheToolBackRepaired() throws Exception {
        StandIn server = server();
        server.run(PICKED);
        String out = server.run("click Alex top 34");
        assertTrue(out, out.contains("Alex message: §aRepaired for §6200.0") && out.contains("Alex closed: §8Repair"));
        // No SEVERE line means no error was logged during the repair.
        assertFalse(out, out.contains("SEVERE"));
        // The sword is back at damage 0, and 500 − 200 leaves 300.0.
        assertEquals("Alex open: nothing\nAlex inventory: Inventory | 0=DIAMOND_SWORD:0\nAlex balance: 300.0\n",
                server.run("show Alex"));
    }

    @Test
    public void aShortBalanceIsRefusedAndTheToolComesBackUnrepaired() throws Exception {
        StandIn server = server();
        server.run(PICKED);
        // 150 is short of 200, so the repair is refused. The GUI still closes, the sword returns
        // at damage 100 and the balance stays 150.0.
        String out = server.run("money Alex 150", "click Alex top 34");
        assertTrue(out, out.contains("Alex message: §cYou do not have enough money!") && out.contains("Alex closed"));
        assertEquals("Alex open: nothing\nAlex inventory: Inventory | 0=DIAMOND_SWORD:100\nAlex balance: 150.0\n",
                server.run("show Alex"));
    }

    @Test
    public void freeModeRepairsWithoutCharge() throws Exception {
        StandIn server = server("mode: free");
        server.run(PICKED);
        server.run("click Alex top 34");
        // In Free mode the damage goes to 0 and the balance stays 500.0.
        assertTrue(server.run("show Alex").contains("Inventory | 0=DIAMOND_SWORD:0\nAlex balance: 500.0\n"));
    }

    @Test
    public void acceptOrCancelWithNothingClosesTheGui() throws Exception {
        StandIn server = server();
        assertTrue(server.run("join Alex", "op Alex", "cmd Alex repair", "click Alex top 34").contains("Alex closed"));
        assertTrue(server.run("cmd Alex repair", "click Alex top 28").contains("Alex closed"));
    }

    @Test
    public void cancelGivesTheToolBackUnrepaired() throws Exception {
        StandIn server = server();
        server.run(PICKED);
        String out = server.run("click Alex top 28");
        // Cancel closes, gives the sword back at damage 100 and charges nothing.
        assertTrue(out, out.contains("Alex closed: §8Repair") && !out.contains("SEVERE"));
        assertEquals("Alex open: nothing\nAlex inventory: Inventory | 0=DIAMOND_SWORD:100\nAlex balance: 500.0\n",
                server.run("show Alex"));
    }

    @Test
    public void theKeepOpenSettingsKeepTheGuiOpen() throws Exception {
        // With all five keep-open settings on, none of the steps below prints a close.
        StandIn server = server("Keep-open-on-pay: true", "Keep-open-on-accept-sufficient-funds: true",
                "Keep-open-on-accept-with-nothing: true", "Keep-open-on-cancel-with-item: true",
                "Keep-open-on-cancel-with-nothing: true");
        server.run(PICKED);
        // At 0 the accept is refused and the sword stays. At 500 it is repaired for 200 and
        // returned. The next accept and cancel find nothing. The pickaxe lands in inventory slot
        // 1, is clicked in, and the last cancel returns it.
        String out = server.run("money Alex 0", "click Alex top 34", "money Alex 500", "click Alex top 34",
                "click Alex top 34", "click Alex top 28", "give Alex IRON_PICKAXE 5", "click Alex bottom 1",
                "click Alex top 28");
        assertTrue(out, out.contains("enough money") && out.contains("Repaired for §6200.0"));
        assertFalse(out.contains("closed"));
        String shown = server.run("show Alex");
        // Once the GUI is empty, Accept's lore drops the cost.
        assertTrue(shown, shown.contains("| 34=INK_SACK:10 \"§aAccept\" |") && !shown.contains("| 13="));
        // Both tools end in the inventory, the sword repaired, with 300.0 left.
        assertTrue(shown.contains("Inventory | 0=DIAMOND_SWORD:0 | 1=IRON_PICKAXE:5\nAlex balance: 300.0"));
    }

    @Test
    public void aToolWithNoRoomInTheInventoryIsDroppedOnce() throws Exception {
        // 36 stones fill the inventory after the sword went into the GUI, so a returned tool has
        // no room.
        String[] fill = new String[36];
        Arrays.fill(fill, "give Alex STONE");
        // "show Alex" ends nothing, so in that case the stop ends the GUI.
        for (String end : new String[] {"click Alex top 34", "click Alex top 28", "close Alex", "quit Alex", "kick Alex",
                "cmd console repair reload", "cmd Alex repair reload", "show Alex"}) {
            StandIn server = server();
            server.run(PICKED);
            server.run(fill);
            // The stop's output is counted too, so a second drop on shutdown would fail the test.
            String out = server.run(end) + server.stop();
            // Only accept drops the sword repaired, at damage 0; every other end drops it at 100.
            assertEquals(end + "\n" + out, 1, count(out, "world dropped: DIAMOND_SWORD:" + (end.endsWith("34") ? 0 : 100)));
        }
    }

    @Test
    public void closingTheGuiGivesTheToolBack() throws Exception {
        StandIn server = server();
        server.run(PICKED);
        server.run("close Alex");
        assertTrue(server.run("show Alex").contains("Alex inventory: Inventory | 0=DIAMOND_SWORD:100\n"));
    }

    @Test
    public void repairNameOpensTheGuiForThatPlayer() throws Exception {
        StandIn server = server();
        server.run("join Alex", "join Bob", "join Carl", "perm Bob guirepair.repair.other");
        // guirepair.repair.other lets Bob open the GUI for Alex, and it opens for Alex.
        assertTrue(server.run("cmd Bob repair Alex").startsWith("Alex opened: §8Repair"));
        assertEquals("Carl" + NO_PERMISSION + "\n", server.run("cmd Carl repair Alex"));
        // The console needs no permission to open it for Carl.
        assertTrue(server.run("cmd console repair Carl").startsWith("Carl opened: §8Repair"));
        // A tool left in the GUI that is open comes back once, and the new GUI starts empty.
        server.run("perm Alex guirepair.repair", "give Alex DIAMOND_SWORD 10");
        for (String command : new String[] {"cmd console repair Alex", "cmd Bob repair Alex", "cmd Alex repair"}) {
            String shown = server.run("click Alex bottom 0", command, "show Alex");
            assertTrue(shown, count(shown, "DIAMOND_SWORD") == 1 && shown.contains("Inventory | 0=DIAMOND_SWORD:10\n"));
        }
    }

    @Test
    public void repairNameForSomeoneNotOnline() throws Exception {
        StandIn server = server();
        server.run("join Bob", "join Carl", "perm Bob guirepair.repair.other");
        assertEquals("console message: §4Player not found!\n", server.run("cmd console repair Nobody"));
        assertEquals("Bob message: §4Player not found!\n", server.run("cmd Bob repair Nobody"));
        // Carl lacks the permission and gets that refusal, not Player not found.
        assertEquals("Carl" + NO_PERMISSION + "\n", server.run("cmd Carl repair Nobody"));
    }

    @Test
    public void reloadReadsTheFileAgainAndGivesEachToolBackOnce() throws Exception {
        StandIn server = server();
        server.run(PICKED);
        // The title is changed in the file on disk while the plugin runs.
        String edited = server.config().replace("name: '&8Repair'", "name: '&2Forge'");
        Files.write(server.config.toPath(), edited.getBytes(StandardCharsets.UTF_8));
        String out = server.run("join Bob", "perm Bob guirepair.reload", "cmd Bob repair reload");
        // Reload closes Alex's GUI, still under the old title, and the sword comes back once.
        assertTrue(out, out.contains("Alex closed: §8Repair") && out.contains("Bob" + RELOADED));
        assertEquals(1, count(server.run("show Alex"), "DIAMOND_SWORD:100"));
        // The next GUI uses the title read by reload.
        assertTrue(server.run("cmd Alex repair", "click Alex bottom 0").startsWith("Alex opened: §2Forge"));
        out = server.run("cmd console repair reload");
        assertTrue(out, out.contains("Alex closed: §2Forge") && out.contains("console" + RELOADED));
        assertEquals(1, count(server.run("show Alex"), "DIAMOND_SWORD:100"));
        // After joining again, Bob is refused, so the guirepair.reload given before no longer
        // applies.
        assertEquals("Bob" + NO_PERMISSION + "\n", server.run("join Bob", "cmd Bob repair reload"));
    }

    @Test
    public void helpListsWhatTheSenderMayUse() throws Exception {
        StandIn server = server();
        String out = server.run("cmd console repair help");
        assertTrue(out, out.contains("console message: §6/repair <player>: §fOpen GUIRepair\n")
                && out.contains("console message: §6/repair reload: §fReload config file\n"));
        assertEquals("Bob" + NO_PERMISSION + "\n", server.run("join Bob", "cmd Bob repair help"));
        // guirepair.help alone gives no entries, only No commands to use.
        assertTrue(server.run("perm Bob guirepair.help", "cmd Bob repair help").endsWith("Bob message: §cNo commands to use\n"));
        out = server.run("perm Bob guirepair.reload", "cmd Bob repair help");
        // With guirepair.reload as well, Bob gets two lines, ending with the reload entry worded
        // Reload config, where the console's entry reads Reload config file.
        assertTrue(out, out.endsWith("Bob message: §6/repair reload: §fReload config\n") && count(out, "Bob message") == 2);
        // An op gets five help messages.
        assertEquals(5, count(server.run("join Alex", "op Alex", "cmd Alex repair help"), "Alex message"));
    }

    @Test
    public void leavingGivesTheToolBackOnce() throws Exception {
        StandIn server = server();
        server.run(PICKED);
        // Quitting gives the sword back, and it is still there after rejoining.
        server.run("quit Alex", "join Alex");
        assertTrue(server.run("show Alex").contains("Alex inventory: Inventory | 0=DIAMOND_SWORD:100\n"));
        // The same holds for a kick.
        server.run("op Alex", "cmd Alex repair", "click Alex bottom 0", "kick Alex", "join Alex");
        assertTrue(server.run("show Alex").contains("Alex inventory: Inventory | 0=DIAMOND_SWORD:100\n"));
    }

    @Test
    public void stoppingGivesTheToolBackOnceAndSavesTheConfig() throws Exception {
        StandIn server = server();
        server.run(PICKED);
        assertTrue(server.config.delete());
        // Stopping closes the open GUI.
        assertTrue(server.stop().contains("Alex closed: §8Repair"));
        assertTrue(server.run("show Alex").contains("Alex inventory: Inventory | 0=DIAMOND_SWORD:100\n"));
        // The stop writes config.yml again after its deletion, with the default mode spelled
        // Times.
        assertTrue(server.config().contains("mode: Times"));
    }
}
