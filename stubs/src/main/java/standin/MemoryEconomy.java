// Stand-in for an economy plugin behind Vault: one balance per player name, held in memory.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;

public class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<>();

    public double getBalance(String name) {
        return balances.getOrDefault(name.toLowerCase(), 0.0);
    }

    public void setBalance(String name, double amount) {
        balances.put(name.toLowerCase(), amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(Player player, double amount) {
        double balance = getBalance(player.getName());
        if (balance < amount) {
            return new EconomyResponse(false);
        }
        setBalance(player.getName(), balance - amount);
        return new EconomyResponse(true);
    }
}
