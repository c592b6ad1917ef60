/*
 * Drives each job of the rental mod end to end through Host, scripting joins, commands, menu
 * clicks and ticks as players, then checks the text they were shown, their balances and their
 * parties. listed() builds the common start where ash has listed a held-item pikachu, and rent()
 * makes the three clicks a customer makes. Host.timeUp and Host.engine read the engine from a
 * static field, so they only work after a Host has started in the same test.
 */
package dev.silver.pokemonrental;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.impactdev.impactor.api.economy.EconomyService;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the mod, each through the stand-in server as a player would do it. */
class JobsTest {
    /**
     * JUnit gives each test a new folder, so config, escrow store and world start empty every
     * time.
     */
    @TempDir Path dir;
    Host host;

    /** ash lists a Pokémon holding an item, for the price and time the setup opens with. */
    Host listed() throws Exception {
        host = new Host(dir);
        // ash joins with 5000 CobbleDollars and two Pokémon and misty with 3000 and a staryu; ash
        // puts leftovers on party slot 1, opens the setup for that slot and confirms with click
        // 49.
        host.run("join ash 5000 pikachu:25 eevee:12", "join misty 3000 staryu:20", "ash hold 1 cobblemon:leftovers", "ash /pokerental 1", "ash click 49");
        return host;
    }

    /**
     * Opens the marketplace, picks its first listing at slot 0 and clicks Rent at 49; in these
     * tests that listing is ash's pikachu.
     */
    String rent(String player) { return host.run(player + " /pokerental", player + " click 0", player + " click 49"); }
    PlayerPartyStore party(String player) { return Cobblemon.INSTANCE.getStorage().getParty(Main.uuid(player), null); }

    @Test void startWritesConfigLoadsStoreAndRefusesBadConfig() throws Exception {
        host = new Host(dir);
        assertTrue(host.log.contains("Pokémon Rental loaded 0 escrow records."), host.log);
        assertTrue(Files.readString(dir.resolve("config/cobblemon-rental.json")).contains("// Economy used for NEW listings"));
        // This economyProvider value is refused when the config loads, so the next start logs the
        // mod as disabled.
        Host.config(dir, "{\"economyProvider\": \"CobbleDollars\"}");
        host = new Host(dir);
        assertTrue(host.log.contains("ERROR PokemonRental - Pokémon Rental disabled"), host.log);
        // With the mod disabled, neither /pokerental command answers, leaving only the join
        // announcement.
        assertEquals("ash joined.", host.run("join ash 10 pikachu:5", "ash /pokerental", "ash /pokerental 1"));
    }

    @Test void marketplaceShowsListingsAndItsButtons() throws Exception {
        String market = listed().run("misty /pokerental");
        for (String shown : List.of("[0] pikachu (Lv.25)", "[45] Previous page", "[48] My active rentals", "[49] My listings & earnings", "[50] Recover rented Pokémon items", "[53] Next page"))
            assertTrue(market.contains(shown), shown);
    }

    @Test void listingEscrowsTheOriginalAndRefusesWhatItCannotList() throws Exception {
        host = new Host(dir);
        host.run("join ash 5000 pikachu:25", "join misty 3000");
        // The default price of 1000 and time of 120 minutes show up once the listing is confirmed.
        assertTrue(host.run("ash /pokerental 1").contains("[49] Confirm listing"));
        String listed = host.run("ash click 49");
        assertTrue(listed.contains("Listed pikachu for $1,000 CobbleDollars / 120 minutes.") && listed.contains("[47] Claim all earnings"), listed);
        // The listed pikachu has left ash's party for escrow, which also leaves slot 2 without a
        // Pokémon to list.
        assertFalse(host.run("ash show").contains("pikachu"));
        assertFalse(host.run("ash /pokerental 2").contains("Confirm listing"));
        assertTrue(host.run("ash /pokerental 7").contains("found 7"));
        rent("misty");
        // misty joined with no Pokémon, so slot 1 now holds the rental copy, and a copy cannot be
        // listed.
        assertFalse(host.run("misty /pokerental 1").contains("Confirm listing"));
    }

    @Test void rentingChargesDeliversAnItemFreeCopyAndTellsTheOwner() throws Exception {
        listed().run("join brock 999");
        // 999 is one short of the 1000 price, so brock is refused.
        assertTrue(rent("brock").contains("Not enough funds in CobbleDollars."));
        String own = rent("ash");
        assertTrue(own.contains("You cannot rent your own Pokémon") && !own.contains("Rental active"), own);
        assertTrue(host.run("brock show").contains("brock balance: 999 "));
        assertTrue(rent("misty").contains("ash reads: [Pokémon Rental] pikachu was rented for $1,000 CobbleDollars."));
        String misty = host.run("misty show");
        // misty pays 3000 - 1000 = 2000; the copy in slot 2 shows no held item although ash's
        // original holds leftovers.
        assertTrue(misty.contains("[2] pikachu Lv.25") && !misty.contains("holding") && misty.contains("balance: 2000 CobbleDollars"), misty);
        // ash is still at 5000 because earnings wait until he claims them.
        assertTrue(host.run("ash show").contains("balance: 5000 CobbleDollars"));
    }

