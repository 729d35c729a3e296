/*
 * Tries the elemental, triggered, passive and origin renderers in that order, stopping at the
 * first that reports it drew the frame.
 */
package com.zenlevex.effect.visual;

public final class PerkVisuals {
    private PerkVisuals() {}

    public static boolean render(VisualFrame frame, VisualEmitter emitter) {
        return ElementalVisuals.render(frame, emitter)
                || TriggeredVisuals.render(frame, emitter)
                || PassiveVisuals.render(frame, emitter)
                || OriginVisuals.render(frame, emitter);
    }
}
