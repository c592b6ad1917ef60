// Stand-in for Impactor's CurrencyProvider: the primary currency and a lookup by key.
package net.impactdev.impactor.api.economy.currency;

import java.util.Optional;

import net.kyori.adventure.key.Key;

public class CurrencyProvider {
    private final Currency primary;

    public CurrencyProvider(Currency primary) { this.primary = primary; }
    public Currency primary() { return primary; }
    public Optional<Currency> currency(Key key) { return Optional.of(primary).filter(currency -> currency.key().equals(key)); }
}
