// Stand-in for the host: Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A living entity: health, absorption, hurt cooldown, effects, attributes, equipment and the damage chain.
 */
public abstract class LivingEntity extends Entity {
    public static final int HURT_COOLDOWN = 20;
    /** Ticks a swing lasts (no Haste or Mining Fatigue). */
    private static final int SWING_DURATION = 6;

    private final AttributeMap attributes = new AttributeMap();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> appliedEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, List<AttributeModifierRef>> appliedModifiers = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    protected float lastHurt;
    protected boolean dead;
    public int hurtTime;
    public int deathTime;
    @Nullable
    private LivingEntity lastHurtByMob;
    @Nullable
    protected Player lastHurtByPlayer;
    @Nullable
    private DamageSource lastDamageSource;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    @Nullable
    private InteractionHand usedHand;
    private float attackAnim;
    private float oAttackAnim;
    private boolean swinging;
    private int swingTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        defineAttributes(attributes);
        this.health = getMaxHealth();
    }

    /** The attributes every living entity has; subclasses add theirs or change base values. */
    protected void defineAttributes(AttributeMap map) {
        // Only these five are defined in this stub; vanilla's living entities also get armour
        // toughness, step height, scale, gravity and safe fall distance, among others.
        map.define(Attributes.MAX_HEALTH);
        map.define(Attributes.MAX_ABSORPTION);
        map.define(Attributes.MOVEMENT_SPEED);
        map.define(Attributes.ARMOR);
        map.define(Attributes.KNOCKBACK_RESISTANCE);
    }

    // --- attributes ---

    public AttributeMap getAttributes() {
        return attributes;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    // --- health and absorption ---

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    /** {@code LivingHealEvent} may cancel or change the amount. */
    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled()) {
            return;
        }
        amount = event.getAmount();
        if (health > 0.0F && amount > 0.0F) {
            setHealth(health + amount);
        }
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float amount) {
        this.absorption = Float.isNaN(amount) ? 0.0F : Math.clamp(amount, 0.0F, getMaxAbsorption());
    }

    public float getMaxAbsorption() {
        return (float) getAttributeValue(Attributes.MAX_ABSORPTION);
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    // --- effects ---

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    /**
     * Always true here; vanilla turns some effects away by entity tag, such as Poison and
     * Regeneration for types that ignore them.
     */
    public boolean canBeAffected(MobEffectInstance instance) {
        return true;
    }

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    /** Adds a new effect, or merges it into the running one; returns whether anything changed. */
    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        // Only the Applicable event is posted in this stub; NeoForge also posts
        // MobEffectEvent.Added.
        MobEffectEvent.Applicable event = NeoForge.EVENT_BUS.post(
                new MobEffectEvent.Applicable(this, instance, source));
        if (!event.getApplicationResult(canBeAffected(instance))) {
            return false;
        }
        MobEffectInstance current = activeEffects.get(instance.getEffect());
        if (current == null) {
            MobEffectInstance added = new MobEffectInstance(instance);
            activeEffects.put(added.getEffect(), added);
            onEffectStarted(added);
            return true;
        }
        if (current.update(instance)) {
            onEffectStarted(current);
            return true;
        }
        return false;
    }

    /** Replaces the running instance outright, as a forced set does. */
    public void forceAddEffect(MobEffectInstance instance, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.remove(instance.getEffect());
        if (old != null) {
            onEffectEnded(old);
        }
        MobEffectInstance added = new MobEffectInstance(instance);
        activeEffects.put(added.getEffect(), added);
        onEffectStarted(added);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        // No MobEffectEvent.Remove is posted here, nor MobEffectEvent.Expired when tickEffects
        // lets an effect run out; NeoForge posts both, and cancelling Remove keeps the effect.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            return false;
        }
        onEffectEnded(removed);
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) {
            return false;
        }
        for (Holder<MobEffect> effect : List.copyOf(activeEffects.keySet())) {
            removeEffect(effect);
        }
        return true;
    }

    private void onEffectStarted(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect().value();
        effect.removeAttributeModifiers(attributes);
        effect.addAttributeModifiers(attributes, instance.getAmplifier());
        effect.onEffectStarted(this, instance.getAmplifier());
    }

    private void onEffectEnded(MobEffectInstance instance) {
        instance.getEffect().value().removeAttributeModifiers(attributes);
        // A lowered absorption cap trims the pool, and a lowered health cap the health.
        setAbsorptionAmount(absorption);
        setHealth(health);
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(instance.getEffect()) != instance) {
                continue;
            }
            if (!instance.tick(this, () -> { }) && activeEffects.get(instance.getEffect()) == instance) {
                activeEffects.remove(instance.getEffect());
                onEffectEnded(instance);
            }
        }
    }

    // --- equipment and hands ---

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
        detectEquipmentUpdates();
    }

    private record AttributeModifierRef(Holder<Attribute> attribute, ResourceLocation id) {
    }

    /**
     * Swaps the attribute modifiers of equipment that changed since the last look: those of the old
     * stack come off, those the new stack gives for its slot go on.
     */
    public void detectEquipmentUpdates() {
        // No LivingEquipmentChangeEvent is posted for a changed slot in this stub, unlike
        // NeoForge.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack current = getItemBySlot(slot);
            ItemStack applied = appliedEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.matches(current, applied)) {
                continue;
            }
            for (AttributeModifierRef ref : appliedModifiers.getOrDefault(slot, List.of())) {
                AttributeInstance instance = attributes.getInstance(ref.attribute());
                if (instance != null) {
                    instance.removeModifier(ref.id());
                }
            }
            List<AttributeModifierRef> added = new ArrayList<>();
            if (!current.isEmpty()) {
                current.forEachModifier(slot, (attribute, modifier) -> {
                    AttributeInstance instance = attributes.getInstance(attribute);
                    if (instance != null) {
                        instance.addOrUpdateTransientModifier(modifier);
                        added.add(new AttributeModifierRef(attribute, modifier.id()));
                    }
                });
            }
            appliedModifiers.put(slot, added);
            appliedEquipment.put(slot, current.copy());
        }
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor()) {
                armor.add(getItemBySlot(slot));
            }
        }
        return armor;
    }

    public HumanoidArm getMainArm() {
        // Always the right arm here; in vanilla each subclass decides, and a player's follows its
        // main-hand option.
        return HumanoidArm.RIGHT;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
    }

    @Nullable
    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    public void startUsingItem(InteractionHand hand) {
        // No LivingEntityUseItemEvent is posted when use starts, ticks, stops or finishes in this
        // stub; NeoForge posts one at each step and lets Start change the duration.
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    /** Lets go of the item in use, handing the item the time it was held. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            ItemStack stack = useItem;
            int remaining = useItemRemaining;
            stopUsingItem();
            stack.releaseUsing(level(), this, remaining);
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        usedHand = null;
    }

    /** Starts a swing unless one is in its first half; its progress rises from 0 over the next ticks. */
    public void swing(InteractionHand hand) {
        if (!swinging || swingTime >= SWING_DURATION / 2 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
        }
    }

    /** The swing's progress, 0 to 1, between the last tick's and this tick's. */
    public float getAttackAnim(float partialTick) {
        float delta = attackAnim - oAttackAnim;
        if (delta < 0.0F) {
            delta++;
        }
        return oAttackAnim + delta * partialTick;
    }

    public boolean isFallFlying() {
        return false;
    }

    // --- sight ---

    public boolean hasLineOfSight(Entity other) {
        // The client's player sees the server level's entities, so the dimension tells the level.
        if (!other.level().dimension().equals(level().dimension())) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        if (from.distanceToSqr(to) > 128.0 * 128.0) {
            return false;
        }
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    // --- damage chain ---

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    @Nullable
    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only removal and the invulnerable flag count here; vanilla also makes fire-immune types
        // immune to fire and fall-immune types immune to falls, and lets a creative player's
        // damage pass the flag.
        return isRemoved() || isInvulnerable() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /**
     * The damage chain. {@code LivingIncomingDamageEvent} may cancel or change the amount; inside the
     * hurt cooldown only the part above the last accepted hit lands; then {@link #actuallyHurt}
     * reduces, posts {@code LivingDamageEvent.Pre} and {@code .Post} around absorption and health;
     * a full hit knocks back; a fatal one ends in {@link #die}. Returns whether the hit was accepted.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) {
            return false;
        }
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) {
            return false;
        }
        amount = container.getNewDamage();
        if (Float.isNaN(amount)) {
            return false;
        }
        amount = Math.max(0.0F, amount);
        boolean fullHit = true;
        // Sources tagged bypasses_cooldown are held to the cooldown here too; vanilla lets them
        // skip it.
        if (invulnerableTime > HURT_COOLDOWN / 2) {
            if (amount <= lastHurt) {
                return false;
            }
            container.setReduction(DamageContainer.Reduction.INVULNERABILITY, lastHurt);
            container.setNewDamage(amount - lastHurt);
            actuallyHurt(container);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            invulnerableTime = HURT_COOLDOWN;
            hurtTime = 10;
            container.setNewDamage(amount);
            actuallyHurt(container);
        }
        lastDamageSource = source;
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            if (attacker instanceof Player player) {
                // Kept until another player hits in this stub; vanilla forgets the player 100
                // ticks after its last hit, and that also ends the experience reward.
                lastHurtByPlayer = player;
            }
        }
        if (fullHit) {
            // Knockback ignores the no_knockback tag and shields here; vanilla skips knockback for
            // such sources and lets a raised shield block the hit.
            Vec3 from = source.getSourcePosition();
            if (from != null) {
                knockback(0.4, from.x - getX(), from.z - getZ());
            }
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Armour and resistance, then the Pre event, then absorption and health, then the Post event. */
    protected void actuallyHurt(DamageContainer container) {
        DamageSource source = container.getSource();
        if (isInvulnerableTo(source)) {
            return;
        }
        float damage = container.getNewDamage();
        float afterArmor = getDamageAfterArmorAbsorb(source, damage);
        container.setReduction(DamageContainer.Reduction.ARMOR, damage - afterArmor);
        float afterEffects = getDamageAfterMagicAbsorb(source, afterArmor);
        container.setReduction(DamageContainer.Reduction.MOB_EFFECTS, afterArmor - afterEffects);
        container.setNewDamage(afterEffects);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        damage = Math.max(0.0F, container.getNewDamage());
        float absorbed = Math.min(damage, absorption);
        container.setReduction(DamageContainer.Reduction.ABSORPTION, absorbed);
        setAbsorptionAmount(absorption - absorbed);
        float healthDamage = damage - absorbed;
        if (healthDamage != 0.0F) {
            setHealth(health - healthDamage);
        }
        container.setNewDamage(healthDamage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    /** Armour points cut damage by up to 80%, less so against big hits. */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            return amount;
        }
        float armor = (float) getAttributeValue(Attributes.ARMOR);
        if (armor <= 0.0F) {
            return amount;
        }
        // Vanilla's formula with armour toughness fixed at 0, so its divisor 2 + toughness / 4 is
        // 2; armour 10 against 8 damage gives clamp(10 - 4, 2, 20) = 6, so 8 * (1 - 6 / 25) =
        // 6.08.
        float effective = Math.clamp(armor - amount / 2.0F, armor * 0.2F, 20.0F);
        return amount * (1.0F - effective / 25.0F);
    }

    /** Resistance takes 20% per level. */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_RESISTANCE) || source.is(DamageTypeTags.BYPASSES_EFFECTS)) {
            return amount;
        }
        // Protection enchantments take nothing off in this stub, unlike vanilla.
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance == null) {
            return amount;
        }
        int level = resistance.getAmplifier() + 1;
        return Math.max(0.0F, amount * (25 - level * 5) / 25.0F);
    }

    /**
     * Pushes away from (x, z); {@code LivingKnockBackEvent} may cancel or change it, and knockback
     * resistance scales it down.
     */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
        if (event.isCanceled()) {
            return;
        }
        strength = event.getStrength();
        x = event.getRatioX();
        z = event.getRatioZ();
        AttributeInstance resistance = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - (resistance == null ? 0.0 : resistance.getValue());
        // A push with no direction is dropped here; vanilla picks a tiny random direction instead.
        if (strength <= 0.0 || x * x + z * z < 1.0E-5) {
            return;
        }
        hasImpulse = true;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x,
                onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - push.z);
    }

    /** {@code LivingDeathEvent} may cancel the death; otherwise the entity drops its loot and experience. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        setPose(Pose.DYING);
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
            dropExperience(source.getEntity());
        }
    }

    /**
     * Drops on death: the loot of its table {@code entities/<type>} (none here, the host has no loot tables)
     * through the global loot modifiers, with the killer and the last player to hurt it, as item entities.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, source.getDirectEntity())
                .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, lastHurtByPlayer)
                .create(LootContextParamSets.ENTITY);
        ResourceLocation table = EntityType.getKey(getType()).withPrefix("entities/");
        // Drops spawn straight away in this stub, with no LivingDropsEvent, no mob-loot game rule
        // and no equipment drops; vanilla gathers the drops, posts that event and spawns what is
        // left.
        for (ItemStack stack : LootModifierManager.modifyLoot(table, new ObjectArrayList<>(),
                new LootContext.Builder(params).create(Optional.empty()))) {
            spawnAtLocation(stack);
        }
    }

    /** Experience this entity is worth on death. */
    protected int getBaseExperienceReward() {
        return 0;
    }

    /** Posts {@code LivingExperienceDropEvent} and spawns the orbs it settles on. */
    protected void dropExperience(@Nullable Entity killer) {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        int reward = lastHurtByPlayer != null ? getBaseExperienceReward() : 0;
        LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(
                new LivingExperienceDropEvent(this, lastHurtByPlayer, reward));
        if (!event.isCanceled() && event.getDroppedExperience() > 0) {
            ExperienceOrb.award(serverLevel, position(), event.getDroppedExperience());
        }
    }

    // --- ticking ---

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    @Override
    public void baseTick() {
        // Air is never used up and nothing drowns or suffocates here; vanilla's baseTick spends
        // air while the eyes are under water and deals drowning damage once it runs out.
        super.baseTick();
        detectEquipmentUpdates();
        tickHurtCooldown();
        if (hurtTime > 0) {
            hurtTime--;
        }
        oAttackAnim = attackAnim;
        updateSwingTime();
        if (!level().isClientSide) {
            tickEffects();
        }
        if (isUsingItem()) {
            tickUsingItem();
        }
        if (isDeadOrDying()) {
            tickDeath();
        }
    }

    protected void aiStep() {
    }

    /** A swing lasts {@link #SWING_DURATION} ticks; its progress is the ticks swung so far over that. */
    private void updateSwingTime() {
        if (swinging) {
            swingTime++;
            if (swingTime >= SWING_DURATION) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = (float) swingTime / SWING_DURATION;
    }

    /** Counts the hurt cooldown down; a server player does this in its own tick instead. */
    protected void tickHurtCooldown() {
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
    }

    protected void tickUsingItem() {
        if (--useItemRemaining <= 0 && isUsingItem()) {
            ItemStack stack = useItem;
            stopUsingItem();
            stack.finishUsingItem(level(), this);
        }
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    // --- saving ---

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Attributes and DeathTime are not written in this stub, unlike vanilla.
        tag.putFloat("Health", health);
        tag.putFloat("AbsorptionAmount", absorption);
        tag.putShort("HurtTime", (short) hurtTime);
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) {
                list.add(instance.save());
            }
            tag.put("active_effects", list);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("active_effects")) {
            ListTag list = tag.getList("active_effects", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance instance = MobEffectInstance.load(list.getCompound(i));
                if (instance != null) {
                    forceAddEffect(instance, null);
                }
            }
        }
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        hurtTime = tag.getShort("HurtTime");
    }
}
