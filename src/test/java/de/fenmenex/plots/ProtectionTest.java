/*
 * Checks that ann's plot at the origin guards its blocks and entities. Only the owner and the
 * trusted cat may break, place, use or harm there; the cow and strangers are refused, and players
 * on the plot take no damage from anything but an authorised player. Off the plot everything goes
 * through. Each event line ends in cancelled or done, and refused players are usually also told
 * why.
 */
package de.fenmenex.plots;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ProtectionTest extends ConsoleTest {
    /**
     * The message bob gets for a refused break, place or use on ann's plot #1.
     */
    private static final String PROTECTED = "[bob] This area is protected! (Plot #1 by ann)";

    @BeforeEach
    void annClaimsAndTrustsCat() throws Exception {
        start();
        // The cow at 5, 5 and bob and cat at 10 and 20 all start inside the plot's -50 to 50
        // range.
        type("join ann world 0 64 0", "join bob world 10 64 10", "join cat world 20 64 20", "spawn cow world 5 64 5",
                "ann /gp claim", "ann /gp trust cat");
    }

    @Test
    void blocksOnAPlotAreForOwnerAndTrustedOnly() {
        assertEquals(List.of(PROTECTED, "break by bob at 3 64 3: cancelled"), type("break bob 3 64 3 Rock"));
        assertEquals(List.of(PROTECTED, "place by bob at 3 64 3: cancelled"), type("place bob 3 64 3"));
        // A refused damage event prints no message, unlike break, place and use.
        assertEquals(List.of("damage by bob at 3 64 3: cancelled"), type("damage bob 3 64 3 Rock"));
        assertEquals(List.of(PROTECTED, "use by bob at 3 64 3: cancelled"), type("use bob 3 64 3"));
        // Without a block type at the end, bob's break and damage go through.
        assertEquals(List.of("break by bob at 3 64 3: done", "damage by bob at 3 64 3: done"),
                type("break bob 3 64 3", "damage bob 3 64 3"));
        // -50, 50 is a corner block, still on the plot, where the owner may break.
        assertEquals(List.of("break by ann at -50 0 50: done", "place by cat at 3 64 3: done"),
                type("break ann -50 0 50 Rock", "place cat 3 64 3"));
        // The cow is refused without any message.
        assertEquals(List.of("place by cow at 3 64 3: cancelled", "use by cow at 3 64 3: cancelled"),
                type("place cow 3 64 3", "use cow 3 64 3"));
        // x = 51 is just past the plot's edge, so bob is not refused.
        assertEquals(List.of("break by bob at 51 64 0: done", "use by bob at 51 64 0: done"),
                type("break bob 51 64 0 Rock", "use bob 51 64 0"));
    }

    @Test
    void testprotectRefusesTheOwnerAndTrustedUntilToggledOff() {
        assertEquals(List.of("[ann] Test-protect mode ON! You are now blocked on your own plots.",
                "[ann] Use /gp testprotect again to turn it off."), type("ann /gp testprotect"));
        // In test-protect mode the owner is refused like a stranger, for blocks and for hits on
        // entities alike.
        assertEquals(List.of("[ann] This area is protected! (Plot #1 by ann)", "break by ann at 3 64 3: cancelled",
                "[ann] You cannot harm entities on this plot!", "hit on cow by ann: cancelled, amount 0.0"),
                type("break ann 3 64 3 Rock", "hit ann cow 5"));
        type("cat /gp testprotect");
        // Index 1 skips cat's protected message: a trusted player is refused too while their own
        // mode is on.
        assertEquals("use by cat at 3 64 3: cancelled", type("use cat 3 64 3").get(1));
        assertEquals(List.of("[ann] Test-protect mode OFF. You can build on your plots again.", "break by ann at 3 64 3: done"),
                type("ann /gp testprotect", "break ann 3 64 3 Rock"));
    }

    @Test
    void onAPlotOnlyAuthorisedPlayersHarmAndPlayersTakeNoOtherDamage() {
        // A refused hit is cancelled and its amount set to 0.0.
        assertEquals(List.of("[bob] You cannot harm entities on this plot!", "hit on cow by bob: cancelled, amount 0.0"),
                type("hit bob cow 5"));
        assertEquals(List.of("hit on cow by cat: done, amount 5.0", "hit on bob by ann: done, amount 4.0"),
                type("hit cat cow 5", "hit ann bob 4"));
        // On the plot a player takes no damage from the cow, nor from an attacker written as -.
        assertEquals(List.of("hit on bob by cow: cancelled, amount 0.0", "hit on ann by -: cancelled, amount 0.0"),
                type("hit cow bob 3", "hit - ann 3"));
        // Once the cow and bob are off the plot, hits go through in both directions.
        assertEquals(List.of("hit on cow by bob: done, amount 5.0", "hit on bob by cow: done, amount 3.0"),
                type("move cow 100 64 0", "move bob 100 64 1", "hit bob cow 5", "hit cow bob 3"));
    }
}
