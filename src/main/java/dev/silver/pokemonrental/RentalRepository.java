package dev.silver.pokemonrental;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.class_1799;
import net.minecraft.class_5455;

/**
 * The escrow store, in a folder of its own in the world: every listing, the UUID of every rental
 * copy ever issued, the escrowed originals and the items taken off ended rental copies.
 */
public final class RentalRepository {
    /**
     * Pretty printing keeps the store readable by hand; the reads parse it either way.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path listingsFile, copiesFile, originals, renterItems;
    private final List<RentalListing> listings = new ArrayList<>();
    /**
     * A LinkedHashSet drops a repeated UUID and keeps the order of issue, which is the order
     * written to rental-copies.json.
     */
    private final Set<UUID> copies = new LinkedHashSet<>();

    public record RenterItems(class_1799 held, class_1799 cosmetic) {
        public boolean empty() { return held.method_7960() && cosmetic.method_7960(); }
        /**
         * Counts each of the two stacks for which method_7960 is false, so the result is only ever
         * 0, 1 or 2.
         */
        public int neededSlots() { return (held.method_7960() ? 0 : 1) + (cosmetic.method_7960() ? 0 : 1); }
    }

    public RentalRepository(Path world) throws IOException {
        Path root = world.resolve("cobblemon-rental");
        listingsFile = root.resolve("listings.json"); copiesFile = root.resolve("rental-copies.json");
        originals = root.resolve("originals"); renterItems = root.resolve("renter-items");
        // These calls also create the root folder, which write() needs because it makes its temp
        // file in the destination's parent.
        Files.createDirectories(originals); Files.createDirectories(renterItems);
        // A store that cannot be read throws, so the mod stays disabled instead of starting empty.
        try {
            // A missing file means an empty store. A file holding JSON null makes addAll throw,
            // and the catch below reports that as an unreadable store too.
            if (Files.exists(listingsFile)) listings.addAll(GSON.fromJson(Files.readString(listingsFile), new TypeToken<List<RentalListing>>() {}.getType()));
            if (Files.exists(copiesFile)) copies.addAll(GSON.fromJson(Files.readString(copiesFile), new TypeToken<List<UUID>>() {}.getType()));
        } catch (RuntimeException e) { throw new IOException("Unreadable rental store in " + root, e); }
    }

    /**
     * The view cannot be resized, but the listings in it are the live objects: a change to one
     * reaches disk only through save().
     */
    public List<RentalListing> all() { return Collections.unmodifiableList(listings); }
    /**
     * Linear search. It gives the first listing with that id, or null when none matches.
     */
    public RentalListing find(String id) { for (RentalListing r : listings) if (r.id.equals(id)) return r; return null; }
    /** Saves at once, so a listing is on disk before its Pokémon leaves the party. */
    public void add(RentalListing listing) { listings.add(listing); save(); }
    public void save() { write(listingsFile, GSON.toJson(listings)); }
    /**
     * The whole set is rewritten only when the UUID is new; a repeated call writes nothing.
     */
    public void recordCopy(UUID id) { if (copies.add(id)) write(copiesFile, GSON.toJson(copies)); }
    public boolean wasRental(UUID id) { return copies.contains(id); }

    /** Kept after the original is returned: the menus still read it for the listing's icon. */
    public void storeOriginal(RentalListing listing, Pokemon pokemon, class_5455 registries) { write(originals.resolve(listing.id + ".json"), GSON.toJson(pokemon.saveToJSON(registries, new JsonObject()))); }
    public Pokemon original(RentalListing listing, class_5455 registries) throws IOException {
        // Each call decodes the file again, so every caller gets its own Pokemon object. A missing
        // file throws NoSuchFileException, which is an IOException.
        return read(originals.resolve(listing.id + ".json"), json -> new Pokemon().loadFromJSON(registries, json));
    }
    /** The owner's items stay in escrow with the original: the customer gets an item-free copy. */
    public Pokemon rentalCopy(RentalListing listing, class_5455 registries) throws IOException {
        // The copy is a fresh decode, so clearing its items below leaves the escrowed file
        // untouched.
        Pokemon copy = original(listing, registries);
        // The copy takes the listing's temporaryPokemonId, so it never shares a UUID with the
        // original still in escrow.
        copy.setUuid(listing.temporaryPokemonId); copy.swapHeldItem(class_1799.field_8037, false); copy.swapCosmeticItem(class_1799.field_8037);
        return copy;
    }

    public boolean hasRenterItems(RentalListing listing) { return Files.exists(renterItems.resolve(listing.id + ".json")); }
    public void storeRenterItems(RentalListing listing, RenterItems items, class_5455 registries) {
        // Both slots are always written, even when empty, so readRenterItems finds both keys.
        JsonObject json = new JsonObject(); json.add("held", items.held().encode(registries)); json.add("cosmetic", items.cosmetic().encode(registries));
        write(renterItems.resolve(listing.id + ".json"), GSON.toJson(json));
    }
    public RenterItems readRenterItems(RentalListing listing, class_5455 registries) throws IOException {
        return read(renterItems.resolve(listing.id + ".json"), json -> new RenterItems(class_1799.decode(registries, json.getAsJsonObject("held")), class_1799.decode(registries, json.getAsJsonObject("cosmetic"))));
    }
    /**
     * Compares slot by slot. The same two stacks in swapped slots are not the same items.
     */
    public static boolean sameItems(RenterItems a, RenterItems b) { return class_1799.method_7973(a.held(), b.held()) && class_1799.method_7973(a.cosmetic(), b.cosmetic()); }

    private static <T> T read(Path file, Function<JsonObject, T> decode) throws IOException {
        // Any parse or decode error becomes an IOException naming the file, the same as a failed
        // read.
        try { return decode.apply(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject()); }
        catch (RuntimeException e) { throw new IOException("Unreadable " + file, e); }
    }

    /** Writes a temp file beside the destination, then moves it over, so no file is ever half-written. */
    private static void write(Path file, String contents) {
        try {
            // The temp file sits in the destination's folder, so the move stays on one file
            // system, as ATOMIC_MOVE needs.
            Path temp = Files.createTempFile(file.getParent(), "cobblemon-rental-", ".tmp");
            try { Files.writeString(temp, contents, StandardCharsets.UTF_8); Files.move(temp, file, StandardCopyOption.ATOMIC_MOVE); }
            finally { Files.deleteIfExists(temp); }
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
