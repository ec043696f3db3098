/*
 * Exercises the /gp subcommands and /gpt against one fixture: ann and bob online in world, ann
 * owning plot #1 at the origin with the default radius 50, so it spans -50 to 50 on x and z. Each
 * test asserts the exact lines a command prints, as returned by type, which keeps only lines
 * printed on the test thread.
 */
package de.fenmenex.plots;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlotCommandsTest extends ConsoleTest {

    /**
     * Runs after the base class empties the plugin folder, so plot #1 is the only plot on disk
     * when each test begins.
     */
    @BeforeEach
    void annClaimsAtTheOrigin() throws Exception {
        start();
        type("join ann world 0 64 0", "join bob world 0 64 10", "ann /gp claim");
    }

    @Test
    void claimNumbersOneAboveTheHighestRefusesOverlapAndSavesAtOnce() throws Exception {
        // The plot is already in plots.json without a stop, so a claim is saved at once.
        assertTrue(Files.readString(FOLDER.resolve("plots.json")).contains("\"centerX\": 0"));
        // Centres 100 apart with radius 50 give x ranges -50..50 and 50..150, which share x = 50,
        // so this counts as overlap.
        assertEquals(List.of("[ann] This area overlaps with an existing plot!"), type("move ann 100 64 100", "ann /gp claim"));
        // At x = 101 the ranges -50..50 and 51..151 no longer touch, so this claim succeeds as #2;
        // removing #1 then leaves #2 as the highest number.
        type("move ann 101 64 0", "ann /gp claim", "move ann 0 64 0", "ann /gp remove", "move ann 0 64 500");
        // The new plot gets 2+1 = 3, one above the highest left, not the freed number 1; 101 =
        // 2*50+1 blocks, and the z range is 500 ± 50.
        assertEquals(List.of("[ann] Plot #3 claimed! (101x101 blocks)", "[ann] Center: world 0, 500",
                "[ann] Protected area: -50,450 to 50,550"), type("ann /gp claim"));
    }

    @Test
    void removeIsForTheOwnerOnThePlotAndClearsThePlotTime() {
        assertEquals(List.of("[bob] This is not your plot! (Owner: ann)"), type("bob /gp remove"));
        // z = 51 is one block past the plot's edge at 50.
        assertEquals(List.of("[ann] You are not standing on a plot!"), type("move ann 0 64 51", "ann /gp remove"));
        type("move ann 0 64 0", "ann /gp time dusk");
        // Removing a plot whose time was overridden first sends the owner a
        // ClearEditorTimeOverride.
        assertEquals(List.of("[ann] <- ClearEditorTimeOverride{}", "[ann] Plot #1 removed!"), type("ann /gp remove"));
        assertEquals(List.of("[ann] You have no plots. Use /gp claim to create one!"), type("ann /gp list"));
    }

    @Test
    void trustTellsBothAndRefusesUnknownSelfTwiceAndNonOwners() {
        // The name is matched ignoring case, and messages use the stored lower-case name.
        assertEquals(List.of("[ann] bob is now trusted on plot #1!", "[bob] ann trusted you on their plot #1!"), type("ann /gp trust BOB"));
        assertEquals(List.of("[ann] bob is already trusted on this plot!"), type("ann /gp trust bob"));
        assertEquals(List.of("[ann] You can't trust yourself!"), type("ann /gp trust ann"));
        assertEquals(List.of("[ann] Player 'dave' not found (must be online)!"), type("ann /gp trust dave"));
        assertEquals(List.of("[bob] This is not your plot! (Owner: ann)"), type("bob /gp trust ann"));
        assertEquals(List.of("[ann] Usage: /gp trust <player>"), type("ann /gp trust"));
    }

    @Test
    void untrustGoesByTheStoredNameIgnoringCase() {
        type("ann /gp trust bob");
        assertEquals(List.of("[ann] 'dave' is not trusted on this plot!"), type("ann /gp untrust dave"));
        assertEquals(List.of("[ann] bob removed from plot #1!"), type("ann /gp untrust BOB"));
        // Only the final info line, the trust verdict, is checked.
        assertEquals("[bob] You are NOT trusted on this plot.", last(type("bob /gp info")));
    }

    @Test
    void listShowsPlotsInNumberOrderWithWeatherAndTrusted() {
        type("ann /gp trust bob", "ann /gp weather rain", "move ann 500 64 0", "ann /gp claim");
        // A plot without weather or trusted players prints only its number, world and centre;
        // weather is shown by its asset name.
        assertEquals(List.of("[ann] === Your Plots (2/3) ===", "[ann]   #1 - world (0, 0) [Weather: Zone1_Rain] [Trusted: bob]",
                "[ann]   #2 - world (500, 0)", "[ann] Use /gpt <number> to teleport to a plot."), type("ann /gp list"));
    }

    @Test
    void infoTellsOwnerTrustedAndStrangerApart() {
        type("join cat world 5 64 5", "ann /gp trust bob");
        assertEquals(List.of("[ann] === Plot Info ===", "[ann] Owner: ann (Plot #1)", "[ann] World: world", "[ann] Center: 0, 0",
                "[ann] Area: -50,-50 to 50,50 (101x101)", "[ann] Weather: natural (no override)", "[ann] Trusted: bob",
                "[ann] This is YOUR plot."), type("ann /gp info"));
        assertEquals("[bob] You are trusted on this plot.", last(type("bob /gp info")));
        assertEquals("[cat] You are NOT trusted on this plot.", last(type("cat /gp info")));
        assertEquals(List.of("[cat] You are not standing on a plot."), type("move cat 60 64 0", "cat /gp info"));
    }

    @Test
    void gptMovesToThePlotCentreInAnyWorldAndRefusesUnknownNumbers() {
        // The teleport lands at the plot centre's block middle, 0.5 and 0.5, at height 64,
        // wherever ann stood.
        assertEquals(List.of("[ann] Teleported to plot #1!", "ann teleported to world 0.5 64.0 0.5"), type("move ann 30 80 30", "ann /gpt 1"));
        // After joining lobby ann is in another world, and /gpt still moves her back to world.
        assertEquals(List.of("[ann] Teleported to plot #1!", "ann teleported to world 0.5 64.0 0.5"), type("join ann lobby 9 9 9", "ann /gpt 1"));
        assertEquals(List.of("[ann] Plot #2 not found! Use /gp list to see your plots."), type("ann /gpt 2"));
        // A non-numeric argument gets the usage line, not a not-found message.
        assertEquals(List.of("[ann] Usage: /gpt <number>"), type("ann /gpt one"));
    }

    /**
     * Returns the last line; the list must not be empty.
     */
    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }
}
