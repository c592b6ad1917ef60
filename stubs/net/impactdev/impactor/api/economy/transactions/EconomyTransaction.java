// Stand-in for Impactor's EconomyTransaction: whether it went through.
package net.impactdev.impactor.api.economy.transactions;

public record EconomyTransaction(boolean successful) {}
