/*
 * Tests the rules the scripted jobs rest on, calling the classes directly: both economies refuse a
 * withdrawal or deposit when the balance passed in is not the current one or funds are short, the
 * engine undoes a refused charge and sends a thrown one to payment review, earnings pay once,
 * config loading refuses bad values and migrates a legacy file, and the menus clamp and page.
 * player() makes a player with a set CobbleDollars balance, and Stuck one whose balance never
 * moves.
 */
package dev.silver.pokemonrental;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.impactdev.impactor.api.economy.EconomyService;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on. */
class RulesTest {
    @TempDir Path dir;
    final List<String> seen = new ArrayList<>();

    class_3222 player(long dollars) {
        class_3222 player = new class_3222(UUID.randomUUID(), "player", new class_5455(), seen::add);
        player.cobbleDollars$setCobbleDollars(BigInteger.valueOf(dollars));
        return player;
    }

    /** A player whose CobbleDollars balance stays at 500: a change to it is lost, or throws once it breaks. */
    static class Stuck extends class_3222 {
        /**
         * Off, a balance change is silently lost; on, it throws.
         */
        boolean broken;
        Stuck(List<String> seen) { super(UUID.randomUUID(), "stuck", new class_5455(), seen::add); }
        @Override public BigInteger cobbleDollars$getCobbleDollars() { return BigInteger.valueOf(500); }
        @Override public void cobbleDollars$setCobbleDollars(BigInteger amount) { if (broken) throw new IllegalStateException("balance store down"); }
    }

    @Test void cobbleDollarsRefusesAMovedBalanceOrTooLittleMoney() throws Exception {
        CobbleDollarsEconomy economy = new CobbleDollarsEconomy();
        class_3222 player = player(100);
        // The third argument is the balance the caller expects: 99 is not the actual 100, so
        // nothing moves; withdrawing 101 from 100 is too much.
        assertFalse(economy.withdraw(player, 10, BigDecimal.valueOf(99)));
        assertFalse(economy.withdraw(player, 101, BigDecimal.valueOf(100)));
        assertFalse(economy.deposit(player, 10, BigDecimal.valueOf(99)));
        assertEquals(BigInteger.valueOf(100), player.cobbleDollars$getCobbleDollars());
        assertTrue(economy.withdraw(player, 40, BigDecimal.valueOf(100)));
        assertTrue(economy.deposit(player, 5, BigDecimal.valueOf(60)));
        // 100 - 40 = 60, then 60 + 5 = 65, each step given the balance it starts from.
        assertEquals(BigInteger.valueOf(65), player.cobbleDollars$getCobbleDollars());
    }

    @Test void impactorRefusesALoadingAccountAMovedBalanceOrTooLittleMoney() throws Exception {
        EconomyService.restart();
        List<Runnable> loading = new ArrayList<>();
        EconomyService.instance().loader = loading::add;
        ImpactorEconomy economy = new ImpactorEconomy("primary");
        class_3222 player = player(0);
        // The account's load is queued but not run, so asking for its balance throws.
        assertThrows(ImpactorEconomy.EconomyLoadingException.class, () -> economy.balance(player));
        loading.forEach(Runnable::run);
        EconomyService.instance().stored(EconomyService.instance().currencies().primary(), player.method_5667()).set(BigDecimal.valueOf(100));
        assertFalse(economy.withdraw(player, 10, BigDecimal.valueOf(99)));
        assertFalse(economy.withdraw(player, 101, BigDecimal.valueOf(100)));
        assertFalse(economy.deposit(player, 10, BigDecimal.valueOf(99)));
        // "100.00" matches a balance of 100 by value, not by its scale.
        assertTrue(economy.withdraw(player, 40, new BigDecimal("100.00")));
        assertEquals(0, economy.balance(player).compareTo(BigDecimal.valueOf(60)));
    }

    @Test void aRefusedChargeRollsBackAndAThrownOneGoesToReview() throws Exception {
        RentalEngine engine = new RentalEngine(new MinecraftServer(dir), new RentalRepository(dir), new RentalConfig());
        class_3222 owner = player(0);
        Cobblemon.INSTANCE.getStorage().getParty(owner).add(new Pokemon("pikachu", 5));
        // Lists party slot 1 for 100 over 120 minutes.
        assertTrue(engine.list(owner, 1, 100, 120));
        RentalListing r = engine.marketplace().get(0);
        Stuck buyer = new Stuck(seen);
        // Stuck's balance stays 500 after the charge, so the engine sees no withdrawal, restores
        // the listing and clears the renter.
        assertFalse(engine.rent(buyer, r.id));
        assertTrue(seen.get(seen.size() - 1).contains("No charge was made."));
        assertEquals(RentalListing.State.LISTED, r.state);
        assertNull(r.renterId);
        buyer.broken = true;
        assertFalse(engine.rent(buyer, r.id));
        // A setter that throws leaves the outcome unknown, so the listing is held for review
        // instead of being restored.
        assertEquals(RentalListing.State.PAYMENT_REVIEW, r.state);
    }

