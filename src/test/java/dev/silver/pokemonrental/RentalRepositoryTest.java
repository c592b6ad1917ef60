/*
 * Tests RentalRepository on its own in a temporary world folder: what one repository saves a
 * second one on the same folder reads back, a rental copy carries the listing's temporary UUID and
 * no items while the escrowed original keeps its own, and an unreadable listings file makes the
 * constructor throw. listing() stores the original and then adds a listing with id "listing",
 * which add saves at once.
 */
package dev.silver.pokemonrental;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_5455;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RentalRepositoryTest {
    @TempDir Path world;
    final class_5455 registries = new class_5455();

    RentalListing listing(RentalRepository db, Pokemon original) {
        RentalListing r = new RentalListing();
        r.id = "listing"; r.ownerId = UUID.randomUUID(); r.state = RentalListing.State.PREPARING; r.temporaryPokemonId = UUID.randomUUID();
        db.storeOriginal(r, original, registries);
        db.add(r);
        return r;
    }

    static Pokemon holding(String item) {
        Pokemon pokemon = new Pokemon("pikachu", 25);
        pokemon.swapHeldItem(new class_1799(new class_1792(item)), false);
        return pokemon;
    }

    @Test void whatWasSavedIsThereForANewRepository() throws Exception {
        RentalRepository db = new RentalRepository(world);
        Pokemon original = holding("cobblemon:leftovers");
        RentalListing r = listing(db, original);
        db.recordCopy(r.temporaryPokemonId);
        class_1799 named = new class_1799(new class_1792("cobblemon:charcoal"));
        // The charcoal gets an extra component, so matching after the reload shows the whole stack
        // survived the JSON round trip, not just its item.
        named.method_57379(class_9334.field_49631, class_2561.method_43470("Lucky"));
        RentalRepository.RenterItems items = new RentalRepository.RenterItems(named, class_1799.field_8037);
        db.storeRenterItems(r, items, registries);
        // Changed after add and written only by this save(), so the reload shows save stores later
        // edits to a listing.
        r.state = RentalListing.State.EXPIRED; r.expiresAt = 42;
        db.save();

        RentalRepository again = new RentalRepository(world);
        RentalListing found = again.find("listing");
        assertEquals(RentalListing.State.EXPIRED, found.state);
        assertEquals(42, found.expiresAt);
        assertTrue(again.wasRental(r.temporaryPokemonId));
        assertEquals(original.getUuid(), again.original(found, registries).getUuid());
        assertTrue(again.hasRenterItems(found));
        assertTrue(RentalRepository.sameItems(items, again.readRenterItems(found, registries)));
        // Swapping held and cosmetic makes them differ, as sameItems compares slot by slot.
        assertFalse(RentalRepository.sameItems(items, new RentalRepository.RenterItems(class_1799.field_8037, named)));
    }

    @Test void aRentalCopyHasTheNewUuidAndNoItems() throws Exception {
        RentalRepository db = new RentalRepository(world);
        Pokemon original = holding("cobblemon:leftovers");
        original.swapCosmeticItem(new class_1799(new class_1792("cobblemon:hat")));
        RentalListing r = listing(db, original);
        Pokemon copy = db.rentalCopy(r, registries);
        assertEquals(r.temporaryPokemonId, copy.getUuid());
        // Both the held leftovers and the cosmetic hat are stripped from the copy.
        assertTrue(copy.heldItem().method_7960() && copy.cosmeticItem().method_7960());
        Pokemon escrowed = db.original(r, registries);
        assertEquals(original.getUuid(), escrowed.getUuid());
        // The escrowed original still holds its leftovers.
        assertEquals("cobblemon:leftovers", escrowed.heldItem().method_7964().getString());
    }

    @Test void aStoreThatCannotBeReadThrows() throws Exception {
        Files.createDirectories(world.resolve("cobblemon-rental"));
        // Unparseable JSON is wrapped as IOException instead of leaving an empty store.
        Files.writeString(world.resolve("cobblemon-rental/listings.json"), "{not a list");
        assertThrows(IOException.class, () -> new RentalRepository(world));
    }
}
