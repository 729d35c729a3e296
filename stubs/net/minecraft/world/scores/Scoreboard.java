// Stand-in for the host: Minecraft's Scoreboard.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Teams by name, and which team each member (a scoreboard name) is on. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    @Nullable
    public PlayerTeam getPlayerTeam(String name) {
        return teamsByName.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        // Minecraft logs a warning and returns the existing team for a taken name; this stub
        // throws instead, and notifies no listeners when a team is added.
        if (teamsByName.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teamsByName.remove(team.getName());
        for (String member : team.getPlayers()) {
            teamsByPlayer.remove(member);
        }
        team.getPlayers().clear();
    }

    /** Moves the member onto the team, leaving any earlier team. */
    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        if (getPlayersTeam(member) != null) {
            removePlayerFromTeam(member);
        }
        teamsByPlayer.put(member, team);
        return team.getPlayers().add(member);
    }

    public boolean removePlayerFromTeam(String member) {
        PlayerTeam team = teamsByPlayer.remove(member);
        return team != null && team.getPlayers().remove(member);
    }

    @Nullable
    public PlayerTeam getPlayersTeam(String member) {
        return teamsByPlayer.get(member);
    }

}
