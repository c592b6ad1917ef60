/*
 * Wires the rental system into the server lifecycle. On start it builds the shared static engine
 * from the world's save folder and the config, and on stop it drops it. While an engine exists, it
 * is ticked periodically, told about joining players, asked whether each loaded Pokémon entity
 * should be discarded, and exposed through the /pokerental command family, which opens the rental
 * menus. Every handler checks for a null engine first, so a failed start leaves commands and
 * events inert.
 */
package dev.silver.pokemonrental;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PokemonRentalMod implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("PokemonRental");
    private static RentalEngine engine;
    /**
     * Counts server ticks on this instance; the engine runs on every 200th one, about every ten
     * seconds at the standard 20 ticks per second.
     */
    private int ticks;

    @Override public void onInitialize() {
        ServerLifecycleEvents.SERVER_STARTED.register(this::init);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> engine = null);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (engine == null || ++ticks % 200 != 0) return;
            engine.tick();
        });
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // Removes the entity on load when the engine reports that its Pokémon's UUID should be
            // discarded.
            if (engine != null && entity instanceof PokemonEntity pokemon && engine.shouldDiscardTemporaryEntity(pokemon.getPokemon().getUuid())) entity.method_31472();
        });
        // Queues onLogin as a server task via execute instead of running it inside the join
        // callback itself.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> server.execute(() -> {
            if (engine != null) engine.onLogin(handler.field_14140);
        }));
        // Bare /pokerental opens the market; "mine", "rented" and "recover" open their menus; a
        // numeric argument opens setup. Each passes 0 or the slot as the last argument, and each
        // returns 1 even when the engine is null.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
            class_2170.method_9247("pokerental")
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    if (engine != null) RentalMenus.market(player, engine, 0);
                    return 1;
                })
                .then(class_2170.method_9244("slot", IntegerArgumentType.integer(1, 6)).executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    if (engine != null) RentalMenus.setup(player, engine, IntegerArgumentType.getInteger(ctx, "slot"));
                    return 1;
                }))
                .then(class_2170.method_9247("mine").executes(ctx -> { class_3222 player = ctx.getSource().method_9207(); if (engine != null) RentalMenus.owned(player, engine, 0); return 1; }))
                .then(class_2170.method_9247("rented").executes(ctx -> { class_3222 player = ctx.getSource().method_9207(); if (engine != null) RentalMenus.rented(player, engine, 0); return 1; }))
                .then(class_2170.method_9247("recover").executes(ctx -> { class_3222 player = ctx.getSource().method_9207(); if (engine != null) RentalMenus.recover(player, engine, 0); return 1; }))
        ));
        LOGGER.info("Pokémon Rental initialized (server-side). Source build: 0.2.2");
    }

    /**
     * Order matters: the repository and config load first, and the economy is validated before the
     * first tick. Any exception leaves the engine null, so the mod stays disabled for this run.
     */
    private void init(MinecraftServer server) {
        try {
            RentalRepository database = new RentalRepository(server.method_27050(class_5218.field_24188));
            RentalConfig config = RentalConfig.load();
            engine = new RentalEngine(server, database, config);
            engine.validateEconomy();
            engine.tick();
            LOGGER.info("Pokémon Rental loaded {} escrow records.", database.all().size());
        } catch (Exception e) {
            // Clears an engine that was assigned before validateEconomy or tick failed, so no
            // handler uses a half-started engine.
            engine = null;
            LOGGER.error("Pokémon Rental disabled: escrow store unavailable. NEVER delete the originals folder to fix this!", e);
        }
    }
}
