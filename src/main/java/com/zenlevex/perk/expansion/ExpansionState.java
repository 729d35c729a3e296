/*
 * Keeps two kinds of per-actor perk state. Transient Memory objects live in a weak map keyed by
 * entity and then by perk id. Cooldown end times are stored as game-time longs in the entity's
 * persistent NBT under COOLDOWN_TAG, so they outlive the in-memory map. memory() reuses a stored
 * Memory only while the same weapon id, roll and dimension are in play, and tick() drops memories
 * whose weapon has left both hands or whose dimension changed. Every key must be an id registered
 * in ExpansionTuning, otherwise an IllegalArgumentException is thrown.
 */
package com.zenlevex.perk.expansion;

import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.item.WeaponIdentity;
import com.zenlevex.perk.PerkContext;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ExpansionState {
	public static final String COOLDOWN_TAG = "zenlevex_expansion_cooldowns";
	private static final int MAX_ACTORS = 512;
	/**
	 * Weak keys let an entity's entry disappear once the entity is no longer referenced elsewhere,
	 * and MAX_ACTORS bounds the map while entities are still live.
	 */
	private static final Map<LivingEntity, Map<String, Memory>> MEMORIES = new WeakHashMap<>();

	private ExpansionState() {}

	/**
	 * On a server every dimension reads the overworld clock, so a cooldown end time stays
	 * comparable after changing dimension. Without a server the level's own game time is used.
	 */
	public static long now(PerkContext context) {
		return context.level().getServer() == null ? context.level().getGameTime()
				: context.level().getServer().overworld().getGameTime();
	}

	public static Memory memory(PerkContext context, String id) {
		requireKnown(id);
		WeaponIdentity.ensure(context.weapon());
		// When the cap is reached and this actor is new, one key is removed in WeakHashMap's
		// unspecified iteration order, so the size never grows past 512.
		if (!MEMORIES.containsKey(context.attacker()) && MEMORIES.size() >= MAX_ACTORS) {
			Iterator<LivingEntity> iterator = MEMORIES.keySet().iterator();
			if (iterator.hasNext()) {iterator.next(); iterator.remove();}
		}
		Map<String, Memory> actor = MEMORIES.computeIfAbsent(context.attacker(), ignored -> new LinkedHashMap<>());
		Memory previous = actor.get(id);
		UUID weaponId = context.weapon().get(ModComponents.WEAPON_ID.get());
		WeaponRoll roll = RandRollWeapons.rollOf(context.weapon());
		String dimension = context.level().dimension().location().toString();
		// The weapon id may be null, hence Objects.equals. Any change of weapon, roll or dimension
		// replaces the Memory with a fresh one, discarding counters the perk had built up.
		if (previous == null || !Objects.equals(previous.weaponId, weaponId)
				|| !previous.roll.equals(roll) || !previous.dimension.equals(dimension)) {
			previous = new Memory(weaponId, roll, dimension, now(context));
			actor.put(id, previous);
		}
		return previous;
	}

	public static boolean holdsWeapon(PerkContext context) {
		WeaponIdentity.ensure(context.weapon());
		return WeaponIdentity.sameWeapon(context.weapon(), context.attacker().getMainHandItem())
				|| WeaponIdentity.sameWeapon(context.weapon(), context.attacker().getOffhandItem());
	}

	public static boolean ready(PerkContext context, String id) {return remaining(context, id) == 0;}

	/**
	 * A missing key reads as 0, which counts as ready. The gap is capped at 72000 so the int cast
	 * cannot overflow; for example until 1100 and now 1000 gives 100.
	 */
	public static int remaining(PerkContext context, String id) {
		requireKnown(id);
		long now = now(context);
		CompoundTag cooldowns = context.attacker().getPersistentData().getCompound(COOLDOWN_TAG);
		long until = cooldowns.getLong(id);
		if (until <= now) return 0;
		return (int) Math.min(72_000L, until - now);
	}

	/**
	 * Returns false on the client, when the perk's primary strength is 0 or when a cooldown is
	 * still running. A non-positive tick count grants use without recording anything, and other
	 * counts are clamped to 1..72000 ticks.
	 */
	public static boolean tryCooldown(PerkContext context, String id, int ticks) {
		requireKnown(id);
		if (context.level().isClientSide() || ExpansionTuning.primary(id) <= 0.0D || !ready(context, id)) {
			return false;
		}
		if (ticks <= 0) return true;
		CompoundTag persistent = context.attacker().getPersistentData();
		CompoundTag cooldowns = persistent.getCompound(COOLDOWN_TAG);
		cooldowns.putLong(id, now(context) + Math.clamp(ticks, 1, 72_000));
		// getCompound hands back a new empty tag when the key is absent, so the tag must be put
		// back for a first cooldown to be stored.
		persistent.put(COOLDOWN_TAG, cooldowns);
		return true;
	}

	public static void tick(ServerPlayer player) {
		Map<String, Memory> actor = MEMORIES.get(player);
		if (actor == null) return;
		String dimension = player.level().dimension().location().toString();
		actor.values().removeIf(memory -> !memory.dimension.equals(dimension)
				|| (!matches(memory, player.getMainHandItem()) && !matches(memory, player.getOffhandItem())));
		if (actor.isEmpty()) MEMORIES.remove(player);
	}

	/**
	 * A memory with no weapon id never matches, so tick() drops it on the next call.
	 */
	private static boolean matches(Memory memory, ItemStack item) {
		return memory.weaponId != null
				&& memory.weaponId.equals(item.get(ModComponents.WEAPON_ID.get()))
				&& memory.roll.equals(RandRollWeapons.rollOf(item));
	}

	public static void clear(LivingEntity actor) {MEMORIES.remove(actor);}

	public static void clearAll() {MEMORIES.clear();}

	/**
	 * Only keys that ExpansionTuning still knows are carried over, and the replacement's existing
	 * cooldown tag is overwritten rather than merged.
	 */
	public static void copyCooldowns(ServerPlayer original, ServerPlayer replacement) {
		CompoundTag sanitized = new CompoundTag();
		CompoundTag previous = original.getPersistentData().getCompound(COOLDOWN_TAG);
		for (String id : ExpansionTuning.ids()) {
			if (previous.contains(id)) sanitized.putLong(id, previous.getLong(id));
		}
		replacement.getPersistentData().put(COOLDOWN_TAG, sanitized);
	}

	private static void requireKnown(String id) {
		if (!ExpansionTuning.contains(id)) {
			throw new IllegalArgumentException("Unknown expansion state key: " + id);
		}
	}

	/**
	 * The public mutable fields are scratch space for perk logic. The weapon, roll and dimension
	 * fields are fixed at creation and are what memory() and tick() compare against.
	 */
	public static final class Memory {
		public int count;
		public long started;
		public long last;
		public long until;
		public UUID target;
		public final long createdAt;
		private final UUID weaponId;
		private final WeaponRoll roll;
		private final String dimension;
		private final Map<UUID, Long> distinct = new LinkedHashMap<>();

		private Memory(UUID weaponId, WeaponRoll roll, String dimension, long createdAt) {
			this.weaponId = weaponId;
			this.roll = roll;
			this.dimension = dimension;
			this.createdAt = createdAt;
		}

		public void clear() {
			count = 0;
			started = 0L;
			last = 0L;
			until = 0L;
			target = null;
			distinct.clear();
		}

		/**
		 * Removes entries stamped in the future or older than the window, clamped to 0..72000,
		 * records id at now, and then evicts the earliest-inserted keys until at most maxCount
		 * (clamped to 1..8) remain. Re-recording an existing id updates its time but keeps its
		 * place in eviction order. For example, with a window of 100, entries at 0 and 50, and now
		 * 120, the entry at 0 (120 old) is dropped, the entry at 50 is kept, and adding a new id
		 * returns 2.
		 */
		public int recordDistinct(UUID id, long now, int windowTicks, int maxCount) {
			int limit = Math.clamp(maxCount, 1, 8);
			distinct.entrySet().removeIf(entry -> now < entry.getValue()
					|| now - entry.getValue() > Math.clamp(windowTicks, 0, 72_000));
			if (id != null) distinct.put(id, now);
			while (distinct.size() > limit) distinct.remove(distinct.keySet().iterator().next());
			return distinct.size();
		}
	}
}
