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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the mod, each through the stand-in server as a player would do it. */
class JobsTest {
    @TempDir Path dir;
    Host host;

    /** ash lists a Pokémon holding an item, for the price and time the setup opens with. */
    Host listed() throws Exception {
        host = new Host(dir);
        host.run("join ash 5000 pikachu:25 eevee:12", "join misty 3000 staryu:20", "ash hold 1 cobblemon:leftovers", "ash /pokerental 1", "ash click 49");
        return host;
    }

    String rent(String player) { return host.run(player + " /pokerental", player + " click 0", player + " click 49"); }
    PlayerPartyStore party(String player) { return Cobblemon.INSTANCE.getStorage().getParty(Host.uuid(player), null); }

    @Test void marketplaceShowsListingsAndItsButtons() throws Exception {
        String market = listed().run("misty /pokerental");
        for (String shown : List.of("[0] pikachu (Lv.25)", "[45] Previous page", "[48] My active rentals", "[49] My listings & earnings", "[50] Recover rented Pokémon items", "[53] Next page"))
            assertTrue(market.contains(shown), shown);
    }
}
