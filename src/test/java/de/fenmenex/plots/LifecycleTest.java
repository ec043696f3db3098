/*
 * Checks the plugin's whole lifecycle through console lines: start prints a setup summary and
 * writes a commented config.json, stop unregisters its packet filters and tasks while claimed
 * plots survive a restart, an unparseable plots.json is moved aside rather than overwritten, a
 * present config is read and obeyed, and a bare /gp prints the help. Each test calls start itself,
 * since the base class only empties the plugin folder before each test.
 */
package de.fenmenex.plots;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LifecycleTest extends ConsoleTest {

    @Test
    void startWritesDefaultsAndRegistersEverything_stopUndoesItAndKeepsPlots() throws Exception {
        start();
        // The setup summary must be the very first line printed after start, since the test reads
        // index 0.
        assertEquals("FenmenexPlots 8.0.0 set up: [gp, gpt] commands, 5 systems, 1 packet filters, 2 scheduled tasks", printed.get(0));
        String config = Files.readString(FOLDER.resolve("config.json"));
        assertTrue(config.contains("\"_guide_plotRadius\"") && config.contains("\"plotRadius\": 50")
                && config.contains("\"maxPlots\": 3") && config.contains("\"allowedWorlds\": []"), config);

        type("join ann world 0 64 0", "ann /gp claim");
        stop();
        // The last line printed by stop is its summary; zero filters and tasks means each one
        // registered at start was removed again.
        assertEquals("Stopped: 0 packet filters, 0 scheduled tasks", printed.get(printed.size() - 1));

        // Starting again in the same test makes the plugin read the plots.json that the first
        // run's claim wrote, so the listing proves the plot was kept.
        start();
        assertTrue(type("join ann world 0 64 0", "ann /gp list").contains("[ann]   #1 - world (0, 0)"));
    }

    @Test
    void plotsFileThatCannotBeReadIsKeptAsideNotOverwritten() throws Exception {
        Files.createDirectories(FOLDER);
        // The JSON is cut off mid-object, so it cannot be parsed.
        Files.writeString(FOLDER.resolve("plots.json"), "[{\"ownerName\": \"ann\",");
        start();
        // A claim forces a save; the assertion then shows the unreadable text was kept unchanged
        // in plots.json.broken.
        type("join bob world 0 64 0", "bob /gp claim");
        assertEquals("[{\"ownerName\": \"ann\",", Files.readString(FOLDER.resolve("plots.json.broken")));
    }

    @Test
    void presentConfigIsReadAndWrittenBackNormalised() throws Exception {
        Files.createDirectories(FOLDER);
        Files.writeString(FOLDER.resolve("config.json"), "{\"plotRadius\": 5, \"maxPlots\": 1, \"allowedWorlds\": [\"arena\"]}");
        start();
        String config = Files.readString(FOLDER.resolve("config.json"));
        assertTrue(config.contains("\"_guide_maxPlots\"") && config.contains("\"plotRadius\": 5"), config);

        assertEquals(List.of("[ann] Plots are not allowed in this world! (world)", "[ann] Allowed worlds: arena"),
                type("join ann world 0 64 0", "ann /gp claim"));
        // plotRadius 5 gives 2*5+1 = 11 blocks a side.
        assertEquals("[bob] Plot #1 claimed! (11x11 blocks)", type("join bob arena 0 64 0", "bob /gp claim").get(0));
        // bob's second claim is 100 blocks away, far clear of his 11-block plot, so the refusal
        // comes from maxPlots 1 rather than overlap.
        assertEquals(List.of("[bob] You already have 1 plots! Remove one first with /gp remove"),
                type("move bob 100 64 0", "bob /gp claim"));
    }

    @Test
    void gpAloneShowsTheHelp() throws Exception {
        start();
        List<String> help = type("join ann world 0 64 0", "ann /gp");
        // The help is 16 lines, from the version header to the /gpt usage line.
        assertEquals(16, help.size());
        assertEquals("[ann] === FenmenexPlots v8.0.0 ===", help.get(0));
        assertEquals("[ann] /gpt <number> - Teleport to your plot", help.get(15));
    }
}
