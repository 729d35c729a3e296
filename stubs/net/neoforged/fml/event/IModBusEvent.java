// Stand-in for the host: NeoForge's IModBusEvent.
package net.neoforged.fml.event;

/** Marker for events that belong on a mod's own bus; the game bus refuses them. */
public interface IModBusEvent {
}
