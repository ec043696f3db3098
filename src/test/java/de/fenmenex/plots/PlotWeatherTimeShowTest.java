/*
 * Tests per-plot weather, time and border display: a setting is sent as packets to each player
 * standing on the plot, the world's or server's own updates are held back from them while they
 * stay, and the setting is replayed when a player steps onto the plot or rejoins and cleared when
 * they leave or the override is removed. Packets print as "[player] <- Type{...}" lines. Some are
 * printed by the plugin's scheduled tasks rather than by the typed command, which is why those are
 * waited for with await instead of read from type's result.
 */
package de.fenmenex.plots;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlotWeatherTimeShowTest extends ConsoleTest {
    /**
     * The exact packet text ann receives for /gp time dusk, compared whole.
     */
    private static final String DUSK = "<- UpdateEditorTimeOverride{gameTime=InstantData[seconds=-62135532000, nanos=0], paused=true}";

    @BeforeEach
    void annClaimsAndBobStandsOff() throws Exception {
        start();
        type("join ann world 0 64 0", "join bob world 200 64 0", "ann /gp claim");
    }

    @Test
    void plotWeatherReachesEveryoneOnThePlotAndHoldsBackTheWorlds() throws Exception {
        // Entry 5 of the list output maps the short name rain to its asset name.
        assertEquals("[ann]   rain -> Zone1_Rain", type("ann /gp weather list").get(5));
        assertEquals(List.of("[bob] You are not standing on a plot!"), type("bob /gp weather rain"));
        assertEquals(List.of("[ann] Unknown weather type: 'hail'!", "[ann] Use '/gp weather list' to see available types."),
                type("ann /gp weather hail"));
        // Marks where await starts searching, so only lines printed after this point count.
        int from = printed.size();
        // The weather name is matched ignoring case and stored in lower case, as the plots.json
        // check shows.
        assertEquals("[ann] Plot #1 weather set to: zone1_storm", type("ann /gp weather ZONE1_Storm", "move bob 10 64 0").get(0));
        assertTrue(Files.readString(FOLDER.resolve("plots.json")).contains("\"weather\": \"zone1_storm\""));
        // Both packets come from a task: ann gets one as the player on the plot, and bob gets one
        // once his move puts him on it.
        await(from, "[ann] <- UpdateWeather{weatherIndex=6,");
        await(from, "[bob] <- UpdateWeather{weatherIndex=6,");
        assertEquals(List.of("[bob] This is not your plot! (Owner: ann)"), type("bob /gp weather rain"));
        // The empty result shows the world's weather change reaches neither player while both
        // stand on the overridden plot.
        assertEquals(List.of(), type("weather world Zone1_Sunny"));

        from = printed.size();
        type("move bob 200 64 0");
        // Stepping off the plot makes the task send bob a weather packet again.
        await(from, "[bob] <- UpdateWeather{weatherIndex=1,");
        // Clearing sends ann a weather packet at once, on the command thread, with a transition
        // time of 1.0.
        assertEquals(List.of("[ann] <- UpdateWeather{weatherIndex=1, transitionTime=1.0}",
                "[ann] Weather override removed from plot #1. Natural weather restored."), type("ann /gp weather clear"));
    }

    @Test
    void plotWeatherReadBackFromPlotsJsonAppliesAgain() throws Exception {
        type("ann /gp weather snow");
        // Stopping and starting again means the weather can only come back from plots.json.
        stop();
        start();
        int from = printed.size();
        type("join ann world 0 64 0");
        // Joining on the plot is enough for the stored weather to be sent.
        await(from, "[ann] <- UpdateWeather{weatherIndex=7,");
    }

    @Test
    void plotWeatherAndTimeAreSentAgainToAPlayerWhoReconnectsOnThePlot() throws Exception {
        type("ann /gp weather rain", "ann /gp time dusk");
        // Waiting from index 0 makes sure the weather reached ann before she leaves, so the later
        // packet must come from the rejoin.
        await(0, "[ann] <- UpdateWeather{weatherIndex=4,");
        type("leave ann");
        int from = printed.size();
        type("join ann world 0 64 0");
        await(from, "[ann] <- UpdateWeather{weatherIndex=4,");
        await(from, "[ann] " + DUSK);
    }

    @Test
    void plotTimeReachesEveryoneOnThePlotAndHoldsBackTheServers() throws Exception {
        assertEquals("[ann] dawn, morning, midday, afternoon, dusk, evening, night, midnight", type("ann /gp time list").get(1));
        assertEquals(List.of("[ann] Unknown time: 'noon'!", "[ann] Use '/gp time list' to see available times."), type("ann /gp time noon"));
        assertEquals("[ann] " + DUSK, type("ann /gp time dusk").get(0));
        // bob, off the plot, still gets the server's time, while ann, on it, gets none.
        assertEquals(List.of("[bob] <- UpdateTime{}"), type("time world"));

        int from = printed.size();
        type("move bob 10 64 0");
        await(from, "[bob] " + DUSK);
        assertEquals(List.of("[bob] This is not your plot! (Owner: ann)"), type("bob /gp time night"));
        // With both players on the plot the server's time update reaches no one.
        assertEquals(List.of(), type("time world"));
        from = printed.size();
        type("move bob 200 64 0");
        await(from, "[bob] <- ClearEditorTimeOverride{}");
        // After the clear, the server's time reaches both players again.
        assertEquals(List.of("[ann] <- ClearEditorTimeOverride{}", "[ann] Time override removed from plot #1. Normal time restored.",
                "[ann] <- UpdateTime{}", "[bob] <- UpdateTime{}"), type("ann /gp time clear", "time world"));
    }

    @Test
    void showDrawsThePlotsBlockEdgesEvery500msUntilToggledOrStopped() throws Exception {
        // x = 51 is one block off the plot.
        assertEquals(List.of("[ann] You are not standing on a plot!"), type("move ann 51 64 0", "ann /gp show"));
        int from = printed.size();
        // Standing at y 70 puts the drawn borders at height 70, as every expected box shows.
        type("move ann 50 70 -50", "ann /gp show");
        // The corner post at 51, 51 is the last cube of a frame, so once it appears a whole frame
        // has been printed.
        await(from, "[ann] <- DisplayDebug{shape=Cube, matrix=" + box(0.15, 20, 0.15, 51, 51));
        // The first eight cubes form one frame, and only their matrices are compared.
        List<String> cubes = printed.subList(from, printed.size()).stream().filter(l -> l.startsWith("[ann] <- DisplayDebug")).limit(8)
                .map(l -> l.substring(l.indexOf("matrix=") + 7, l.indexOf(", color"))).collect(Collectors.toList());
        // Four edge bars 101 long lie at z -50 and 51 and at x -50 and 51, the outer faces of
        // blocks -50 to 50, followed by four posts 20 high at the corners.
        assertEquals(List.of(box(101, 0.15, 0.15, 0.5, -50), box(101, 0.15, 0.15, 0.5, 51),
                box(0.15, 0.15, 101, -50, 0.5), box(0.15, 0.15, 101, 51, 0.5),
                box(0.15, 20, 0.15, -50, -50), box(0.15, 20, 0.15, 51, -50),
                box(0.15, 20, 0.15, -50, 51), box(0.15, 20, 0.15, 51, 51)), cubes);
        // A second /gp show sends ClearDebugShapes and turns the display off.
        assertEquals(List.of("[ann] <- ClearDebugShapes{}", "[ann] Plot border display OFF"), type("ann /gp show"));

        type("ann /gp show");
        from = printed.size();
        stop();
        // Stopping the server clears the shapes of a player whose display is still on.
        assertTrue(printed.subList(from, printed.size()).contains("[ann] <- ClearDebugShapes{}"));
    }

    /**
     * Builds the expected matrix text: lenX, lenY and lenZ on the diagonal and the translation x,
     * 70, z, each cast to float so it prints the same way as the packet's float array.
     */
    private static String box(double lenX, double lenY, double lenZ, double x, double z) {
        return "[" + (float) lenX + ", 0.0, 0.0, 0.0, 0.0, " + (float) lenY + ", 0.0, 0.0, 0.0, 0.0, " + (float) lenZ + ", 0.0, "
                + (float) x + ", 70.0, " + (float) z + ", 1.0]";
    }
}
