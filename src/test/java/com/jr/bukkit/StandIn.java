package com.jr.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import standin.StandInServer;

/** Runs the plugin on the stand-in server, as stubs/server does, and gives back what it prints. */
class StandIn {
    /** Alex, an op with 500 and a sword at damage 100, opens the repair GUI and picks the sword. */
    static final String[] PICKED = {"join Alex", "op Alex", "give Alex DIAMOND_SWORD 100", "money Alex 500",
        "cmd Alex repair", "click Alex bottom 0"};

    final File config;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final StandInServer server;

    /** Config lines, when given, stand in config.yml before the start; the defaults fill the rest. */
    StandIn(File folder, boolean vault, String... configLines) throws Exception {
        config = new File(folder, "plugins/GUIRepair/config.yml");
        if (configLines.length > 0) {
            config.getParentFile().mkdirs();
            Files.write(config.toPath(), String.join("\n", configLines).getBytes(StandardCharsets.UTF_8));
        }
        for (Map<?, ?> state : Arrays.asList(GUIRepair.itemCheck, GUIRepair.config, GUIRepair.tool,
                GUIRepair.cname, GUIRepair.cprice)) {
            state.clear();
        }
        server = new StandInServer(folder, new PrintStream(printed, true, "UTF-8"));
        server.start(vault);
    }

    StandIn(File folder, String... configLines) throws Exception {
        this(folder, true, configLines);
    }

    /** All printed so far. */
    String printed() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Carries out the lines and gives back what they printed. */
    String run(String... lines) {
        int from = printed().length();
        for (String line : lines) {
            server.line(line);
        }
        return printed().substring(from);
    }

    String stop() {
        int from = printed().length();
        server.stop();
        return printed().substring(from);
    }

    String config() throws IOException {
        return new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
