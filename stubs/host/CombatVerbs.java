// Stand-in for the host: Minecraft's game program (the console's combat verbs).
package host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * {@code spawn}, {@code attack}, {@code shoot}, {@code hurt}, {@code tick} and {@code status}: Dev
 * fights through the server's own paths, and each verb prints the health every entity lost or
 * gained while it ran.
 */
final class CombatVerbs {
    private CombatVerbs() {
    }

    static void register(ConsoleHost host) {
        host.verb("spawn", CombatVerbs::spawn);
        host.verb("attack", CombatVerbs::attack);
        host.verb("shoot", CombatVerbs::shoot);
        host.verb("hurt", CombatVerbs::hurt);
        host.verb("tick", (h, words) -> {
            Map<LivingEntity, Float> before = healths(h);
            int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
            tick(h, n);
            h.out().println("ticked " + n + " (game time " + h.server().overworld().getGameTime() + ")");
            changes(h, before);
        });
        host.verb("status", CombatVerbs::status);
    }

    /** {@code spawn <type> [x y z] [tame|ally]}: tame makes Dev the owner, ally puts it on Dev's team. */
    private static void spawn(ConsoleHost h, String[] words) {
        ResourceLocation id = ResourceLocation.parse(words.length > 1 ? words[1] : "?");
        // In Minecraft this registry has a default entry, the pig, and gives it rather than null
        // for an id it does not hold.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        ServerPlayer dev = h.player();
        Entity entity = type == null ? null : type.create(dev.level());
        if (entity == null) {
            h.out().println("cannot spawn " + id);
            return;
        }
        if (words.length >= 5) {
            entity.moveTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        } else {
            entity.setPos(dev.position().add(dev.getLookAngle().scale(2.0)));
        }
        String flag = words[words.length - 1];
        if (flag.equals("tame") && entity instanceof Wolf wolf) {
            wolf.setOwnerUUID(dev.getUUID());
        } else if (flag.equals("ally")) {
            ally(dev, entity);
        }
        dev.level().addFreshEntity(entity);
        h.out().println("spawned " + name(entity) + " at " + fmt(entity.getX()) + " " + fmt(entity.getY()) + " "
                + fmt(entity.getZ()) + (entity instanceof LivingEntity l ? ", health " + fmt(l.getHealth()) : ""));
    }

    /** Puts the entity on Dev's team (made, without friendly fire, if he has none). */
    static void ally(ServerPlayer dev, Entity entity) {
        Scoreboard board = dev.level().getScoreboard();
        PlayerTeam team = dev.getTeam();
        if (team == null) {
            team = board.getPlayerTeam("dev") != null ? board.getPlayerTeam("dev") : board.addPlayerTeam("dev");
            team.setAllowFriendlyFire(false);
            board.addPlayerToTeam(dev.getScoreboardName(), team);
        }
        board.addPlayerToTeam(entity.getScoreboardName(), team);
    }

    /** {@code attack <id> [crit]}: a melee hit with the held item; crit swings while falling. */
    private static void attack(ConsoleHost h, String[] words) {
        ServerPlayer dev = h.player();
        Entity target = entity(h, words, 1);
        boolean crit = words.length > 2 && words[2].equals("crit");
        Map<LivingEntity, Float> before = healths(h);
        ItemStack held = dev.getMainHandItem();
        String weapon = itemName(held);
        float strength = dev.getAttackStrengthScale(0.5F);
        boolean wasOnGround = dev.onGround();
        if (crit) {
            dev.fallDistance = 1.0F;
            dev.setOnGround(false);
        }
        dev.attack(target);
        dev.swing(InteractionHand.MAIN_HAND);
        dev.fallDistance = 0.0F;
        dev.setOnGround(wasOnGround);
        h.out().println("Dev attacks " + name(target) + " with " + weapon + " (strength " + fmt(strength) + ")");
        if (held.isEmpty() && !weapon.equals("bare hand")) {
            h.out().println("Dev's " + weapon + " broke");
        }
        changes(h, before);
    }

