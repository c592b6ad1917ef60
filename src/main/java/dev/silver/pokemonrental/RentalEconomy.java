/*
 * Common contract for the economy backends: prefetch is optional, and withdraw and deposit take
 * the caller's earlier balance reading so an implementation can refuse operations made against a
 * stale balance.
 */
package dev.silver.pokemonrental;

import java.math.BigDecimal;
import java.util.UUID;

import net.minecraft.class_3222;

public interface RentalEconomy {
    String id();
    String currencyKey();
    void validate() throws Exception;
    default void prefetch(UUID player) throws Exception {}
    BigDecimal balance(class_3222 player) throws Exception;
    boolean withdraw(class_3222 player, long amount, BigDecimal previousBalance) throws Exception;
    boolean deposit(class_3222 player, long amount, BigDecimal previousBalance) throws Exception;
}
