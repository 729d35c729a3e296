/*
 * Spawns client-side dust and small-flame particles along a rolled sword held in the local
 * player's main hand. There are two render paths: the hand-render event in first person, and
 * renderThirdPersonLayer in other camera modes. Each path checks the config flag, the item type
 * and that the roll is not empty, builds a SwordAnchor from the current pose, and passes it with
 * the swing progress to tickVfx. tickVfx fires a short swing burst at most once per player tick
 * while a swing advances. It also fires an idle aura on ticks that are multiples of the rarity's
 * interval. Static fields hold this throttling state and are shared by both paths.
 */
package com.zenlevex.client;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.item.RandRollSwordItem;
import com.zenlevex.item.RandRollWeaponItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "zenlevex", value = Dist.CLIENT)
public class SwordClientFx {
	/**
	 * Per-rarity dust options: an RGB color with components in 0..1 and a particle scale that
	 * grows slightly with each tier; used by both swing and idle effects.
	 */
	private static final DustParticleOptions IRON_AURA = new DustParticleOptions(new Vector3f(0.75F, 0.78F, 0.82F), 0.08F);
	private static final DustParticleOptions DIAMOND_AURA = new DustParticleOptions(new Vector3f(0.35F, 0.9F, 1.0F), 0.09F);
	private static final DustParticleOptions NETHERITE_AURA = new DustParticleOptions(new Vector3f(0.5F, 0.35F, 0.55F), 0.1F);
	private static final DustParticleOptions EXOTIC_AURA = new DustParticleOptions(new Vector3f(1.0F, 0.82F, 0.35F), 0.11F);

	/**
	 * Floor applied in auraInterval, so no rarity spawns an aura more often than every 8 ticks.
	 */
	private static final int MIN_AURA_INTERVAL = 8;
	/**
	 * Caps the blade dust points per idle spawn: COMMON's 3 stack layers pass, while the 4 to 6 of
	 * the higher tiers are cut to 4.
	 */
	private static final int MAX_AURA_DUST_PER_SPAWN = 4;
	private static final int MAX_AURA_FLAME_PER_SPAWN = 2;
	/**
	 * Bound on swing layers; stackLayers minus one is at most 5, so this cap does not change the
	 * count.
	 */
	private static final int MAX_SWING_PARTICLES = 6;

	/** Small push along the camera toward the viewer. */
	private static final double MODEL_FRONT_OFFSET = 0.045D;

	/**
	 * Swing progress from the previous call; a lower new value means the swing is winding down,
	 * which blocks further bursts.
	 */
	private static float lastSwingProgress;
	/**
	 * Tick of the last aura; -1 means none yet, and the check keeps several frames within one tick
	 * from spawning it twice.
	 */
	private static int lastAuraSpawnTick = -1;
	/**
	 * Tick of the last swing burst; reset to -1 once the swing returns to rest.
	 */
	private static int lastSwingFxTick = -1;

	static void renderThirdPersonLayer(PoseStack entityPose, PlayerModel<?> model, AbstractClientPlayer player, float partialTick) {
		if (!ConfigCache.swordFlameVfxEnabled) return;

		Minecraft mc = Minecraft.getInstance();
		// Runs only for the local player's own model outside first person, because first person is
		// handled by onRenderHand, so only one path fires per frame.
		if (player != mc.player || mc.options.getCameraType().isFirstPerson()) return;

		ItemStack stack = player.getMainHandItem();
		if (!(stack.getItem() instanceof RandRollSwordItem)) return;

		WeaponRoll roll = RandRollWeaponItem.rollOf(stack);
		if (roll.isEmpty()) return;

		HumanoidArm arm = SwordFxPoseHelper.mainArm(player);
		SwordFxPoseHelper.SwordAnchor anchor = SwordFxPoseHelper.thirdPersonAnchor(entityPose, model, player, stack, arm);
		// The partialTick argument interpolates the attack animation, so burst positions follow
		// the arm as rendered between ticks.
		float swingProgress = player.getAttackAnim(partialTick);
		tickVfx(player, roll.rarity(), anchor, swingProgress);
	}

	@SubscribeEvent
	public static void onRenderHand(RenderHandEvent event) {
		if (!ConfigCache.swordFlameVfxEnabled) return;
		// Off-hand rendering is skipped, so a sword held in the off hand gets no effects.
		if (event.getHand() != InteractionHand.MAIN_HAND) return;
		if (!Minecraft.getInstance().options.getCameraType().isFirstPerson()) return;

		ItemStack stack = event.getItemStack();
		if (!(stack.getItem() instanceof RandRollSwordItem)) return;

		WeaponRoll roll = RandRollWeaponItem.rollOf(stack);
		if (roll.isEmpty()) return;

		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null) return;

