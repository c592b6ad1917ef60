// Stand-in for the dedicated server's start. It loads the mods the way Fabric does (each main
// entrypoint, command registration, then the server-started event), then takes what players and
// the server do, one line each, from standard input, and prints what the players see.
package net.minecraft.server;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.impactdev.impactor.api.economy.EconomyService;
import net.impactdev.impactor.api.economy.accounts.Account;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7157;

public final class Main {
    private static final String USAGE = "Lines: join NAME MONEY SPECIES:LEVEL... | NAME /pokerental ... | NAME click SLOT [right|shift] | NAME hold PARTYSLOT ITEM | NAME give ITEM [N]"
        + " | NAME sendout PARTYSLOT | NAME show | NAME leave | reload | tick [N] | stop";
    public final MinecraftServer server;
    private final Consumer<String> out;
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    private final class_3218 world = new class_3218();
    private final List<PokemonEntity> entities = new ArrayList<>();

    private Main(MinecraftServer server, Consumer<String> out) { this.server = server; this.out = out; }

    /**
     * Unlike Minecraft's Main, no launch options are parsed: the one optional argument is the
     * folder, "run" by default, and input ends at a "stop" line or at end of stream.
     */
    public static void main(String[] args) throws Exception {
        // Shows the server log at its usual level, also when Maven runs this quietly.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Main host = start(Path.of(args.length > 0 ? args[0] : "run"), System.out::println);
        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) if (!line.isBlank()) host.run(line.trim());
        host.stop();
    }

    /** Starts a server whose world and config folders are in that folder. */
    public static Main start(Path folder, Consumer<String> out) throws Exception {
        // A new server process starts with no listeners, and nothing of the players loaded.
        Event.clearAll();
        EconomyService.restart();
        Cobblemon.INSTANCE.setStorage(new PokemonStoreManager());
        FabricLoader.getInstance().gameDir = folder;
        // The world folder is always world under that folder; Minecraft takes its name from
        // level-name in server.properties, which defaults to world.
        Main host = new Main(new MinecraftServer(folder.resolve("world")), out);
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        CommandRegistrationCallback.EVENT.invoker().register(host.commands, new class_7157(), class_2170.class_5364.DEDICATED);
        // Only SERVER_STARTED fires here; a real server with Fabric also fires SERVER_STARTING
        // before it.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(host.server);
        return host;
    }

    public void stop() {
        // Only SERVER_STOPPING fires and the server saves no world itself; a real server also
        // saves and then fires SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        out.accept("Server stopped.");
    }

    public void run(String line) {
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> join(words);
                // Each tick fires only END_SERVER_TICK, never START_SERVER_TICK; the default of
                // 200 ticks is ten seconds at Minecraft's 20 ticks a second.
                case "tick" -> { for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 200; i > 0; i--) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server); }
                case "reload" -> List.copyOf(entities).forEach(this::load);
                case "stop" -> stop();
                default -> act(words, line);
            }
        } catch (RuntimeException e) {
            out.accept("Cannot do \"" + line + "\": " + e + "\n" + USAGE);
        }
        // Lets accounts that are loading in the background finish, as they would between two player actions.
        ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
    }

    private void act(String[] words, String line) {
        class_3222 player = server.method_3760().method_14602(uuid(words[0]));
        if (player == null) { out.accept(words[0] + " is not online."); return; }
        if (words[1].startsWith("/")) {
            try { commands.execute(line.substring(line.indexOf('/') + 1), new class_2168(player)); }
            catch (CommandSyntaxException e) { out.accept(player.name + " reads: " + e.getMessage()); }
            return;
        }
        switch (words[1]) {
            case "click" -> {
                if (player.field_7512 == null) { out.accept(player.name + " has no menu open."); return; }
                String how = words.length > 3 ? words[3] : "left";
                player.field_7512.method_7593(Integer.parseInt(words[2]), how.equals("right") ? 1 : 0, how.equals("shift") ? class_1713.field_7794 : class_1713.field_7790, player);
            }
            case "hold" -> party(player, words[2]).swapHeldItem(new class_1799(new class_1792(words[3])), false);
            case "give" -> { for (int i = words.length > 3 ? Integer.parseInt(words[3]) : 1; i > 0; i--) player.method_31548().method_7394(new class_1799(new class_1792(words[2]))); }
            case "sendout" -> {
                PokemonEntity entity = new PokemonEntity(party(player, words[2]), server.method_30611());
                entities.add(entity);
                load(entity);
            }
            case "show" -> show(player);
            // Leaving only drops the player from the list; Fabric's
            // ServerPlayConnectionEvents.DISCONNECT never fires here.
            case "leave" -> { server.method_3760().method_14571().remove(player); out.accept(player.name + " left."); }
            default -> out.accept(USAGE);
        }
    }

    private void join(String[] words) {
        UUID id = uuid(words[1]);
        // Rejoining replaces the old player object with that UUID without any disconnect event.
        server.method_3760().method_14571().remove(server.method_3760().method_14602(id));
        class_3222 player = new class_3222(id, words[1], server.method_30611(), out);
        player.cobbleDollars$setCobbleDollars(new BigInteger(words[2]));
        impactor(id).set(new BigDecimal(words[2]));
        for (int i = 3; i < words.length; i++) {
            String[] pokemon = words[i].split(":");
            Cobblemon.INSTANCE.getStorage().getParty(player).add(new Pokemon(pokemon[0], Integer.parseInt(pokemon[1])));
        }
        server.method_3760().method_14571().add(player);
        out.accept(player.name + " joined.");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), new PacketSender() {}, server);
    }

    private void load(PokemonEntity entity) {
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, world);
        if (!entity.discarded) return;
        entities.remove(entity);
        out.accept("The entity of " + entity.getPokemon().getSpecies().getName() + " " + entity.getPokemon().getUuid() + " was discarded.");
    }

    private void show(class_3222 player) {
        var storage = Cobblemon.INSTANCE.getStorage();
        StringJoiner party = new StringJoiner("; "), pc = new StringJoiner("; "), inventory = new StringJoiner("; ");
        for (int i = 0; i < 6; i++) if (storage.getParty(player).get(i) != null) party.add("[" + (i + 1) + "] " + describe(storage.getParty(player).get(i)));
        for (Pokemon pokemon : storage.getPC(player.method_5667(), server.method_30611())) pc.add(describe(pokemon));
        for (int i = 0; i < 36; i++) if (!player.method_31548().method_5438(i).method_7960()) inventory.add("[" + i + "] " + player.method_31548().method_5438(i).method_7964().getString());
        out.accept(player.name + " party: " + party + "\n" + player.name + " PC: " + pc + "\n" + player.name + " inventory: " + inventory
            + "\n" + player.name + " balance: " + player.cobbleDollars$getCobbleDollars() + " CobbleDollars, " + impactor(player.method_5667()).balance() + " Impactor");
    }

    private static String describe(Pokemon pokemon) {
        return pokemon.getSpecies().getName() + " Lv." + pokemon.getLevel() + " " + pokemon.getUuid() + (pokemon.heldItem().method_7960() ? "" : " holding " + pokemon.heldItem().method_7964().getString());
    }

    private Pokemon party(class_3222 player, String slot) { return Cobblemon.INSTANCE.getStorage().getParty(player).get(Integer.parseInt(slot) - 1); }
    /** An offline-mode player's UUID, made from the name. */
    public static UUID uuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
    private static Account impactor(UUID player) { return EconomyService.instance().stored(EconomyService.instance().currencies().primary(), player); }
}
