// Stand-in for Vault's Economy service: the one member the plugin calls.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    /** Takes the amount from the player's balance, or refuses and leaves the balance as it was. */
    EconomyResponse withdrawPlayer(Player player, double amount);
}