    @Test void impactorListingsChargeAndPayImpactorAccounts() throws Exception {
        Host.config(dir, "{\"economyProvider\": \"impactor\"}");
        assertTrue(listed().seen.toString().contains("Listed pikachu for $1,000 dollars"), host.seen.toString());
        List<Runnable> loading = new ArrayList<>();
        // Load tasks are now collected instead of run, so accounts of players joining after this
        // stay loading, and brock's is never loaded here.
        EconomyService.instance().loader = loading::add;
        host.run("join brock 5000");
        assertTrue(rent("brock").contains("Impactor account is loading. Please click Rent again shortly."));
        // The refused attempt left the listing on the market for misty to rent.
        assertTrue(rent("brock").contains("[0] pikachu"));
        rent("misty");
        host.run("ash /pokerental mine", "ash click 47");
        // A listing made under Impactor charges and pays only Impactor balances: misty's
        // CobbleDollars stay at 3000 while her Impactor account loses 1000, which reaches ash's
        // after he claims all at 47.
        assertTrue(host.run("misty show").contains("balance: 3000 CobbleDollars, 2000 Impactor"));
        assertTrue(host.run("ash show").contains("balance: 5000 CobbleDollars, 6000 Impactor"));
        assertTrue(host.run("brock show").contains("balance: 5000 CobbleDollars, 5000 Impactor"));
    }

    @Test void earningsAreClaimedOnce() throws Exception {
        listed();
        rent("misty");
        // In the owner's menu, 0 opens the listing and 48 claims its earnings.
        assertTrue(host.run("ash /pokerental mine", "ash click 0", "ash click 48").contains("Claimed $1,000 CobbleDollars for pikachu."));
        assertTrue(host.run("ash /pokerental mine", "ash click 47").contains("No earnings available to claim."));
        // 5000 plus the 1000 paid once, though claiming was tried twice.
        assertTrue(host.run("ash show").contains("balance: 6000 CobbleDollars"));
    }

    @Test void theOriginalComesBackWhenCancelledOrAfterTheRental() throws Exception {
        listed();
        // Before anyone rents, 50 cancels the listing and returns the original.
        assertTrue(host.run("ash /pokerental mine", "ash click 0", "ash click 50").contains("Your original pikachu has been returned"));
        host.run("ash /pokerental 1", "ash click 49");
        rent("misty");
        assertTrue(host.run("ash /pokerental mine", "ash click 0", "ash click 50").contains("This rental hasn't finished"));
        Host.timeUp();
        // After the expiry is zeroed, the same button on the still-open menu returns the original.
        assertTrue(host.run("ash click 50").contains("Your original pikachu has been returned"));
        assertTrue(host.run("ash show").contains("[1] pikachu Lv.25"));
        // The original comes back with the leftovers it was escrowed with; only the copy was made
        // item-free.
        assertTrue(party("ash").get(0).heldItem().method_7964().getString().equals("cobblemon:leftovers"));
    }

    @Test void myRentalsListsActiveRentals() throws Exception {
        listed();
        assertFalse(host.run("misty /pokerental rented").contains("pikachu"));
        rent("misty");
        assertTrue(host.run("misty /pokerental rented").contains("[0] pikachu (Lv.25)"));
    }

    @Test void expiryTakesTheCopyFromEveryoneAndEscrowsItsItems() throws Exception {
        listed().run("join brock 0");
        rent("misty");
        // Index 1 is misty's second slot, after staryu; moving the copy to brock checks that
        // expiry finds it in any party.
        Pokemon copy = party("misty").get(1);
        copy.swapHeldItem(new class_1799(new class_1792("cobblemon:charcoal")), false);
        party("misty").remove(copy);
        party("brock").add(copy);
        Host.timeUp();
        // The ending is not seen within 199 ticks and appears on the next, the 200th.
        assertFalse(host.run("tick 199").contains("ended"));
        String ended = host.run("tick 1");
        assertTrue(ended.contains("ash reads: [Pokémon Rental] pikachu rental ended.") && ended.contains("misty reads: [Pokémon Rental] Your rental ended. Recover equipped items"), ended);
        assertFalse(host.run("brock show", "misty show").contains("pikachu"));
        // The charcoal added to the copy while brock had it is kept for misty, the renter.
        assertTrue(host.run("misty /pokerental recover").contains("Held item: cobblemon:charcoal"));
    }

