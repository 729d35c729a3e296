// Stand-in for the host: Minecraft's EffectCommands (the /effect command).
package net.minecraft.server.commands;

import java.util.Collection;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** {@code /effect give <targets> <effect> [seconds] [amplifier]}: 30 seconds at amplifier 0 by default. */
public class EffectCommands {
    private static final SimpleCommandExceptionType ERROR_GIVE_FAILED = new SimpleCommandExceptionType(
        new LiteralMessage("No target took the effect"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_EFFECT = new DynamicCommandExceptionType(
        id -> new LiteralMessage("Unknown effect " + id));

    private EffectCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The vanilla effects register as their class loads; the game's bootstrap has them all loaded by now.
        MobEffects.MOVEMENT_SPEED.value();
        // Only the give branch is built here, with no infinite duration and no hideParticles
        // argument, whereas Minecraft's /effect also offers clear and those options.
        dispatcher.register(Commands.literal("effect")
            .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(Commands.literal("give")
                .then(Commands.argument("targets", EntityArgument.entities())
                    .then(Commands.argument("effect", ResourceLocationArgument.id())
                        .executes(ctx -> give(ctx, 30, 0))
                        .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 1000000))
                            .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "seconds"), 0))
                            .then(Commands.argument("amplifier", IntegerArgumentType.integer(0, 255))
                                .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "seconds"),
                                    IntegerArgumentType.getInteger(ctx, "amplifier")))))))));
    }

    private static int give(CommandContext<CommandSourceStack> ctx, int seconds, int amplifier)
        throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "effect");
        Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getHolder(id)
            .orElseThrow(() -> ERROR_UNKNOWN_EFFECT.create(id));
        Collection<? extends Entity> targets = EntityArgument.getEntities(ctx, "targets");
        CommandSourceStack source = ctx.getSource();
        int applied = 0;
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living
                && living.addEffect(new MobEffectInstance(effect, seconds * 20, amplifier, false, true), source.getEntity())) {
                applied++;
            }
        }
        if (applied == 0) throw ERROR_GIVE_FAILED.create();
        // The host has no vanilla translations, so the effect is named by its id.
        if (targets.size() == 1) {
            Component target = targets.iterator().next().getDisplayName();
            source.sendSuccess(() -> Component.literal("Applied effect " + id + " to " + target.getString()), true);
        } else {
            source.sendSuccess(() -> Component.literal("Applied effect " + id + " to " + targets.size() + " targets"), true);
        }
        return applied;
    }
}
