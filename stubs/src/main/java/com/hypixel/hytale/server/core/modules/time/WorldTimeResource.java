// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.modules.time;

import java.time.Instant;
import java.time.ZoneOffset;

/** The game calendar: its day zero and the zone it is counted in. */
public final class WorldTimeResource {
    public static final Instant ZERO_YEAR = Instant.parse("0001-01-01T00:00:00Z");
    public static final ZoneOffset ZONE_OFFSET = ZoneOffset.UTC;

    private WorldTimeResource() {
    }
}
