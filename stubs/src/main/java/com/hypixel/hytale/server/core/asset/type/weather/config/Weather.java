// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.server.core.asset.type.weather.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/** The weather assets: their names come from weathers.txt, one a line. */
public class Weather {
    private static final AssetMap ASSET_MAP = new AssetMap();

    public static AssetMap getAssetMap() {
        return ASSET_MAP;
    }

    /** Weather names by index: 0 is no weather, the list starts at 1. */
    public static class AssetMap {
        private final List<String> names;

        AssetMap() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Weather.class.getResourceAsStream("/weathers.txt"), StandardCharsets.UTF_8))) {
                names = in.lines().map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** The index of a weather name, ignoring case; Integer.MIN_VALUE when there is none. */
        public int getIndex(String name) {
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equalsIgnoreCase(name)) return i + 1;
            }
            return Integer.MIN_VALUE;
        }
    }
}
