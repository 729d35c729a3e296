package com.zenlevex.event;

import com.zenlevex.combat.PerkDamageContext;

/**
 * Splash hits run inside a perk-generated damage scope, so the hits they deal do not trigger perks
 * again.
 */
public final class PerkSplash {

    private PerkSplash() {}

    public static void run(Runnable splash) {
        try (PerkDamageContext.Scope ignored = PerkDamageContext.push(PerkDamageContext.Kind.SECONDARY)) {
            splash.run();
        }
    }

    /** True inside any perk-generated damage scope, splash or otherwise. */
    public static boolean isActive() {
        return PerkDamageContext.isPerkGenerated();
    }
}