    @Test void itemsLeftOnACopyAreRecoveredOnceIntoFreeSlots() throws Exception {
        listed();
        rent("misty");
        host.run("misty hold 2 cobblemon:charcoal");
        Host.timeUp();
        host.run("tick");
        class_3222 misty = host.player("misty");
        // 36 stacks of dirt fill the main inventory, so the one charcoal has nowhere to go and the
        // claim is refused.
        assertTrue(host.run("misty give minecraft:dirt 36", "misty /pokerental recover", "misty click 0", "misty click 49").contains("Please make 1 empty inventory slot(s) before claiming."));
        // Emptying slot 7 makes room; the recovered charcoal lands there.
        misty.method_31548().method_5447(7, class_1799.field_8037);
        assertTrue(host.run("misty click 0", "misty click 49").contains("Rental equipment successfully returned"));
        assertTrue(host.run("misty show").contains("[7] cobblemon:charcoal"));
        // After one successful claim the listing no longer offers items to recover.
        assertFalse(host.run("misty /pokerental recover").contains("pikachu"));
    }

    @Test void joiningPrefetchesTheAccountAndRedeliversAMissingCopy() throws Exception {
        Host.config(dir, "{\"economyProvider\": \"impactor\"}");
        listed();
        rent("misty");
        host.run("misty leave");
        // The copy is removed while misty is away, so her next join gives it back in slot 2.
        party("misty").remove(party("misty").get(1));
        host.run("join misty 3000");
        assertTrue(host.run("misty show").contains("[2] pikachu Lv.25"));
        List<Runnable> loading = new ArrayList<>();
        EconomyService.instance().loader = loading::add;
        host.run("join brock 5000");
        // Running the collected tasks loads brock's account, which his join requested before he
        // tried to rent.
        loading.forEach(Runnable::run);
        // ash lists eevee, still in party slot 2, so brock's rent succeeds without a loading
        // refusal.
        host.run("ash /pokerental 2", "ash click 49");
        assertTrue(rent("brock").contains("Rental active!"));
        Pokemon copy = party("misty").get(1);
        party("misty").remove(copy);
        party("brock").add(copy);
        host.run("misty leave", "join misty 3000");
        // The copy now sits in brock's party, so misty's join does not deliver a second one.
        assertFalse(host.run("misty show").contains("pikachu"));
    }

    @Test void entitiesOfEndedCopiesAreDiscardedAsTheyLoad() throws Exception {
        listed();
        rent("misty");
        // While the rental is active, neither staryu nor the copy is discarded when sent out.
        assertFalse(host.run("misty sendout 1", "misty sendout 2").contains("discarded"));
        Host.timeUp();
        host.run("tick");
        String reloaded = host.run("reload");
        // After expiry a reload discards the copy's entity only, not staryu's.
        assertTrue(reloaded.contains("The entity of pikachu") && !reloaded.contains("staryu"), reloaded);
    }

    @Test void aRestartFindsListingsOriginalsCopiesAndItems() throws Exception {
        listed();
        rent("misty");
        // The copy's UUID is read before the expiry tick takes the copy away.
        UUID copy = party("misty").get(1).getUuid();
        // Also lists eevee, so two escrow records exist for the restart to load.
        host.run("misty hold 2 cobblemon:charcoal", "ash /pokerental 2", "ash click 49");
        Host.timeUp();
        host.run("tick", "stop");
        host = new Host(dir);
        assertTrue(host.log.contains("loaded 2 escrow records"), host.log);
        host.run("join ash 0", "join misty 0");
        assertTrue(host.run("misty /pokerental").contains("[0] eevee (Lv.12)"));
        assertTrue(host.run("misty /pokerental recover").contains("Held item: cobblemon:charcoal"));
        assertTrue(Host.engine().database().wasRental(copy));
        // Either listing may come first: both originals are in escrow.
        assertTrue(host.run("ash /pokerental mine", "ash click 0", "ash click 50").contains("has been returned (with its original item and stats)."));
    }

    @Test void afterStopCommandsAndHooksDoNothing() throws Exception {
        listed();
        rent("misty");
        Host.timeUp();
        host.run("stop");
        assertEquals("", host.run("ash /pokerental", "misty /pokerental rented", "tick", "misty sendout 2"));
        // Though its time is up, the copy stays with misty: no tick ran before stop, and nothing
        // acts after it.
        assertTrue(host.run("misty show").contains("pikachu"));
    }
}
