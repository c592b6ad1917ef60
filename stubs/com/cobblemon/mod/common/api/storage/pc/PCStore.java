// Stand-in for Cobblemon's PC: one box of 30 places.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.storage.PokemonStore;

public class PCStore extends PokemonStore {
    public PCStore() { super(30); }
}
