// Stand-in for Impactor's economy service: in memory, with one primary currency. An account that
// is not loaded yet loads asynchronously on the loader; a loaded one is handed back at once.
package net.impactdev.impactor.api.economy;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

import net.impactdev.impactor.api.economy.accounts.Account;
import net.impactdev.impactor.api.economy.currency.Currency;
import net.impactdev.impactor.api.economy.currency.CurrencyProvider;
import net.kyori.adventure.key.Key;

public class EconomyService {
    private static EconomyService instance = new EconomyService();
    private final CurrencyProvider currencies = new CurrencyProvider(new Currency(Key.key("impactor", "dollars")));
    private final Map<Key, Map<UUID, Account>> stored = new ConcurrentHashMap<>();
    private final Set<Account> loaded = ConcurrentHashMap.newKeySet();
    /** Where accounts load; a test may hold their loading back. */
    public Executor loader = ForkJoinPool.commonPool();

    public static EconomyService instance() { return instance; }
    /** A new server process starts a new service. */
    public static void restart() { instance = new EconomyService(); }
    public CurrencyProvider currencies() { return currencies; }
    /** The account as stored, loaded or not. */
    public Account stored(Currency currency, UUID player) { return stored.computeIfAbsent(currency.key(), key -> new ConcurrentHashMap<>()).computeIfAbsent(player, id -> new Account()); }
    public CompletableFuture<Account> account(Currency currency, UUID player) {
        Account account = stored(currency, player);
        if (loaded.contains(account)) return CompletableFuture.completedFuture(account);
        return CompletableFuture.supplyAsync(() -> { loaded.add(account); return account; }, loader);
    }
}
