/*
 * Loads the server's rental settings from a JSON file in the loader's config directory, migrating
 * from an older file name when only that file exists. An existing current file is read leniently
 * and validated but not rewritten. Otherwise the legacy file or the built-in defaults are
 * validated and written out as a commented template through a temporary file and a move. Field
 * initializers supply the value for any key missing from the JSON, because Gson builds the object
 * through the no-argument constructor. Two helpers derive starting values for new listings from
 * the configured limits.
 */
package dev.silver.pokemonrental;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

public final class RentalConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CURRENT_FILE = "cobblemon-rental.json";
    private static final String LEGACY_FILE = "pokemon-rental.json";

    public String economyProvider = "cobbledollars";
    public String impactorCurrency = "primary";
    /** Text shown before prices in rental menus. */
    public String currencySymbol = "$";
    /**
     * Upper bound for a listing price; validate requires at least 1, and initialPrice takes
     * min(1000, this), so a limit of 500 starts new listings at 500 and a limit of 5000 starts
     * them at 1000.
     */
    public long maxListingPrice = 100_000_000;
    /** Shortest permitted rental in minutes (120 minutes = two hours). */
    public int minRentalMinutes = 120;
    /** Longest permitted rental in minutes (1 day = 1440 minutes; 1 year = 525600 minutes).
     *  NOTE: Rentals longer than 24 hours (1440 minutes) are not recommended;
     *  players could lock away a Pokémon for a very long time. */
    public int maxRentalMinutes = 1440;

    public static RentalConfig load() throws IOException {
        Path directory = FabricLoader.getInstance().getConfigDir();
        Path current = directory.resolve(CURRENT_FILE);
        Path legacy = directory.resolve(LEGACY_FILE);
        // An existing current file wins and is returned as read, so its comments and layout are
        // preserved.
        if (Files.exists(current)) return read(current);

        // Defaults come from the field initializers when neither file exists; the template is
        // written only after validation passes.
        RentalConfig config = Files.exists(legacy) ? read(legacy) : new RentalConfig();
        config.validate();
        Files.createDirectories(directory);
        // The legacy file is never modified or deleted; only the new file is created.
        writeNewFile(current, annotatedJson(config));
        if (Files.exists(legacy)) {
            PokemonRentalMod.LOGGER.info("Migrated configuration from {} to {}. The old file was left untouched as a backup.", LEGACY_FILE, CURRENT_FILE);
        }
        return config;
    }

    private static RentalConfig read(Path path) throws IOException {
        RentalConfig config;
        try (Reader file = Files.newBufferedReader(path, StandardCharsets.UTF_8);
             JsonReader json = new JsonReader(file)) {
            // Lenient parsing is what lets the // comments written by annotatedJson be read back,
            // along with other relaxed JSON syntax.
            json.setLenient(true);
            config = GSON.fromJson(json, RentalConfig.class);
        } catch (RuntimeException e) {
            // Gson reports parse errors as runtime exceptions; wrapping them in IOException sends
            // them down the caller's checked failure path, which disables the mod instead of
            // falling back to defaults.
            throw new IOException("Invalid " + path.getFileName() + "; fix the file instead of deleting rental data", e);
        }
        // A literal JSON null makes Gson return null, which is rejected here like a parse error.
        if (config == null) throw new IOException(path.getFileName() + " cannot be null");
        config.validate();
        return config;
    }

    /**
     * Strings go through GSON.toJson so they come out quoted and escaped; the numeric fields are
     * inserted directly with %d.
     */
    private static String annotatedJson(RentalConfig config) {
        return """
                // Cobblemon Rental - Server Configuration
                // Comments in this file are supported by Cobblemon Rental.
                // Restart the server to apply changes. Existing contracts are not converted.
                // Keep your old economy installed until all its outstanding payouts are claimed.
                {
                  // Economy used for NEW listings: "cobbledollars" (default) or "impactor".
                  // Only the selected economy mod is required for new rentals.
                  "economyProvider": %s,

                  // Impactor only: "primary" uses Impactor's default currency.
                  // Or set a registered namespaced currency, e.g. "example:coins".
                  // Ignored when economyProvider is "cobbledollars".
                  "impactorCurrency": %s,

                  // Currency prefix shown in rental menus, e.g. "$" or "Coins ".
                  // This changes display text only; it does not convert account balances.
                  "currencySymbol": %s,

                  // Maximum price a player may set for a new rental (default: 100,000,000).
                  // Minimum permitted listing price is 1.
                  "maxListingPrice": %d,

                  // Shortest allowed rental duration, expressed in MINUTES.
                  // Default 120 = 2 hours. Set 1 to allow one-minute rentals.
                  "minRentalMinutes": %d,

                  // Longest allowed rental duration, expressed in MINUTES.
                  // Default 1440 = 24 hours. Examples: 2880 = 48 hours,
                  // 525600 = one 365-day year. Must be >= minRentalMinutes.
                  // WARNING: More than 24 hours is NOT recommended; players
                  // may accidentally lock away their Pokemon for a very long time.
                  "maxRentalMinutes": %d
                }
                """.formatted(
                GSON.toJson(config.economyProvider),
                GSON.toJson(config.impactorCurrency),
                GSON.toJson(config.currencySymbol),
                config.maxListingPrice,
                config.minRentalMinutes,
                config.maxRentalMinutes);
    }

    private static void writeNewFile(Path destination, String contents) throws IOException {
        // The temp file sits in the destination directory, so the move stays within one directory.
        Path temp = Files.createTempFile(destination.getParent(), "cobblemon-rental-", ".tmp");
        try {
            Files.writeString(temp, contents, StandardCharsets.UTF_8);
            try {
                // Atomic move where supported; otherwise a plain move, which fails if the
                // destination already exists because no REPLACE_EXISTING option is given.
                Files.move(temp, destination, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(temp, destination);
            }
        } finally {
            // After a successful move the temp path no longer exists, so this only removes
            // leftovers from a failed write or move.
            Files.deleteIfExists(temp);
        }
    }

    private void validate() throws IOException {
        // Provider names are matched exactly and case-sensitively.
        if (!"cobbledollars".equals(economyProvider) && !"impactor".equals(economyProvider)) {
            throw new IOException("economyProvider must be either cobbledollars or impactor");
        }
        if (impactorCurrency == null || impactorCurrency.isBlank()) throw new IOException("impactorCurrency must be 'primary' or a namespaced Impactor currency key");
        // Length counts UTF-16 code units, so the limit of 16 applies to chars rather than visible
        // symbols.
        if (currencySymbol == null || currencySymbol.isBlank() || currencySymbol.length() > 16) {
            throw new IOException("currencySymbol must have 1-16 characters");
        }
        if (maxListingPrice < 1) throw new IOException("maxListingPrice must be at least 1");
        if (minRentalMinutes < 1) throw new IOException("minRentalMinutes must be at least 1 (one minute)");
        // Minimum and maximum may be equal, which fixes every rental to a single duration; with
        // minimum 180, the initial duration becomes max(180, min(120, max)) = 180.
        if (maxRentalMinutes < minRentalMinutes) throw new IOException("maxRentalMinutes must be greater than or equal to minRentalMinutes");
        // Values above 1440 are accepted; they only log a warning.
        if (maxRentalMinutes > 1440) PokemonRentalMod.LOGGER.warn("Configured rental maximum exceeds 24 hours. Long rentals may lock a player's Pokémon for much longer than intended.");
    }

    /** Default of 120 minutes, clamped to the configured minimum and maximum. */
    public int initialRentalMinutes() { return Math.max(minRentalMinutes, Math.min(120, maxRentalMinutes)); }
    /** Keeps the default compatible with the configured maximum listing price. */
    public long initialPrice() { return Math.min(1000, maxListingPrice); }
}