    @Test void earningsArePaidOnceOrStopAtReview() throws Exception {
        RentalEngine engine = new RentalEngine(new MinecraftServer(dir), new RentalRepository(dir), new RentalConfig());
        class_3222 owner = player(0);
        RentalListing r = rented(owner.method_5667());
        assertTrue(engine.claimEarnings(owner, r));
        assertFalse(engine.claimEarnings(owner, r));
        // Only the first claim pays, leaving exactly the price of 250.
        assertEquals(BigInteger.valueOf(250), owner.cobbleDollars$getCobbleDollars());
        Stuck stuck = new Stuck(seen);
        RentalListing unpaid = rented(stuck.method_5667());
        assertFalse(engine.claimEarnings(stuck, unpaid));
        // The deposit left Stuck's balance unchanged, so the payout is flagged for review and not
        // marked claimed.
        assertTrue(unpaid.payoutReview && !unpaid.payoutClaimed);
        assertTrue(seen.get(seen.size() - 1).contains("Payout needs admin review."));
        // A flagged payout stays refused on retry.
        assertFalse(engine.claimEarnings(stuck, unpaid));
    }

    static RentalListing rented(UUID owner) {
        RentalListing r = new RentalListing();
        r.id = UUID.randomUUID().toString(); r.ownerId = owner; r.renterId = UUID.randomUUID(); r.price = 250; r.state = RentalListing.State.EXPIRED;
        return r;
    }

    @Test void configRefusesBadValues() throws Exception {
        // RentalConfig.load reads from the game folder's config directory, pointed here at this
        // test's folder.
        FabricLoader.getInstance().gameDir = dir;
        // One bad value each: an unrecognised provider, a blank currency, an empty symbol, a zero
        // price cap, a zero minimum, a minimum above the maximum, JSON null, and text where a
        // number belongs.
        for (String bad : List.of("{\"economyProvider\": \"CobbleDollars\"}", "{\"impactorCurrency\": \" \"}", "{\"currencySymbol\": \"\"}", "{\"maxListingPrice\": 0}",
                "{\"minRentalMinutes\": 0}", "{\"minRentalMinutes\": 30, \"maxRentalMinutes\": 20}", "null", "{\"maxListingPrice\": \"many\"}")) {
            Host.config(dir, bad);
            assertThrows(IOException.class, RentalConfig::load, bad);
        }
    }

    @Test void aLegacyConfigIsMigratedAndTheWrittenFileReadsBack() throws Exception {
        FabricLoader.getInstance().gameDir = dir;
        Path legacy = Files.createDirectories(dir.resolve("config")).resolve("pokemon-rental.json");
        Files.writeString(legacy, "{\"economyProvider\": \"impactor\", \"currencySymbol\": \"Coins \", \"maxRentalMinutes\": 2880}");
        assertEquals("Coins ", RentalConfig.load().currencySymbol);
        // With the legacy file gone, this load can only read the new file written by the first
        // one, showing the migrated values were saved.
        Files.delete(legacy);
        RentalConfig written = RentalConfig.load();
        assertEquals("impactor", written.economyProvider);
        assertEquals("Coins ", written.currencySymbol);
        assertEquals(2880, written.maxRentalMinutes);
        // The legacy file had no minimum, so the default 120 is filled in.
        assertEquals(120, written.minRentalMinutes);
    }

    @Test void setupClampsPriceAndDurationToTheConfig() throws Exception {
        Host.config(dir, "{\"maxListingPrice\": 5000, \"minRentalMinutes\": 60, \"maxRentalMinutes\": 180}");
        Host host = new Host(dir);
        host.run("join ash 0 pikachu:25", "ash /pokerental 1");
        // With a cap of 5000, the right-click raise stops at 5000; click 18 lowers it to the floor
        // of 1.
        assertTrue(host.run("ash click 26 right").contains("Price: $5,000"));
        assertTrue(host.run("ash click 18").contains("Price: $1 "));
        // Durations clamp between 60 and 180 minutes, shown as 1h and 3h.
        assertTrue(host.run("ash click 35 shift").contains("Duration: 3h "));
        assertTrue(host.run("ash click 27").contains("Duration: 1h "));
        assertTrue(host.run("ash click 49").contains("Listed pikachu for $1 CobbleDollars / 60 minutes."));
    }

    @Test void pagingStopsAtTheFirstAndLastPage() throws Exception {
        Host host = new Host(dir);
        // 8 players each list 6 Pokémon, making 48 listings.
        for (int player = 0; player < 8; player++) {
            host.run("join p" + player + " 0 a:1 b:1 c:1 d:1 e:1 f:1");
            for (int slot = 1; slot <= 6; slot++) host.run("p" + player + " /pokerental " + slot, "p" + player + " click 49");
        }
        host.run("join viewer 0", "viewer /pokerental");
        // Previous on the first page stays put, still showing slot 44, the last of its 45 listing
        // slots.
        assertTrue(host.run("viewer click 45").contains("[44] "));
        String last = host.run("viewer click 53", "viewer click 53");
        last = last.substring(last.lastIndexOf("sees menu"));
        // 48 listings over 45 a page leave 3 on the second, slots 0 to 2, and the second Next
        // keeps that last page.
        assertTrue(last.contains("[2] ") && !last.contains("[3] "), last);
    }
}