    /** {@code shoot <id> [ticks]}: draws the held bow at the entity, releases, and the arrow meets it. */
    private static void shoot(ConsoleHost h, String[] words) {
        ServerPlayer dev = h.player();
        Entity target = entity(h, words, 1);
        int ticks = words.length > 2 ? Integer.parseInt(words[2]) : 20;
        ItemStack bow = dev.getMainHandItem();
        if (!(bow.getItem() instanceof BowItem)) {
            h.out().println("Dev holds no bow");
            return;
        }
        Map<LivingEntity, Float> before = healths(h);
        double dx = target.getX() - dev.getX();
        double dy = target.getEyeY() - (dev.getEyeY() - 0.1);
        double dz = target.getZ() - dev.getZ();
        dev.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        dev.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        if (!bow.use(dev.level(), dev, InteractionHand.MAIN_HAND).getResult().consumesAction()) {
            h.out().println("Dev cannot draw " + itemName(bow) + " (no arrows)");
            return;
        }
        List<Entity> existing = List.copyOf(dev.level().getAllEntities());
        tick(h, ticks);
        dev.releaseUsingItem();
        boolean fired = false;
        for (Entity entity : List.copyOf(dev.level().getAllEntities())) {
            if (entity instanceof AbstractArrow arrow && arrow.getOwner() == dev && !existing.contains(arrow)) {
                fired = true;
                StringBuilder line = new StringBuilder("Dev shoots " + name(target) + " after " + ticks
                        + " ticks: arrow speed " + fmt(arrow.getDeltaMovement().length())
                        + (arrow.isCritArrow() ? ", critical" : ""));
                // Minecraft moves an arrow tick by tick under gravity and stops it at blocks; here
                // it meets whatever a straight line from Dev's eyes through the target crosses,
                // with no blocks checked.
                List<Entity> inWay = inWay(dev, target);
                if (inWay.isEmpty()) {
                    line.append(", missed");
                }
                // The arrow meets each entity in its way in turn, while it flies on.
                for (int i = 0; i < inWay.size() && !arrow.isRemoved(); i++) {
                    Entity met = inWay.get(i);
                    boolean hit = arrow.hitEntity(met);
                    if (i > 0) {
                        line.append("\n  the arrow flies on (pierce level ").append(arrow.getPierceLevel()).append(")");
                    }
                    if (!hit && arrow.isRemoved()) {
                        line.append(", spent before ").append(name(met));
                        break;
                    }
                    line.append(hit ? ", hit" : ", no damage").append(met == target ? "" : " " + name(met));
                    if (!hit) {
                        break;
                    }
                }
                h.out().println(line);
                arrow.discard();
            }
        }
        if (!fired) {
            h.out().println("Dev released " + itemName(bow) + " after " + ticks + " ticks: no arrow left the bow");
        }
        changes(h, before);
    }

    /**
     * The living entities an arrow from Dev's eyes through the target's meets, nearest first: those
     * whose box, grown by 0.3 as for a projectile, the line crosses within 64 blocks past the target.
     */
    private static List<Entity> inWay(ServerPlayer dev, Entity target) {
        Vec3 from = dev.getEyePosition();
        Vec3 aim = target.getEyePosition().subtract(from);
        Vec3 to = from.add(aim.normalize().scale(aim.length() + 64.0));
        Map<Entity, Double> met = new LinkedHashMap<>();
        for (Entity entity : dev.level().getAllEntities()) {
            if (entity != dev && (entity == target || entity instanceof LivingEntity && entity.isAlive())) {
                entity.getBoundingBox().inflate(0.3).clip(from, to)
                        .ifPresent(at -> met.put(entity, from.distanceToSqr(at)));
            }
        }
        List<Entity> inWay = new ArrayList<>(met.keySet());
        inWay.sort(Comparator.comparingDouble(met::get));
        return inWay;
    }

