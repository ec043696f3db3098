// Stand-in for the Hytale server (stubs/), not the server: written from the plugin's calls alone.
package com.hypixel.hytale.component;

/** Changes queued by a system while it runs; the plugin queues none. */
public class CommandBuffer<ECS> {
}
