/*
 * Starts the mod through Main.start on a folder, keeping what it printed to standard error as the
 * log, then replays scripted lines through main.run and returns the messages gathered in seen.
 * Static helpers reach the mod's engine through its static field by reflection, zero every active
 * rental's expiry, and write a config file that a later start reads.
 */
package dev.silver.pokemonrental;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.Main;

/** The mod started through the stand-in server, as the start does; run() returns what players saw. */
final class Host {
    final List<String> seen = new ArrayList<>();
    final Main main;
    String log;

    Host(Path folder) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Standard error is swapped only around the start and restored in finally even if the
        // start throws, so nothing printed later lands in the log.
        System.setErr(new PrintStream(captured, true));
        try { main = Main.start(folder, seen::add); } finally { System.setErr(err); }
        log = captured.toString();
    }

    String run(String... lines) {
        // Clearing first makes each run return only the messages its own lines caused.
        seen.clear();
        for (String line : lines) main.run(line);
        return String.join("\n", seen);
    }

    class_3222 player(String name) { return main.server.method_3760().method_14602(Main.uuid(name)); }

    static RentalEngine engine() throws Exception {
        Field engine = PokemonRentalMod.class.getDeclaredField("engine");
        engine.setAccessible(true);
        return (RentalEngine) engine.get(null);
    }

    /** Ends every active rental's time, instead of waiting for it. */
    static void timeUp() throws Exception { engine().database().all().forEach(r -> r.expiresAt = 0); }

    static void config(Path folder, String json) throws Exception {
        Files.createDirectories(folder.resolve("config"));
        Files.writeString(folder.resolve("config/cobblemon-rental.json"), json);
    }
}
