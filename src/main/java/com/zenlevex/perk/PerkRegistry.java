/*
 * Holds every perk, keyed by its id, in a static LinkedHashMap that init fills. register refuses a
 * second, different perk under an id already taken, but quietly accepts the same object again. get
 * looks up by id, and all exposes the values read-only. Because the map keeps insertion order, the
 * order of the register calls in init is the order all() yields.
 */
package com.zenlevex.perk;

import com.zenlevex.perk.impl.AdagioPerk;
import com.zenlevex.perk.impl.AftershockPerk;
import com.zenlevex.perk.impl.AirAssaultPerk;
import com.zenlevex.perk.impl.AlacrityPerk;
import com.zenlevex.perk.impl.ArrowheadPerk;
import com.zenlevex.perk.impl.BleedPerk;
import com.zenlevex.perk.impl.BlightPerk;
import com.zenlevex.perk.impl.BrayInheritancePerk;
import com.zenlevex.perk.impl.ChillClipPerk;
import com.zenlevex.perk.impl.ChillPerk;
import com.zenlevex.perk.impl.CleavePerk;
import com.zenlevex.perk.impl.DemoralizePerk;
import com.zenlevex.perk.impl.DestabilizingRoundsPerk;
import com.zenlevex.perk.impl.DrainPerk;
import com.zenlevex.perk.impl.EagleEyePerk;
import com.zenlevex.perk.impl.EddyCurrentPerk;
import com.zenlevex.perk.impl.EncorePerk;
import com.zenlevex.perk.impl.EnduringPresencePerk;
import com.zenlevex.perk.impl.EyeOfTheStormPerk;
import com.zenlevex.perk.impl.FeedingFrenzyPerk;
import com.zenlevex.perk.impl.FieldTestedPerk;
import com.zenlevex.perk.impl.FrenzyPerk;
import com.zenlevex.perk.impl.GuillotinePerk;
import com.zenlevex.perk.impl.HakkeBreachArmamentsPerk;
import com.zenlevex.perk.impl.HatchlingPerk;
import com.zenlevex.perk.impl.HeadstonePerk;
import com.zenlevex.perk.impl.HealClipPerk;
import com.zenlevex.perk.impl.HipFireGripPerk;
import com.zenlevex.perk.impl.ImpulsePerk;
import com.zenlevex.perk.impl.IncandescentPerk;
import com.zenlevex.perk.impl.IronLungsPerk;
import com.zenlevex.perk.impl.JoltPerk;
import com.zenlevex.perk.impl.KeepGoingPerk;
import com.zenlevex.perk.impl.KillClipPerk;
import com.zenlevex.perk.impl.LandTankPerk;
import com.zenlevex.perk.impl.LightweightPerk;
import com.zenlevex.perk.impl.OmolonFluidDynamicsPerk;
import com.zenlevex.perk.impl.OneForAllPerk;
import com.zenlevex.perk.impl.OpeningShotPerk;
import com.zenlevex.perk.impl.PerpetualMotionPerk;
import com.zenlevex.perk.impl.PiercingPerk;
import com.zenlevex.perk.impl.PrecisionInstrumentPerk;
import com.zenlevex.perk.impl.RampagePerk;
import com.zenlevex.perk.impl.ReassurancePerk;
import com.zenlevex.perk.impl.ReconstructionPerk;
import com.zenlevex.perk.impl.RepulsorBracePerk;
import com.zenlevex.perk.impl.RimePerk;
import com.zenlevex.perk.impl.ScorchPerk;
import com.zenlevex.perk.impl.ShootToLootPerk;
import com.zenlevex.perk.impl.SlicePerk;
import com.zenlevex.perk.impl.SolarFlarePerk;
import com.zenlevex.perk.impl.SouldrinkerPerk;
import com.zenlevex.perk.impl.SparkPerk;
import com.zenlevex.perk.impl.SprintGripPerk;
import com.zenlevex.perk.impl.SubsistencePerk;
import com.zenlevex.perk.impl.SurosSynergyPerk;
import com.zenlevex.perk.impl.SurplusPerk;
import com.zenlevex.perk.impl.ThreatDetectorPerk;
import com.zenlevex.perk.impl.TimedPayloadPerk;
import com.zenlevex.perk.impl.ToExcessPerk;
import com.zenlevex.perk.impl.TrenchBarrelPerk;
import com.zenlevex.perk.impl.TunnelVisionPerk;
import com.zenlevex.perk.impl.TurnaboutPerk;
import com.zenlevex.perk.impl.UnderPressurePerk;
import com.zenlevex.perk.impl.UnrelentingPerk;
import com.zenlevex.perk.impl.VanguardVindicationPerk;
import com.zenlevex.perk.impl.VolatilePerk;
import com.zenlevex.perk.impl.VoltshotPerk;
import com.zenlevex.perk.impl.VorpalPerk;
import com.zenlevex.perk.impl.WellspringPerk;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class PerkRegistry {
    /**
     * Insertion order matters: all() iterates in registration order.
     */
    private static final Map<ResourceLocation, Perk> REGISTRY = new LinkedHashMap<>();

    public static void register(Perk perk) {
        // putIfAbsent keeps the first perk for an id and returns it, so the check below compares
        // against the stored one; a null perk fails at perk.id().
        Perk previous = REGISTRY.putIfAbsent(perk.id(), perk);
        // Identity comparison: registering the same object again is a no-op, while any other
        // object with the same id throws, even if it is equal.
        if (previous != null && previous != perk) {
            // The first perk stays registered; inside init the throw also stops every registration
            // that follows.
            throw new IllegalStateException("Duplicate perk ID: " + perk.id());
        }
    }

    /**
     * Returns null for an unknown id, so callers must handle a missing perk.
     */
    public static @Nullable Perk get(ResourceLocation id) {
        return REGISTRY.get(id);
    }

    public static Collection<Perk> all() {
        // A read-only view, not a snapshot: perks registered later show up in it, and adding or
        // removing through it fails.
        return Collections.unmodifiableCollection(REGISTRY.values());
    }

    /**
     * Not guarded against repeat calls; a second run passes the INSTANCE objects again, which
     * register accepts without error as long as each field still refers to the same object.
     */
    public static void init() {
        // Reading each INSTANCE field here can trigger that perk class's static initialization
        // during init; ScorchPerk comes first, so it leads any iteration over all().
        register(ScorchPerk.INSTANCE);
        register(ChillPerk.INSTANCE);
        register(KillClipPerk.INSTANCE);
        register(PrecisionInstrumentPerk.INSTANCE);
        register(JoltPerk.INSTANCE);
        register(VolatilePerk.INSTANCE);
        register(FrenzyPerk.INSTANCE);
        register(OpeningShotPerk.INSTANCE);
        register(GuillotinePerk.INSTANCE);
        register(BleedPerk.INSTANCE);
        register(BlightPerk.INSTANCE);
        register(CleavePerk.INSTANCE);
        register(AftershockPerk.INSTANCE);
        register(EnduringPresencePerk.INSTANCE);
        register(PiercingPerk.INSTANCE);
        register(IronLungsPerk.INSTANCE);
        register(SprintGripPerk.INSTANCE);
        register(ReconstructionPerk.INSTANCE);
        register(SubsistencePerk.INSTANCE);
        register(WellspringPerk.INSTANCE);
        register(ImpulsePerk.INSTANCE);
        register(EagleEyePerk.INSTANCE);
        register(ThreatDetectorPerk.INSTANCE);
        register(DrainPerk.INSTANCE);
        register(RimePerk.INSTANCE);
        register(SparkPerk.INSTANCE);
        register(SolarFlarePerk.INSTANCE);
        register(RampagePerk.INSTANCE);
        register(VorpalPerk.INSTANCE);
        register(TrenchBarrelPerk.INSTANCE);
        register(DemoralizePerk.INSTANCE);
        register(FeedingFrenzyPerk.INSTANCE);
        register(SurplusPerk.INSTANCE);
        register(ArrowheadPerk.INSTANCE);
        register(ReassurancePerk.INSTANCE);
        // Ids must be distinct across this whole list; a clash throws at the later of the two
        // lines.
        register(LightweightPerk.INSTANCE);
        register(KeepGoingPerk.INSTANCE);
        register(AlacrityPerk.INSTANCE);
        register(LandTankPerk.INSTANCE);
        register(VanguardVindicationPerk.INSTANCE);
        register(BrayInheritancePerk.INSTANCE);
        register(FieldTestedPerk.INSTANCE);
        register(SouldrinkerPerk.INSTANCE);
        register(ToExcessPerk.INSTANCE);
        register(OmolonFluidDynamicsPerk.INSTANCE);
        register(HakkeBreachArmamentsPerk.INSTANCE);
        register(SurosSynergyPerk.INSTANCE);
        register(AirAssaultPerk.INSTANCE);
        register(EddyCurrentPerk.INSTANCE);
        register(ShootToLootPerk.INSTANCE);
        register(PerpetualMotionPerk.INSTANCE);
        register(TunnelVisionPerk.INSTANCE);
        register(HipFireGripPerk.INSTANCE);
        register(EyeOfTheStormPerk.INSTANCE);
        register(UnderPressurePerk.INSTANCE);
        register(UnrelentingPerk.INSTANCE);
        register(HealClipPerk.INSTANCE);
        register(RepulsorBracePerk.INSTANCE);
        register(TurnaboutPerk.INSTANCE);
        register(VoltshotPerk.INSTANCE);
        register(IncandescentPerk.INSTANCE);
        register(HeadstonePerk.INSTANCE);
        register(ChillClipPerk.INSTANCE);
        register(DestabilizingRoundsPerk.INSTANCE);
        register(SlicePerk.INSTANCE);
        register(HatchlingPerk.INSTANCE);
        register(AdagioPerk.INSTANCE);
        register(OneForAllPerk.INSTANCE);
        register(EncorePerk.INSTANCE);
        // Last entry; a perk registered after this line appears at the end of all().
        register(TimedPayloadPerk.INSTANCE);
    }
}
