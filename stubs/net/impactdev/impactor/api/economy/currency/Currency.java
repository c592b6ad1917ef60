// Stand-in for Impactor's Currency, known by its key.
package net.impactdev.impactor.api.economy.currency;

import net.kyori.adventure.key.Key;

public record Currency(Key key) {}
