/*
 * Bridges rental payments to a player's whole-number balance in an external economy, which is
 * reached only through reflection. The getter and setter are looked up once, either during
 * validation or on the first balance read, and every read and write goes through them. Withdrawals
 * and deposits act only if the live balance still equals the balance the caller saw. Each then
 * re-reads the balance to confirm the write landed.
 */
package dev.silver.pokemonrental;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

import net.minecraft.class_3222;

/** Small reflective adapter for the CobbleDollars player balance API. */
public final class CobbleDollarsEconomy implements RentalEconomy {
    /**
     * Null until checkApi runs; integerBalance fills them lazily, and both write paths read the
     * balance before invoking setter.
     */
    private Method getter;
    private Method setter;

    @Override public String id() { return "cobbledollars"; }
    @Override public String currencyKey() { return "cobbledollars"; }

    @Override public void validate() throws Exception { checkApi(); }

    public void checkApi() throws Exception {
        Class<?> extension = Class.forName("fr.harmex.cobbledollars.common.utils.CobbleDollarsPlayer");
        getter = extension.getMethod("cobbleDollars$getCobbleDollars");
        setter = extension.getMethod("cobbleDollars$setCobbleDollars", BigInteger.class);
    }

    private BigInteger integerBalance(class_3222 player) throws Exception {
        if (getter == null) checkApi();
        Object result = getter.invoke(player);
        if (result instanceof BigInteger integer) return integer;
        throw new IllegalStateException("Unrecognized CobbleDollars balance type");
    }

    @Override public BigDecimal balance(class_3222 player) throws Exception {
        return new BigDecimal(integerBalance(player));
    }

    /**
     * Example: the caller saw 500, the amount is 200, and the live balance is 500, so setter
     * stores 300 and the re-read must return 300 for true. Returns false if the balance moved
     * since the caller read it, or if it holds less than the amount.
     */
    @Override public boolean withdraw(class_3222 player, long amount, BigDecimal exactPreviousBalance) throws Exception {
        BigInteger before = exactPreviousBalance.toBigIntegerExact();
        if (amount <= 0) return false;
        BigInteger actual = integerBalance(player);
        if (!actual.equals(before) || actual.compareTo(BigInteger.valueOf(amount)) < 0) return false;
        setter.invoke(player, actual.subtract(BigInteger.valueOf(amount)));
        return integerBalance(player).equals(actual.subtract(BigInteger.valueOf(amount)));
    }

    /**
     * Deposit has no sufficiency check; it only requires the snapshot to still match, then expects
     * snapshot plus amount afterwards.
     */
    @Override public boolean deposit(class_3222 player, long amount, BigDecimal exactPreviousBalance) throws Exception {
        BigInteger before = exactPreviousBalance.toBigIntegerExact();
        if (amount <= 0 || !integerBalance(player).equals(before)) return false;
        setter.invoke(player, before.add(BigInteger.valueOf(amount)));
        return integerBalance(player).equals(before.add(BigInteger.valueOf(amount)));
    }
}
