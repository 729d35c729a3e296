/*
 * Registers a command that plays a combat feedback effect on the player who runs it, for
 * previewing styles and tiers. register builds the command tree when commands are registered and
 * suggests every FeedbackStyle name in lower case. Both branches end in preview, which turns the
 * typed word back into a style, calls CombatFeedback.preview and reports success.
 */
package com.zenlevex.command;

import com.zenlevex.effect.CombatFeedback;
import com.zenlevex.effect.FeedbackStyle;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "zenlevex")
public final class FeedbackCommand {
    /**
     * This error is raised when the typed word matches no style, and its message echoes the word
     * exactly as typed.
     */
    private static final DynamicCommandExceptionType UNKNOWN_STYLE = new DynamicCommandExceptionType(
            value -> Component.literal("Unknown feedback effect: " + value));

    private FeedbackCommand() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Usage is /zenlevex feedback <effect> [tier], which needs permission level 2. An
        // omitted tier means 1, and the argument limits it to 1 to 3.
        event.getDispatcher().register(Commands.literal("zenlevex")
                .then(Commands.literal("feedback")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("effect", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                        Arrays.stream(FeedbackStyle.values())
                                                .map(style -> style.name().toLowerCase(Locale.ROOT)),
                                        builder))
                                .executes(context -> preview(context, 1))
                                .then(Commands.argument("tier", IntegerArgumentType.integer(1, 3))
                                        .executes(context -> preview(context,
                                                IntegerArgumentType.getInteger(context, "tier")))))));
    }

    private static int preview(CommandContext<CommandSourceStack> context, int tier)
            throws CommandSyntaxException {
        String raw = StringArgumentType.getString(context, "effect");
        FeedbackStyle style;
        try {
            // Matching ignores case because the word is upper-cased with the root locale, so "abc"
            // and "ABC" look up the same constant.
            style = FeedbackStyle.valueOf(raw.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException error) {
            // The IllegalArgumentException from valueOf becomes a command syntax error, so the
            // source sees a readable message instead of an internal failure.
            throw UNKNOWN_STYLE.create(raw);
        }
        // getPlayerOrException fails the command when it is run from a console or another
        // non-player source.
        CombatFeedback.preview(context.getSource().getPlayerOrException(), style, tier);
        context.getSource().sendSuccess(
                () -> Component.literal("Preview: " + raw + " (tier " + tier + ")"), false);
        // Returning 1 reports a single success to the dispatcher.
        return 1;
    }
}
