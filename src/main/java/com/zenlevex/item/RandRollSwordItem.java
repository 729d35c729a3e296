/*
 * Sword archetype of a rolled weapon, animated with GeckoLib. A looping idle controller is gated
 * by config, and attack and inspect controllers play only when triggered by name. Sneak-using the
 * sword on the server triggers the inspect animation. The renderer is created lazily on first
 * request. Exotic rolls with a display name show that name in bold exotic color.
 */
package com.zenlevex.item;

import com.zenlevex.client.geo.RandRollSwordRenderer;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class RandRollSwordItem extends RandRollWeaponItem implements GeoItem {
	/**
	 * These animation names must match the entries in the sword's animation file, or the
	 * controllers play nothing.
	 */
	private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.randroll_sword.idle");
	private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay("animation.randroll_sword.attack");
	private static final RawAnimation INSPECT_ANIM = RawAnimation.begin().thenPlay("animation.randroll_sword.inspect");

	/**
	 * One cache per item instance; GeckoLib keeps per-stack animation state in it.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public RandRollSwordItem(Properties props) {
		super(props, WeaponArchetype.SWORD);
		// Registering as a synced animatable lets triggerAnim calls made on the server reach
		// clients.
		SingletonGeoAnimatable.registerSyncedAnimatable(this);
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			// Built on the first getGeoItemRenderer call and reused afterwards, so the renderer is
			// only constructed where rendering asks for it.
			private BlockEntityWithoutLevelRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				if (renderer == null) {
					renderer = new RandRollSwordRenderer();
				}
				return renderer;
			}
		});
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The main controller blends over 5 ticks into the looping idle. When animations are
		// disabled in config it stops, so the model stays still.
		controllers.add(new AnimationController<>(this, "main", 5, state -> {
			if (!ConfigCache.animationsEnabled) {
				return PlayState.STOP;
			}
			return state.setAndContinue(IDLE_ANIM);
		}));
		// The controller returns STOP on its own, so this animation plays only when triggerAnim
		// targets controller "attack" with animation "attack".
		controllers.add(new AnimationController<>(this, "attack", 0, state -> PlayState.STOP)
				.triggerableAnim("attack", ATTACK_ANIM));
		// Inspect follows the same pattern; use() triggers it with the controller and animation
		// names both set to "inspect".
		controllers.add(new AnimationController<>(this, "inspect", 0, state -> PlayState.STOP)
				.triggerableAnim("inspect", INSPECT_ANIM));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	@Override
	public Component getName(ItemStack stack) {
		WeaponRoll roll = rollOf(stack);
		if (roll.rarity() == Rarity.EXOTIC && !roll.displayName().isEmpty()) {
			return Component.literal(roll.displayName()).withStyle(Rarity.EXOTIC.color(), ChatFormatting.BOLD);
		}
		return super.getName(stack);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// All four conditions must hold. On the client the level is not a ServerLevel, so the
		// client always returns pass, and the server triggers and syncs the animation.
		if (ConfigCache.animationsEnabled
				&& ConfigCache.inspectEnabled
				&& player.isShiftKeyDown()
				&& level instanceof ServerLevel serverLevel) {
			// getOrAssignId stores an ID on the stack the first time, so the animation targets
			// this particular stack's instance.
			this.triggerAnim(player, GeoItem.getOrAssignId(stack, serverLevel), "inspect", "inspect");
			// Success consumes the use, so sneak-use does nothing else while inspect is enabled.
			return InteractionResultHolder.success(stack);
		}
		return InteractionResultHolder.pass(stack);
	}
}
