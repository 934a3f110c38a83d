/*
 * Checks the config menu that "repair config" opens, by feeding text lines to a fresh StandIn
 * server and matching what it prints and what it writes to config.yml. Each printed line names the
 * player and the event, and an inventory is printed as slot=MATERIAL:data "name" [lore] entries.
 * Most tests start with OPEN, click slots of the top inventory or answer a chat prompt, and then
 * read the page back with "show", which prints "open:" where a newly opened page prints "opened:".
 * One player holds the menu at a time, and a title or price prompt keeps that hold while the menu
 * is closed, until the player leaves.
 */
package com.jr.bukkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigMenuTest {
    /**
     * Alex gets only guirepair.config and is not an op, so the menu opens on that permission
     * alone.
     */
    private static final String[] OPEN = {"join Alex", "perm Alex guirepair.config", "cmd Alex repair config"};
    private static final String MENU = "§6§lGUIRepair Config";
    /**
     * This is the price page as printed, up to the opening quote of slot 4's name. Tests append
     * the expected price and a closing quote, so PRICE_PAGE + "0.2\"" matches 0.2 exactly and
     * fails on 0.25. Slots 0 to 3 lower the price by 100, 10, 1 and 0.1.
     */
    private static final String PRICE_PAGE = "§6§lGUIRepair Config | 0=INK_SACK:1 \"§c§l§o-100.0\" [§a§lCLICK TO LOWER]"
            + " | 1=INK_SACK:1 \"§c§l§o-10.0\" [§a§lCLICK TO LOWER] | 2=INK_SACK:1 \"§c§l§o-1.0\" [§a§lCLICK TO LOWER]"
            + " | 3=INK_SACK:1 \"§c§l§o-0.1\" [§a§lCLICK TO LOWER] | 4=INK_SACK:10 \"§b§l§o";
    /**
     * Printed to a player who asks for the menu while someone else holds it; tests put the name in
     * front.
     */
    private static final String BUSY = " message: §cSomeone is setting the config\n";

    /**
     * JUnit makes a new instance and folder for every test, so a config.yml written by one test is
     * never read by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Any lines given are written as config.yml before the start, and StandIn clears the plugin's
     * static maps, so holds and prompts from an earlier test are gone.
     */
    private StandIn server(String... config) throws Exception {
        return new StandIn(folder.newFolder(), config);
    }

    @Test
    public void configOpensTheMenu() throws Exception {
        // The main page's lore shows the current title, mode and price, here the defaults, with
        // price 2.0 printed as 2.
        assertEquals("Alex opened: " + MENU + " | 0=ANVIL:0 \"§a§lChange Title\" [§8Repair]"
                + " | 1=EMERALD:0 \"§a§lMode\" [Times] | 2=NAME_TAG:0 \"§a§lPrice\" [2]"
                + " | 8=BARRIER:0 \"§4§lCLOSE\" [Close config]\n", server().run(OPEN));
    }

    @Test
    public void theMenuIsForOnePlayerWithThePermissionAtATime() throws Exception {
        StandIn server = server();
        server.run(OPEN);
        // Bob is an op and is still refused, so the hold wins over any permission.
        assertEquals("Bob" + BUSY, server.run("join Bob", "op Bob", "cmd Bob repair config"));
        assertEquals("Carl message: §cYou do not have permission!\n", server.run("join Carl", "cmd Carl repair config"));
        assertEquals("console message: §cYou cannot use in console\n", server.run("cmd console repair config"));
        // Change Title closes the menu to wait for chat, yet Bob is still refused below: the hold
        // lasts through the prompt.
        server.run("click Alex top 0");
        assertEquals("Bob" + BUSY, server.run("cmd Bob repair config"));
    }

    @Test
    public void changeTitleTakesTheNextChatLine() throws Exception {
        StandIn server = server();
        server.run(OPEN);
        String out = server.run("click Alex top 0");
        assertTrue(out, out.startsWith("Alex message: §6Enter your new title name\nAlex closed: " + MENU));
        // & codes are translated, so &2Forge shows as §2Forge in the message and in the Change
        // Title lore.
        out = server.run("chat Alex &2Forge");
        // The answering line is taken by the plugin and never reaches chat.
        assertFalse(out, out.contains("Alex chat"));
        assertTrue(out, out.contains("Alex message: §aNew title name §f§2Forge§a!")
                && out.contains("Alex opened: " + MENU + " | 0=ANVIL:0 \"§a§lChange Title\" [§2Forge]"));
        // The title is saved as typed, & codes included.
        assertTrue(server.config().contains("name: '&2Forge'"));
        // Only one line is taken; after that, Alex chats as usual.
        assertEquals("Alex chat: hello\n", server.run("chat Alex hello"));
        // OPEN gave Alex only guirepair.config, so op is added before /repair, and the close frees
        // the menu first.
        out = server.run("close Alex", "op Alex", "give Alex DIAMOND_SWORD 100", "money Alex 500", "cmd Alex repair",
                "click Alex bottom 0", "click Alex top 34");
        // The repair GUI takes the new title. The cost follows the default Times mode: price 2.0 ×
        // damage 100 = 200.0.
        assertTrue(out, out.contains("Alex opened: §2Forge") && out.contains("Repaired for §6200.0"));
    }

    @Test
    public void aTitleOver32CharactersIsRefusedAndTheNextLineTried() throws Exception {
        StandIn server = server();
        server.run(OPEN);
        server.run("click Alex top 0");
        // Bob's chat passes through while Alex is prompted, so only the prompted player's lines
        // are taken.
        assertEquals("Bob chat: hi\n", server.run("join Bob", "chat Bob hi"));
        String out = server.run("chat Alex 123456789012345678901234567890123");
        assertTrue(out, out.startsWith("Alex message: §4Title name cannot more than 32 characters\nAlex opened: " + MENU));
        // The prompt stays live after a refusal, and exactly 32 characters is accepted, so the
        // limit is inclusive.
        assertTrue(server.run("chat Alex 12345678901234567890123456789012").contains("New title name"));
    }

    @Test
    public void modeSetsTheModeAndTheNextRepairPricesByIt() throws Exception {
        StandIn server = server();
        server.run(OPEN);
        server.run("click Alex top 1");
        // The mode page has Times, Fixed and Free at slots 3 to 5 and Back at 8. The mode in use
        // shows §4§lUsing in place of its description.
        assertTrue(server.run("show Alex").startsWith("Alex open: " + MENU + " | 3=INK_SACK:5 \"§5§lTimes\" [§4§lUsing]"
                + " | 4=INK_SACK:10 \"§a§lFixed\" [Fix your price] | 5=INK_SACK:12 \"§b§lFree\" [Free]"
                + " | 8=ARROW:0 \"§4§lBACK\" [Back to main]\n"));
        assertTrue(server.run("click Alex top 4").startsWith("Alex message: §aMode set!"));
        assertTrue(server.run("show Alex").contains("| 3=INK_SACK:5 \"§5§lTimes\" [Multiply your price with durability]"
                + " | 4=INK_SACK:10 \"§a§lFixed\" [§4§lUsing] |"));
        // The mode is saved at once, before any close, and in lower case.
        assertTrue(server.config().contains("mode: fixed"));
        server.run("click Alex top 8");
        // Back returns to the main page, whose Mode lore now reads fixed.
        assertTrue(server.run("show Alex").contains("| 1=EMERALD:0 \"§a§lMode\" [fixed] |"));
        server.run("close Alex", "op Alex", "give Alex DIAMOND_SWORD 100", "cmd Alex repair", "click Alex bottom 0");
        // In Fixed mode the cost is the price alone, 2.0, whatever the damage; the same sword
        // costs 200.0 in Times.
        assertTrue(server.run("show Alex").contains("\"§aAccept\" [§7Cost: §62.0]"));
    }

    @Test
    public void modeLeavesTheModeInUseAndSwitchesBetweenTheOthers() throws Exception {
        StandIn server = server("mode: free");
        server.run(OPEN);
        // With free in use, neither opening the mode page nor clicking Free prints more than the
        // cancelled click, so the mode in use cannot be picked again.
        assertEquals("Alex click cancelled\nAlex click cancelled\n", server.run("click Alex top 1", "click Alex top 5"));
        assertTrue(server.run("click Alex top 3").contains("Mode set!"));
        assertTrue(server.run("show Alex").contains("| 3=INK_SACK:5 \"§5§lTimes\" [§4§lUsing]"
                + " | 4=INK_SACK:10 \"§a§lFixed\" [Fix your price] | 5=INK_SACK:12 \"§b§lFree\" [Free] |"));
        assertTrue(server.config().contains("mode: times"));
    }

    @Test
    public void priceStepsKeepOneDecimal() throws Exception {
        StandIn server = server("price: 0.2");
        server.run(OPEN);
        server.run("click Alex top 2");
        assertTrue(server.run("show Alex").startsWith("Alex open: " + PRICE_PAGE + "0.2\""));
        server.run("click Alex top 5");
        // As doubles, 0.2 + 0.1 is 0.30000000000000004, yet 0.3 is shown, so each step rounds to
        // one decimal.
        assertTrue(server.run("show Alex").startsWith("Alex open: " + PRICE_PAGE + "0.3\""));
        server.run("close Alex");
        // The stepped price is saved when the menu closes.
        assertTrue(server.config().contains("price: 0.3"));
    }

    @Test
    public void priceStepsNeverGoBelowZero() throws Exception {
        StandIn server = server("price: 0.2");
        server.run(OPEN);
        // Traced from 0.2: the first click opens the price page. The -1.0 step would give -0.8 and
        // is refused. Two -0.1 steps give 0.1 and then 0, and the last -0.1 is refused. That makes
        // two refusals and leaves a price of 0.
        String out = server.run("click Alex top 2", "click Alex top 2", "click Alex top 3", "click Alex top 3",
                "click Alex top 3");
        assertEquals(out, 2, StandIn.count(out, "Alex message: §4The price too low"));
        // Zero is printed as 0, with no decimal.
        assertTrue(server.run("show Alex").startsWith("Alex open: " + PRICE_PAGE + "0\""));
    }

    @Test
    public void priceStepsAndATypedPriceWorkWhereTheDecimalSeparatorIsAComma() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, yet the asserts expect a dot, so the
        // price is not formatted or parsed by the default locale; the finally restores the locale
        // for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            StandIn server = server("price: 2.5");
            server.run(OPEN);
            server.run("click Alex top 2", "click Alex top 5");
            assertTrue(server.run("show Alex").startsWith("Alex open: " + PRICE_PAGE + "2.6\""));
            // A left click on slot 4 prompts for a typed price. 12.34 is read with its dot and
            // kept as 12.3, and a shift-left click goes back to the main page.
            server.run("click Alex top 4", "chat Alex 12.34", "click Alex top 4 SHIFT_LEFT");
            assertTrue(server.config().contains("price: 12.3"));
            assertTrue(server.run("click Alex top 2", "show Alex").contains(PRICE_PAGE + "12.3\""));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void thePriceDisplaySetsZeroOrGoesBack() throws Exception {
        StandIn server = server();
        server.run(OPEN);
        // A right click on the price display sets 0 and saves it at once as 0.0.
        server.run("click Alex top 2", "click Alex top 4 RIGHT");
        assertTrue(server.run("show Alex").startsWith("Alex open: " + PRICE_PAGE + "0\""));
        assertTrue(server.config().contains("price: 0.0"));
        server.run("click Alex top 4 SHIFT_LEFT");
        assertTrue(server.run("show Alex").contains("| 2=NAME_TAG:0 \"§a§lPrice\" [0] |"));
    }

    @Test
    public void aTypedPriceIsRoundedAndSaved() throws Exception {
        StandIn server = server();
        server.run(OPEN);
        String out = server.run("click Alex top 2", "click Alex top 4");
        // This prompt comes after the close, the reverse of the title prompt's order.
        assertTrue(out, out.contains("Alex closed: " + MENU + "\nAlex message: §6Enter your new price\n"));
        out = server.run("chat Alex twelve");
        // A price with letters is refused, and the page reopens with the old price 2 while the
        // prompt stays live.
        assertTrue(out, out.startsWith("Alex message: §4Your price is contain word(s) !\nAlex opened: " + PRICE_PAGE + "2\""));
        // A negative price is refused without reopening the page.
        assertEquals("Alex message: §4The price too low\n", server.run("chat Alex -3"));
        out = server.run("chat Alex 12.34");
        assertTrue(out, out.startsWith("Alex message: §aNew price §f12.3\n") && out.contains("opened: " + PRICE_PAGE + "12.3\""));
        assertTrue(server.config().contains("price: 12.3"));
        // After an accepted price, chat is ordinary again.
        assertEquals("Alex chat: 5\n", server.run("chat Alex 5"));
    }

    @Test
    public void closingTheMenuSavesTheConfigAndFreesTheMenu() throws Exception {
        StandIn server = server();
        server.run(OPEN);
        // Slot 6 raises 2.0 by 1.0. Shift-left goes back to the main page, and config.yml still
        // holds 2.0.
        server.run("click Alex top 2", "click Alex top 6", "click Alex top 4 SHIFT_LEFT");
        assertTrue(server.config().contains("price: 2.0"));
        // Slot 8 on the main page closes the menu, which saves the stepped 3.0.
        assertTrue(server.run("click Alex top 8").contains("Alex closed: " + MENU));
        assertTrue(server.config().contains("price: 3.0"));
        assertTrue(server.run("join Bob", "op Bob", "cmd Bob repair config").startsWith("Bob opened: " + MENU));
        server.run("close Bob");
        assertTrue(server.run("cmd Alex repair config").startsWith("Alex opened: " + MENU));
    }

    @Test
    public void leavingWhileAValueIsAwaitedClearsTheWait() throws Exception {
        StandIn server = server();
        server.run(OPEN);
        // Quitting while prompted ends the prompt, so after rejoining, Alex's chat goes through.
        server.run("click Alex top 0", "quit Alex", "join Alex");
        assertEquals("Alex chat: hi\n", server.run("chat Alex hi"));
        // A kick during a price prompt frees the menu, so Carl can open it.
        server.run("join Bob", "op Bob", "cmd Bob repair config", "click Bob top 2", "click Bob top 4", "kick Bob");
        assertTrue(server.run("join Carl", "op Carl", "cmd Carl repair config").startsWith("Carl opened: " + MENU));
    }
}