    /**
     * {@code hurt <id|me> <amount> [fire|lightning|by <id|me> [projectile]]}: damage through the whole
     * chain; {@code projectile} makes it the mob's shot: a blaze's small fireball, else an arrow.
     */
    private static void hurt(ConsoleHost h, String[] words) {
        Entity target = entity(h, words, 1);
        float amount = Float.parseFloat(words[2]);
        String kind = words.length > 3 ? words[3] : "";
        Entity by = words.length > 4 && kind.equals("by") ? entity(h, words, 4) : null;
        Projectile shot = null;
        if (by instanceof LivingEntity mob && words.length > 5 && words[5].equals("projectile")) {
            // The projectile only serves as the direct source of the damage: it is never added to
            // the level and never flies, unlike a mob's shot in Minecraft.
            shot = mob instanceof Blaze ? new SmallFireball(mob.level(), mob, target.position().subtract(mob.position()))
                    : new Arrow(EntityType.ARROW, mob.level());
            shot.setOwner(mob);
            shot.setPos(mob.getX(), mob.getEyeY() - 0.1, mob.getZ());
        }
        DamageSource source = kind.equals("fire") ? target.damageSources().inFire()
                : kind.equals("lightning") ? target.damageSources().lightningBolt()
                : shot instanceof AbstractArrow arrow ? target.damageSources().arrow(arrow, by)
                : shot != null ? target.damageSources().fireball(shot, by)
                : by instanceof Player player ? target.damageSources().playerAttack(player)
                : by instanceof LivingEntity mob ? target.damageSources().mobAttack(mob)
                : by instanceof AbstractArrow arrow ? target.damageSources().arrow(arrow, arrow.getOwner())
                : target.damageSources().generic();
        Map<LivingEntity, Float> before = healths(h);
        boolean accepted = target.hurt(source, amount);
        h.out().println(name(target) + " hurt by " + fmt(amount) + " (" + source.getMsgId()
                + (by == null ? "" : (shot == null ? " from " : " shot by ") + name(by)) + "): "
                + (accepted ? "accepted" : "refused"));
        changes(h, before);
    }

    /** {@code status [id]}: health, absorption, effects, attributes and the held item. */
    private static void status(ConsoleHost h, String[] words) {
        Entity entity = words.length > 1 ? entity(h, words, 1) : h.player();
        if (!(entity instanceof LivingEntity living)) {
            h.out().println(name(entity) + " at " + fmt(entity.getX()) + " " + fmt(entity.getY()) + " " + fmt(entity.getZ()));
            return;
        }
        living.detectEquipmentUpdates();
        h.out().println(name(living) + ": health " + fmt(living.getHealth()) + "/" + fmt(living.getMaxHealth())
                + ", absorption " + fmt(living.getAbsorptionAmount()) + (living.isDeadOrDying() ? ", dead" : "")
                + (living.getLastHurtByMob() == null ? "" : ", last hurt by " + name(living.getLastHurtByMob())));
        h.out().println("  at " + fmt(living.getX()) + " " + fmt(living.getY()) + " " + fmt(living.getZ()) + ", motion "
                + vec(living.getDeltaMovement()) + (living.onGround() ? ", on ground" : "")
                + (living.isInWater() ? ", in water" : "") + (living.isSprinting() ? ", sprinting" : "")
                + (living.isCrouching() ? ", crouching" : "") + (living.isSwimming() ? ", swimming" : "")
                + (living.fallDistance > 0.0F ? ", fallen " + fmt(living.fallDistance) : ""));
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance effect : living.getActiveEffects()) {
            effects.add(effect.getEffect().getRegisteredName() + " amplifier " + effect.getAmplifier() + " "
                    + (effect.isInfiniteDuration() ? "infinite" : effect.getDuration() + " ticks"));
        }
        h.out().println("  effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        List<String> attributes = new ArrayList<>();
        living.getAttributes().getInstances().forEach(instance -> attributes.add(
                instance.getAttribute().unwrapKey().map(key -> key.location().getPath()).orElse("?") + " "
                        + fmt(instance.getValue())));
        h.out().println("  attributes: " + String.join(", ", attributes));
        ItemStack held = living.getMainHandItem();
        StringBuilder line = new StringBuilder("  held: ").append(itemName(held));
        if (!held.isEmpty()) {
            line.append(" (").append(BuiltInRegistries.ITEM.getKey(held.getItem())).append(")");
            if (held.isDamageableItem()) {
                line.append(" durability ").append(held.getMaxDamage() - held.getDamageValue()).append('/')
                        .append(held.getMaxDamage());
            }
            CompoundTag saved = (CompoundTag) held.save(new CompoundTag());
            CompoundTag components = saved.getCompound("components");
            for (String key : components.getAllKeys()) {
                if (!key.startsWith("minecraft:") && !key.startsWith("!")) {
                    line.append("\n    ").append(key).append(' ').append(components.get(key));
                }
            }
        }
        h.out().println(line);
        if (living instanceof ServerPlayer player) {
            List<String> done = new ArrayList<>();
            player.getAdvancements().completed().forEach(advancement -> done.add(advancement.id() + " ("
                    + Component.translatable(advancement.value().titleKey()).getString() + ")"));
            h.out().println("  advancements: " + (done.isEmpty() ? "none" : String.join(", ", done)));
        }
    }

