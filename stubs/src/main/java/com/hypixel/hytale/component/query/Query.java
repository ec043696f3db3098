// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component.query;

/** Which entities a system is asked about. */
public interface Query<ECS> {
}
