// Stand-in for Impactor's Account: a balance that refuses to go below zero.
package net.impactdev.impactor.api.economy.accounts;

import java.math.BigDecimal;

import net.impactdev.impactor.api.economy.transactions.EconomyTransaction;

public class Account {
    private BigDecimal balance = BigDecimal.ZERO;

    public synchronized BigDecimal balance() { return balance; }
    public synchronized void set(BigDecimal amount) { balance = amount; }
    public synchronized EconomyTransaction withdraw(BigDecimal amount) {
        if (balance.compareTo(amount) < 0) return new EconomyTransaction(false);
        balance = balance.subtract(amount);
        return new EconomyTransaction(true);
    }
    public synchronized EconomyTransaction deposit(BigDecimal amount) { balance = balance.add(amount); return new EconomyTransaction(true); }
}
