/*
 * Registers a /zenlevex command tree with Brigadier when NeoForge fires the command-registration
 * event, and implements each subcommand. The give, reroll, inspect and perk-edit handlers loop
 * over the target players and send a success or failure message for each. They return how many
 * players were handled, and Brigadier uses that as the command result. Weapon and rarity arguments
 * are plain words, matched by hand against the enums' serialized names, and unknown values throw a
 * command syntax exception; "random" turns into a null rarity, which makes the roller pick one.
 * The older "roll" form forwards to give for the executing player and then adds a deprecation
 * notice.
 */
package com.zenlevex.command;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.event.AdvancementHandler;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkRegistry;
import com.zenlevex.roll.WeaponRoller;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.Collection;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The subscriber annotation lets the NeoForge event bus find the static onRegisterCommands handler
 * without any manual registration call.
 */
@EventBusSubscriber(modid = "zenlevex")
public final class RollCommand {
    /**
     * Each error type builds its message as prefix plus the offending value, so
     * INVALID_WEAPON.create("spear") reads "Unknown weapon: spear".
     */
    private static final DynamicCommandExceptionType INVALID_WEAPON = error("Unknown weapon: ");
    private static final DynamicCommandExceptionType INVALID_RARITY = error("Unknown rarity: ");
    private static final DynamicCommandExceptionType INVALID_PERK = error("Unknown perk: ");

    /**
     * There are no instances; every member is static.
     */
    private RollCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Both the bare root and the "help" literal run help. Permission level 2 is required by
        // give, reroll, roll and the perk set, remove and clear branches, while inspect and perk
        // list have no requirement.
        var root = Commands.literal("zenlevex")
            .executes(ctx -> help(source(ctx)))
            .then(Commands.literal("help").executes(ctx -> help(source(ctx))))
            .then(inspectCommand())
            .then(giveCommand())
            .then(rerollCommand())
            .then(perkEditCommand())
            .then(legacyRollCommand());