    /** One server tick and one client tick, n times. */
    static void tick(ConsoleHost h, int n) {
        // Minecraft's integrated server ticks on its own thread, and the client renders frames
        // apart from its ticks; here each round runs Dev's step, a server tick, a client tick and
        // one frame, in that order on one thread.
        for (int i = 0; i < n; i++) {
            PlayerVerbs.step(h);
            h.server().tickServer();
            Minecraft.getInstance().tick();
            Minecraft.getInstance().renderFrame(0.0F);
        }
    }

    private static Entity entity(ConsoleHost h, String[] words, int index) {
        if (words.length <= index) {
            throw new IllegalArgumentException("missing entity id");
        }
        if (words[index].equals("me")) {
            return h.player();
        }
        int id = Integer.parseInt(words[index]);
        for (ServerLevel level : h.server().getAllLevels()) {
            Entity entity = level.getEntity(id);
            if (entity != null) {
                return entity;
            }
        }
        throw new IllegalArgumentException("no entity " + id);
    }

    private static Map<LivingEntity, Float> healths(ConsoleHost h) {
        Map<LivingEntity, Float> healths = new LinkedHashMap<>();
        for (ServerLevel level : h.server().getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof LivingEntity living) {
                    healths.put(living, living.getHealth() + living.getAbsorptionAmount());
                }
            }
        }
        return healths;
    }

    /** Prints each entity whose health (with absorption) changed since {@code before}, and deaths. */
    private static void changes(ConsoleHost h, Map<LivingEntity, Float> before) {
        boolean[] any = {false};
        before.forEach((living, was) -> {
            float now = living.getHealth() + living.getAbsorptionAmount();
            if (now != was) {
                any[0] = true;
                h.out().println("  " + name(living) + " " + fmt(was) + " -> " + fmt(now)
                        + (living.isDeadOrDying() ? " (dead)" : ""));
            }
        });
        if (!any[0]) {
            h.out().println("  no health changed");
        }
    }

    static String name(Entity entity) {
        String kind = entity instanceof Player player ? player.getGameProfile().getName()
                : EntityType.getKey(entity.getType()).getPath();
        return kind + " #" + entity.getId();
    }

    private static String itemName(ItemStack stack) {
        return stack.isEmpty() ? "bare hand" : stack.getHoverName().getString();
    }

    static String vec(Vec3 v) {
        // Adding 0.0 turns -0.0 into 0.0.
        return fmt(v.x + 0.0) + " " + fmt(v.y + 0.0) + " " + fmt(v.z + 0.0);
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
