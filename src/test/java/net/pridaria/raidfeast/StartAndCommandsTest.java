/*
 * Checks what enabling writes to disk and to the log, and how the command answers and
 * tab-completes. Every label in LABELS gets the same checks on the jar's default config.
 */
package net.pridaria.raidfeast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartAndCommandsTest extends PluginTest {
    /**
     * Three labels that must all reach the plugin as executor.
     */
    private static final String[] LABELS = {"rf", "raidfeast", "raidfeast:rf"};

    @Test
    void startWritesTheDefaultConfigBindsTheCommandsAndLogsEnableAndDisable() throws Exception {
        start(null);

        try (InputStream jarDefault = RaidFeast.class.getClassLoader().getResourceAsStream("config.yml")) {
            // The written config.yml must equal the jar's copy, read as text.
            assertEquals(new String(jarDefault.readAllBytes()), Files.readString(new File(pluginsFolder, "RaidFeast/config.yml").toPath()));
        }
        for (String label : LABELS) {
            assertSame(plugin, server.getPluginCommand(label).getExecutor(), label);
        }
        // bStats writes its own config, with a server id, under the plugins folder.
        assertTrue(Files.readString(new File(pluginsFolder, "bStats/config.yml").toPath()).contains("serverUuid"));
        assertTrue(log.get(0).startsWith("INFO > ENABLED"), log.toString());

        stop();
        // After stop, the disable message is the second record.
        assertTrue(log.get(1).startsWith("INFO > DISABLED"), log.toString());
    }

    @Test
    void commandsGiveTheListTheInfoOrTheUsage() throws Exception {
        start(null);

        for (String label : LABELS) {
            // The replies are read by position: the list, then the info for HELP in capitals, then
            // the usage with the label as typed.
            server.dispatchCommand(player, label);
            server.dispatchCommand(player, label + " HELP");
            server.dispatchCommand(player, label + " nope");
            List<String> messages = player.getMessages();
            assertTrue(messages.get(0).contains("Commands:\n\n\u00A77/rf help"), messages.get(0));
            assertTrue(messages.get(1).contains("The plugin does not have any other commands yet."), messages.get(1));
            assertEquals("/" + label + " [help]", messages.get(2));
            // Clearing makes the next label's replies start at index 0.
            messages.clear();
        }
    }

    @Test
    void tabCompletionOffersHelpForItsStartOnly() throws Exception {
        start(null);

        for (String label : LABELS) {
            // "He" completes to help regardless of case, "x" matches nothing, and a second
            // argument gets no offers.
            assertEquals(List.of("help"), server.getPluginCommand(label).tabComplete(player, label, new String[] {"He"}));
            assertEquals(List.of(), server.getPluginCommand(label).tabComplete(player, label, new String[] {"x"}));
            assertEquals(List.of(), server.getPluginCommand(label).tabComplete(player, label, new String[] {"help", ""}));
        }
    }
}
