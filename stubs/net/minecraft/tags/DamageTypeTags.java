// Stand-in for the host: Minecraft's DamageTypeTags.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Vanilla damage type tags with their vanilla members; data files under data/<ns>/tags/damage_type add more. */
public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_ARMOR = bind("bypasses_armor", "on_fire", "in_wall",
            "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath", "starve", "fall", "freeze",
            "stalagmite", "magic", "indirect_magic", "out_of_world", "generic_kill", "sonic_boom",
            "outside_border");
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = bind("bypasses_invulnerability",
            "out_of_world", "generic_kill");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = bind("bypasses_resistance",
            "out_of_world", "generic_kill");
    public static final TagKey<DamageType> BYPASSES_EFFECTS = bind("bypasses_effects", "starve");
    public static final TagKey<DamageType> IS_FIRE = bind("is_fire", "in_fire", "campfire", "on_fire", "lava",
            "hot_floor", "fireball", "unattributed_fireball");
    public static final TagKey<DamageType> IS_PROJECTILE = bind("is_projectile", "arrow", "trident",
            "mob_projectile", "fireball", "unattributed_fireball", "wither_skull", "thrown", "spit", "wind_charge");
    public static final TagKey<DamageType> IS_EXPLOSION = bind("is_explosion", "fireworks", "explosion",
            "player_explosion", "bad_respawn_point");
    public static final TagKey<DamageType> IS_FALL = bind("is_fall", "fall", "stalagmite");
    public static final TagKey<DamageType> IS_DROWNING = bind("is_drowning", "drown");
    public static final TagKey<DamageType> IS_LIGHTNING = bind("is_lightning", "lightning_bolt");

    private DamageTypeTags() {
    }

    /**
     * Members are fixed in code when the class loads, whereas in Minecraft a TagKey holds only the
     * id and its members come from the data pack tag files on each reload.
     */
    private static TagKey<DamageType> bind(String name, String... members) {
        TagKey<DamageType> tag = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        for (String member : members) {
            Registry.of(Registries.DAMAGE_TYPE).addToTag(tag, ResourceLocation.withDefaultNamespace(member));
        }
        return tag;
    }
}
