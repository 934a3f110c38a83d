// Stand-in for Bukkit's PlayerKickEvent: a player is kicked; PlayerQuitEvent follows it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerKickEvent {
    private final Player player;

    public PlayerKickEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
