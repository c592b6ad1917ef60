// Stand-in for Cobblemon's storage manager: a party and a PC per player, kept in memory.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.class_5455;

public class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new HashMap<>();
    private final Map<UUID, PCStore> pcs = new HashMap<>();

    public PlayerPartyStore getParty(class_3222 player) { return getParty(player.method_5667(), player.method_56673()); }
    public PlayerPartyStore getParty(UUID player, class_5455 registries) { return parties.computeIfAbsent(player, id -> new PlayerPartyStore(getPC(id, registries))); }
    /**
     * The registries are ignored, and stores live only in these maps; Cobblemon loads and saves
     * them.
     */
    public PCStore getPC(UUID player, class_5455 registries) { return pcs.computeIfAbsent(player, id -> new PCStore()); }
}