		HumanoidArm arm = player.getMainArm();
		SwordFxPoseHelper.SwordAnchor anchor = SwordFxPoseHelper.firstPersonAnchor(event, player, arm);
		tickVfx(player, roll.rarity(), anchor, event.getSwingProgress());
	}

	private static void tickVfx(Player player, Rarity rarity, SwordFxPoseHelper.SwordAnchor anchor, float swingProgress) {
		// A burst needs progress above 0.02 that is not falling, so the tail of a swing does not
		// retrigger; the tickCount check allows one burst per tick across frames.
		if (swingProgress > 0.02F && swingProgress >= lastSwingProgress) {
			if (player.tickCount != lastSwingFxTick) {
				spawnSwingFx(player, rarity, anchor, swingProgress);
				lastSwingFxTick = player.tickCount;
			}
		} else if (swingProgress < 0.01F) {
			lastSwingFxTick = -1;
		}
		lastSwingProgress = swingProgress;

		if (shouldSpawnAura(player, rarity)) {
			spawnIdleAura(player, rarity, anchor);
		}
	}

	private static boolean shouldSpawnAura(Player player, Rarity rarity) {
		int tick = player.tickCount;
		if (tick == lastAuraSpawnTick) return false;
		// With an interval of 8, ticks 0, 8, 16 and so on qualify; the marker then stops later
		// frames in the same tick from passing again.
		if (tick % auraInterval(rarity) != 0) return false;
		lastAuraSpawnTick = tick;
		return true;
	}

	private static int auraInterval(Rarity rarity) {
		int interval = switch (rarity) {
			case COMMON -> 8;
			case RARE -> 8;
			case LEGENDARY -> 8;
			case EXOTIC -> 8;
			// For any other rarity, Math.max keeps Integer.MAX_VALUE, so only a tickCount of 0 is
			// a multiple.
			default -> Integer.MAX_VALUE;
		};
		return Math.max(MIN_AURA_INTERVAL, interval);
	}

	/**
	 * Base number of blade points per rarity; swing and idle effects each derive their own counts
	 * from it.
	 */
	private static int stackLayers(Rarity rarity) {
		return switch (rarity) {
			case COMMON -> 3;
			case RARE -> 4;
			case LEGENDARY -> 5;
			case EXOTIC -> 6;
			default -> 0;
		};
	}

	/**
	 * Flame points placed in front of the blade on each idle spawn, before the cap of two is
	 * applied.
	 */
	private static int frontFlameLayers(Rarity rarity) {
		return switch (rarity) {
			case COMMON -> 1;
			case RARE -> 2;
			case LEGENDARY -> 2;
			case EXOTIC -> 3;
			default -> 0;
		};
	}

	/** Offset in world space so effects sit on the model face, not the geometric center. */
	private static Vec3 modelFrontOffset(SwordFxPoseHelper.SwordAnchor anchor) {
		Vector3f look = Minecraft.getInstance().gameRenderer.getMainCamera().getLookVector();
		// Negating the camera look vector gives a direction pointing back toward the viewer; a
		// small bladeAxis part is then added on top.
		Vec3 towardViewer = new Vec3(-look.x(), -look.y(), -look.z()).normalize();
		return towardViewer.scale(MODEL_FRONT_OFFSET).add(anchor.bladeAxis().scale(0.015D));
	}

	private static Vec3 bladeStackPoint(SwordFxPoseHelper.SwordAnchor anchor, int layer, int layers) {
		// Spreads layers 0 through layers-1 evenly from 25% to 90% of the handle-to-tip line; with
		// 4 layers, t is 0.25, about 0.467, about 0.683 and 0.90. The max stops a single layer
		// from dividing by zero and gives it t = 0.25.
		double t = 0.25D + (0.65D * layer) / Math.max(layers - 1, 1);
		return anchor.handle().lerp(anchor.tip(), t);
	}

	private static void spawnSwingFx(Player player, Rarity rarity, SwordFxPoseHelper.SwordAnchor anchor,
			float swingProgress) {
		Vec3 blade = anchor.bladeAxis();
		Vec3 front = modelFrontOffset(anchor);
		// COMMON gets 2 layers, RARE 3, LEGENDARY 4 and EXOTIC 5; the floor of 2 covers any other
		// rarity.
		int layers = Math.min(MAX_SWING_PARTICLES, Math.max(2, stackLayers(rarity) - 1));

		int spawned = 0;
		for (int layer = 0; layer < layers && spawned < MAX_SWING_PARTICLES; layer++, spawned++) {
			// Points slide toward the tip as the swing advances: EXOTIC at progress 0.5 and layer
			// 4 gives 0.3 + 0.2 + 0.4 = 0.9; the min clamps t at the tip.
			double t = 0.30D + swingProgress * 0.4D + layer * 0.10D;
			Vec3 pos = anchor.handle().lerp(anchor.tip(), Math.min(t, 1.0D));

			switch (rarity) {
				case COMMON -> {
					spawnDust(pos, IRON_AURA, 0.01D);
					// COMMON puts flames on even layers, which with its 2 layers is layer 0 only;
					// LEGENDARY below uses odd layers 1 and 3.
					if (layer % 2 == 0) spawnTinyFlame(pos.add(front));
				}
				case RARE -> {
					spawnDust(pos, DIAMOND_AURA, 0.01D);
					spawnParticle(ParticleTypes.ELECTRIC_SPARK, pos, blade.scale(0.02D).add(0, 0.008D, 0));
				}
				case LEGENDARY -> {
					spawnDust(pos, NETHERITE_AURA, 0.01D);
					if (layer % 2 == 1) spawnTinyFlame(pos.add(front));
				}
				case EXOTIC -> {
					spawnDust(pos, EXOTIC_AURA, 0.01D);
					spawnTinyFlame(pos.add(front.scale(0.7D)));
				}
				default -> {}
			}
		}
	}

	private static void spawnIdleAura(Player player, Rarity rarity, SwordFxPoseHelper.SwordAnchor anchor) {
		int layers = Math.min(MAX_AURA_DUST_PER_SPAWN, stackLayers(rarity));
		Vec3 front = modelFrontOffset(anchor);

		ParticleOptions dust = switch (rarity) {
			case COMMON -> IRON_AURA;
			case RARE -> DIAMOND_AURA;
			case LEGENDARY -> NETHERITE_AURA;
			case EXOTIC -> EXOTIC_AURA;
			// For other rarities no dust is spawned and only flames remain; the null checks below
			// handle this.
			default -> null;
		};

		for (int layer = 0; layer < layers; layer++) {
			Vec3 pos = bladeStackPoint(anchor, layer, layers);
			if (dust != null) {
				spawnDust(pos, dust, 0.008D);
			}
		}

		int frontLayers = Math.min(MAX_AURA_FLAME_PER_SPAWN, frontFlameLayers(rarity));
		for (int layer = 0; layer < frontLayers; layer++) {
			// Flames use interior points of a longer stack: with two flames the stack has 4
			// layers, and the flames sit at layers 1 and 2, about 0.467 and 0.683 along the blade.
			Vec3 pos = bladeStackPoint(anchor, layer + 1, frontLayers + 2).add(front);
			spawnTinyFlame(pos);
			// Depends on enum declaration order: rarities declared at or after LEGENDARY also get
			// dust on each flame point.
			if (dust != null && rarity.ordinal() >= Rarity.LEGENDARY.ordinal()) {
				spawnDust(pos, dust, 0.006D);
			}
		}

		// Legendary/Exotic: rare extra sparkle, not every idle tick.
		if (player.tickCount % (auraInterval(rarity) * 2) == 0) {
			// Auras run only on multiples of 8 ticks, so the 16-tick check above passes on every
			// second aura spawn.
			switch (rarity) {
				case LEGENDARY -> spawnTinyFlame(bladeStackPoint(anchor, layers / 2, layers));
				case EXOTIC -> {
					spawnTinyFlame(bladeStackPoint(anchor, layers / 2, layers).add(front.scale(0.5D)));
					spawnDust(bladeStackPoint(anchor, layers - 1, layers), EXOTIC_AURA, 0.006D);
				}
				default -> {}
			}
		}
	}

	private static void spawnTinyFlame(Vec3 pos) {
		spawnParticle(ParticleTypes.SMALL_FLAME, pos, new Vec3(0, 0.006D, 0));
	}

	private static void spawnParticle(ParticleOptions particle, Vec3 pos, Vec3 velocity) {
		ParticleEngine engine = Minecraft.getInstance().particleEngine;
		// The last three arguments are the particle's velocity; the helpers below pass only a
		// slight upward drift.
		engine.createParticle(particle, pos.x, pos.y, pos.z, velocity.x, velocity.y, velocity.z);
	}

	private static void spawnDust(Vec3 pos, ParticleOptions dust, double rise) {
		// The rise value is the upward speed: 0.01 for swing dust, 0.008 for aura dust and 0.006
		// for flame-point and sparkle dust.
		spawnParticle(dust, pos, new Vec3(0, rise, 0));
	}
}
