/*
 * Checks that PerkTargets.canAffect between two survival mock players follows the server PvP
 * switch and a shared team's friendly-fire setting. The server's PvP value and the scoreboard are
 * shared state, so the original PvP value is restored and the temporary team is removed in a
 * finally block.
 */
package com.zenlevex.gametest;

import com.zenlevex.combat.PerkTargets;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class MultiplayerRulesGameTests {
    private MultiplayerRulesGameTests() {}

    @GameTest(batch = "multiplayer_rules", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void secondaryDamageHonorsServerPvpAndTeams(GameTestHelper helper) {
        ServerPlayer first = helper.makeMockServerPlayerInLevel();
        ServerPlayer other = helper.makeMockServerPlayerInLevel();
        first.setGameMode(GameType.SURVIVAL);
        other.setGameMode(GameType.SURVIVAL);
        MinecraftServer server = helper.getLevel().getServer();
        // The original PvP value is kept so that later tests on the same server are not affected.
        boolean previous = server.isPvpAllowed();
        ServerScoreboard scoreboard = helper.getLevel().getScoreboard();
        PlayerTeam team = scoreboard.addPlayerTeam("randrolls_network_rules");
        try {
            server.setPvpAllowed(false);
            // With PvP off, a secondary perk must not reach another player.
            helper.assertTrue(!PerkTargets.canAffect(first, other), "Secondary perk ignored disabled server PvP");
            server.setPvpAllowed(true);
            // With PvP on and no team, a survival opponent is a valid target.
            helper.assertTrue(PerkTargets.canAffect(first, other), "Unteamed survival opponent was excluded with PvP enabled");
            scoreboard.addPlayerToTeam(first.getScoreboardName(), team);
            scoreboard.addPlayerToTeam(other.getScoreboardName(), team);
            // Both players are on one team with friendly fire off, so even with PvP on the target
            // must be refused.
            team.setAllowFriendlyFire(false);
            helper.assertTrue(!PerkTargets.canAffect(first, other), "Secondary perk hit a teammate");
        } finally {
            // The team is removed so the scoreboard is left as it was before the test.
            scoreboard.removePlayerTeam(team);
            server.setPvpAllowed(previous);
        }
        helper.succeed();
    }
}