        event.getDispatcher().register(root);
    }

    /**
     * The rarity word is optional: leaving it out passes null directly, and typing "random" also
     * yields null through rarity(..., true), so both give a random-rarity weapon.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> giveCommand() {
        return Commands.literal("give")
            .requires(source -> source.hasPermission(2))
            .then(Commands.argument("targets", EntityArgument.players())
                .then(weaponArgument()
                    .executes(ctx -> give(source(ctx), EntityArgument.getPlayers(ctx, "targets"), weapon(ctx, "weapon"), null))
                    .then(rarityArgument().executes(ctx -> give(source(ctx), EntityArgument.getPlayers(ctx, "targets"), weapon(ctx, "weapon"), rarity(ctx, "rarity", true))))));
    }

    /**
     * Same rarity rules as give: no rarity or "random" rerolls at a random rarity.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> rerollCommand() {
        return Commands.literal("reroll")
            .requires(source -> source.hasPermission(2))
            .then(Commands.argument("targets", EntityArgument.players())
                .executes(ctx -> reroll(source(ctx), EntityArgument.getPlayers(ctx, "targets"), null))
                .then(rarityArgument().executes(ctx -> reroll(source(ctx), EntityArgument.getPlayers(ctx, "targets"), rarity(ctx, "rarity", true)))));
    }

    /**
     * Open to any command source, since this branch has no permission requirement.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> inspectCommand() {
        return Commands.literal("inspect")
            .then(Commands.argument("targets", EntityArgument.players())
                .executes(ctx -> inspect(source(ctx), EntityArgument.getPlayers(ctx, "targets"))));
    }

    /**
     * The tier argument has a minimum of 1, so the parser rejects 0 or negative tiers before
     * editPerk runs. Clear only runs when followed by the literal "confirm".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> perkEditCommand() {
        return Commands.literal("perk")
            .then(Commands.literal("list")
                .executes(ctx -> listPerks(source(ctx), null))
                .then(weaponArgument().executes(ctx -> listPerks(source(ctx), weapon(ctx, "weapon")))))
            .then(Commands.literal("set")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players())
                    .then(perkArgument().then(Commands.argument("tier", IntegerArgumentType.integer(1)).executes(ctx -> editPerk(ctx, Edit.SET))))))
            .then(Commands.literal("remove")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players())
                    .then(perkArgument().executes(ctx -> editPerk(ctx, Edit.REMOVE)))))
            .then(Commands.literal("clear")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players())
                    .then(Commands.literal("confirm").executes(ctx -> editPerk(ctx, Edit.CLEAR)))));
    }

    /**
     * With no arguments this gives the executor a sword of random rarity. The first word may be a
     * weapon or a rarity (see legacyOneArgument). Suggestions for the second word leave out
     * "random" because the legacy path parses rarity with allowRandom false.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> legacyRollCommand() {
        return Commands.literal("roll")
            .requires(source -> source.hasPermission(2))
            .executes(ctx -> legacyGive(source(ctx), WeaponArchetype.SWORD, null))
            .then(Commands.argument("legacy_weapon_or_rarity", StringArgumentType.word())
                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(new String[]{"sword", "axe", "bow", "common", "rare", "legendary", "exotic"}, builder))
                .executes(RollCommand::legacyOneArgument)
                .then(Commands.argument("legacy_rarity", StringArgumentType.word())
                    .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(rarityNames(false), builder))
                    .executes(RollCommand::legacyTwoArguments)));
    }

    /**
     * A plain word rather than an enum argument, so the value is checked later in weapon(); the
     * suggestions come from the enum.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> weaponArgument() {
        return Commands.argument("weapon", StringArgumentType.word())
            .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(weaponNames(), builder));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> rarityArgument() {
        return Commands.argument("rarity", StringArgumentType.word())
            .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(rarityNames(true), builder));
    }

    /**
     * Each perk is suggested both as its bare path and as its full id; perk() maps a bare path
     * onto this mod's namespace.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, ResourceLocation> perkArgument() {
        return Commands.argument("perk", ResourceLocationArgument.id())
            .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                PerkRegistry.all().stream().flatMap(perk -> Stream.of(perk.id().getPath(), perk.id().toString())), builder));
    }

    /**
     * Each target gets its own freshly rolled stack, so several targets receive different rolls.
     * Every target counts as a success, so the return value equals the number of targets.
     */
    private static int give(CommandSourceStack source, Collection<ServerPlayer> targets, WeaponArchetype archetype, Rarity rarity) {
        int successes = 0;

        for (ServerPlayer player : targets) {
            ItemStack stack = createWeapon(source, archetype, rarity);
            // Runs before the stack is placed or dropped, as placing it empties the stack; it is
            // granted either way.
            AdvancementHandler.tryGrant(player, stack);
            // add returns false when the stack does not fit, and the item is then dropped at the
            // player instead of being lost.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
            successes++;
        }

        // Copied into an effectively final local so the message lambda can capture it. Passing
        // true to sendSuccess also broadcasts the message to other operators.
        int count = successes;
        var label = rarity == null ? "random-rarity" : rarity.getSerializedName();
        source.sendSuccess(() -> Component.literal("Gave " + count + " player(s) a " + label + " " + archetype.getSerializedName() + "."), true);
        return successes;
    }

    /**
     * Edits the held stack in place, keeping its archetype and replacing only its roll. Players
     * not holding a RandRoll weapon get a failure line and are not counted; if none succeed, no
     * success message is sent and 0 is returned.
     */
    private static int reroll(CommandSourceStack source, Collection<ServerPlayer> targets, Rarity rarity) {
        int successes = 0;

        for (ServerPlayer player : targets) {
            ItemStack stack = player.getMainHandItem();
            if (!RandRollWeapons.isRandRoll(stack)) {
                source.sendFailure(Component.literal(player.getScoreboardName() + " is not holding a RandRoll weapon."));
                continue;
            }

            WeaponArchetype archetype = RandRollWeapons.archetypeOf(stack);
            WeaponRoll roll = rarity == null
                ? WeaponRoller.rollRandom(archetype, source.getLevel().getRandom())
                : WeaponRoller.roll(archetype, rarity, source.getLevel().getRandom());
            RandRollWeaponItem.applyRoll(stack, roll);
            AdvancementHandler.tryGrant(player, stack);
            successes++;
        }

        int count = successes;
        if (count > 0) source.sendSuccess(() -> Component.literal("Rerolled " + count + " held weapon(s)."), true);
        return successes;
    }

    /**
     * Reports the held weapon's rarity, archetype and stats, then one gray line per perk. Only the
     * command source sees this, because sendSuccess gets false.
     */
    private static int inspect(CommandSourceStack source, Collection<ServerPlayer> targets) {
        int successes = 0;

        for (ServerPlayer player : targets) {
            ItemStack stack = player.getMainHandItem();
            // A RandRoll item whose roll is empty counts as a failure too, so rollOf is only read
            // further down once it is known to be non-empty.
            if (!RandRollWeapons.isRandRoll(stack) || RandRollWeapons.rollOf(stack).isEmpty()) {
                source.sendFailure(Component.literal(player.getScoreboardName() + " is not holding a rolled weapon."));
                continue;
            }

            WeaponRoll roll = RandRollWeapons.rollOf(stack);
            // Locale.ROOT fixes the decimal separator as a dot whatever the server locale, so a
            // damage of 7.5 prints as "7.50". The header line takes the rarity's color.
            source.sendSuccess(() -> Component.literal(player.getScoreboardName() + ": "
                + roll.rarity().getSerializedName() + " "
                + RandRollWeapons.archetypeOf(stack).getSerializedName()
                + " | damage " + String.format(java.util.Locale.ROOT, "%.2f", roll.stats().damage())
                + " | speed " + String.format(java.util.Locale.ROOT, "%.2f", roll.stats().attackSpeed())
                + " | durability " + roll.stats().maxDurability()).withStyle(roll.rarity().color()), false);

            if (roll.perks().isEmpty()) {
                source.sendSuccess(() -> Component.literal("  Perks: none").withStyle(ChatFormatting.GRAY), false);
            } else {
                for (RolledPerk entry : roll.perks()) {
                    source.sendSuccess(() -> Component.literal("  - " + entry.perkId().getPath() + " " + entry.tier()).withStyle(ChatFormatting.GRAY), false);
                }
            }

            successes++;
        }

        return successes;
    }

    /**
     * With an archetype, perks that do not support it are skipped. Disabled perks are still
     * listed, in darker gray with a "disabled" tag. The return value is the number of lines sent,
     * which is 0 when nothing matches.
     */
    private static int listPerks(CommandSourceStack source, WeaponArchetype archetype) {
        int count = 0;
        for (Perk perk : PerkRegistry.all()) {
            if (archetype != null && !perk.supports(archetype)) continue;
            String weapons = String.join(", ", perk.archetypes().stream().map(WeaponArchetype::getSerializedName).toList());
            boolean enabled = ConfigCache.isPerkEnabled(perk.id());
            source.sendSuccess(() -> Component.literal(perk.id().getPath()
                + " | " + weapons
                + " | tiers 1-" + perk.getMaxTier()
                + (enabled ? "" : " | disabled")).withStyle(enabled ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY), false);
            count++;
        }
        return count;
    }

    /**
     * Shared by set, remove and clear. The perk id and tier are only read for the edits whose
     * command branch defines those arguments. The perk is validated once, before the loop, so an
     * unknown perk aborts before any player's item is touched. Tier stays 0 for edits that ignore
     * it.
     */
    private static int editPerk(CommandContext<CommandSourceStack> ctx, Edit edit) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        ResourceLocation perkId = edit == Edit.CLEAR ? null : perk(ctx, "perk");
        int tier = edit == Edit.SET ? IntegerArgumentType.getInteger(ctx, "tier") : 0;
        int successes = 0;

        for (ServerPlayer player : targets) {
            // A switch expression over the enum must cover every constant, so adding an Edit value
            // will not compile until it gets a case here.
            WeaponCommandEditor.Result result = switch (edit) {
                case SET -> WeaponCommandEditor.setPerk(player.getMainHandItem(), perkId, tier);
                case REMOVE -> WeaponCommandEditor.removePerk(player.getMainHandItem(), perkId);
                case CLEAR -> WeaponCommandEditor.clearPerks(player.getMainHandItem());
            };

            // The editor's message is prefixed with the player name. Successes are broadcast to
            // operators, while failures go only to the source.
            if (result.success()) {
                successes++;
                source(ctx).sendSuccess(() -> Component.literal(player.getScoreboardName() + ": " + result.message()), true);
            } else {
                source(ctx).sendFailure(Component.literal(player.getScoreboardName() + ": " + result.message()));
            }
        }

        return successes;
    }

    /**
     * Always returns 1, whether reached through the bare root or the help literal.
     */
    private static int help(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("ZenleVex commands:"), false);
        source.sendSuccess(() -> Component.literal("/zenlevex give <targets> <sword|axe|bow> [random|rarity]"), false);
        source.sendSuccess(() -> Component.literal("/zenlevex reroll <targets> [random|rarity]"), false);
        source.sendSuccess(() -> Component.literal("/zenlevex inspect <targets>"), false);
        source.sendSuccess(() -> Component.literal("/zenlevex perk list [weapon]"), false);
        source.sendSuccess(() -> Component.literal("/zenlevex perk set|remove|clear ..."), false);
        source.sendSuccess(() -> Component.literal("/zenlevex feedback <effect> [tier]"), false);
        return 1;
    }

    /**
     * The roll is made first with the level's random source and then applied to a new stack of the
     * item matching the archetype.
     */
    private static ItemStack createWeapon(CommandSourceStack source, WeaponArchetype archetype, Rarity rarity) {
        WeaponRoll roll = rarity == null
            ? WeaponRoller.rollRandom(archetype, source.getLevel().getRandom())
            : WeaponRoller.roll(archetype, rarity, source.getLevel().getRandom());
        ItemStack stack = switch (archetype) {
            case SWORD -> new ItemStack(ModItems.RANDROLL_SWORD.get());
            case AXE -> new ItemStack(ModItems.RANDROLL_AXE.get());
            case BOW -> new ItemStack(ModItems.RANDROLL_BOW.get());
        };
        RandRollWeaponItem.applyRoll(stack, roll);
        return stack;
    }

    /**
     * The word is tried as a weapon first. "axe" gives an axe of random rarity, while "legendary"
     * is not a weapon and gives a legendary sword. "random" or an unknown word such as "foo"
     * throws "Unknown rarity: ..." because allowRandom is false here.
     */
    private static int legacyOneArgument(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String value = StringArgumentType.getString(ctx, "legacy_weapon_or_rarity");
        WeaponArchetype archetype = parseWeapon(value);
        return archetype == null
            ? legacyGive(source(ctx), WeaponArchetype.SWORD, parseRarity(value, false))
            : legacyGive(source(ctx), archetype, null);
    }

    /**
     * Here the first word must be a weapon, and the second must be a real rarity name.
     */
    private static int legacyTwoArguments(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String weapon = StringArgumentType.getString(ctx, "legacy_weapon_or_rarity");
        WeaponArchetype archetype = parseWeapon(weapon);
        if (archetype == null) throw INVALID_WEAPON.create(weapon);
        return legacyGive(source(ctx), archetype, parseRarity(StringArgumentType.getString(ctx, "legacy_rarity"), false));
    }

    /**
     * getPlayerOrException throws when the source is not a player, as with a console or command
     * block, so the legacy form only works for players. The deprecation notice follows give's own
     * message and is not broadcast.
     */
    private static int legacyGive(CommandSourceStack source, WeaponArchetype archetype, Rarity rarity) throws CommandSyntaxException {
        int result = give(source, java.util.List.of(source.getPlayerOrException()), archetype, rarity);
        source.sendSuccess(() -> Component.literal("Deprecated: use /zenlevex give @s <weapon> [rarity].").withStyle(ChatFormatting.YELLOW), false);
        return result;
    }

    private static WeaponArchetype weapon(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String raw = StringArgumentType.getString(ctx, name);
        WeaponArchetype value = parseWeapon(raw);
        if (value == null) throw INVALID_WEAPON.create(raw);
        return value;
    }

    private static Rarity rarity(CommandContext<CommandSourceStack> ctx, String name, boolean allowRandom) throws CommandSyntaxException {
        return parseRarity(StringArgumentType.getString(ctx, name), allowRandom);
    }

    /**
     * Throws when no perk is registered under the resolved id. The error message shows the id as
     * parsed, so typing "foo" reports "minecraft:foo".
     */
    private static ResourceLocation perk(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        ResourceLocation parsed = ResourceLocationArgument.getId(ctx, name);
        // An id typed without a namespace parses as "minecraft:", so it is resolved against this mod instead
        ResourceLocation id = parsed.getNamespace().equals("minecraft") ? ZenleVex.rl(parsed.getPath()) : parsed;
        if (PerkRegistry.get(id) == null) throw INVALID_PERK.create(parsed);
        return id;
    }

    /**
     * Case-insensitive match on serialized names. It returns null instead of throwing so callers
     * can choose: weapon() throws, while legacyOneArgument falls back to a rarity.
     */
    private static WeaponArchetype parseWeapon(String raw) {
        for (WeaponArchetype value : WeaponArchetype.values()) {
            if (value.getSerializedName().equalsIgnoreCase(raw)) return value;
        }
        return null;
    }

    /**
     * Null means random and is only returned when allowRandom is set; any other word that matches
     * no rarity throws INVALID_RARITY.
     */
    private static Rarity parseRarity(String raw, boolean allowRandom) throws CommandSyntaxException {
        if (allowRandom && raw.equalsIgnoreCase("random")) return null;
        for (Rarity value : Rarity.values()) {
            if (value.getSerializedName().equalsIgnoreCase(raw)) return value;
        }
        throw INVALID_RARITY.create(raw);
    }

    private static String[] weaponNames() {
        return java.util.Arrays.stream(WeaponArchetype.values()).map(WeaponArchetype::getSerializedName).toArray(String[]::new);
    }

    /**
     * When random is true, "random" is put in front of the enum names, so rarities a, b, c become
     * the array random, a, b, c of length 4.
     */
    private static String[] rarityNames(boolean random) {
        String[] values = java.util.Arrays.stream(Rarity.values()).map(Rarity::getSerializedName).toArray(String[]::new);
        if (!random) return values;

        // The array is one longer than values so index 0 can hold "random" and the rest shift up
        // by one.
        String[] result = new String[values.length + 1];
        result[0] = "random";
        System.arraycopy(values, 0, result, 1, values.length);
        return result;
    }

    private static DynamicCommandExceptionType error(String prefix) {
        return new DynamicCommandExceptionType(value -> Component.literal(prefix + value));
    }

    /**
     * Shorthand used by the command lambdas.
     */
    private static CommandSourceStack source(CommandContext<CommandSourceStack> ctx) {
        return ctx.getSource();
    }

    /**
     * Selects which editor call editPerk makes and which arguments it reads from the context.
     */
    private enum Edit {
        SET,
        REMOVE,
        CLEAR
    }
}
