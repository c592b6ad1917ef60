// Stand-in for Cobblemon's main object: the Pokémon storage of the running server.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.PokemonStoreManager;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    private PokemonStoreManager storage = new PokemonStoreManager();

    public PokemonStoreManager getStorage() { return storage; }
    public void setStorage(PokemonStoreManager storage) { this.storage = storage; }
}
