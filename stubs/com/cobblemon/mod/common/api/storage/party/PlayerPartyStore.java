// Stand-in for Cobblemon's party: six places; a Pokémon added to a full party goes to the PC.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class PlayerPartyStore extends PokemonStore {
    private final PCStore pc;

    public PlayerPartyStore(PCStore pc) { super(6); this.pc = pc; }
    public Pokemon get(int index) { return slots[index]; }
    @Override public boolean add(Pokemon pokemon) { return super.add(pokemon) || pc.add(pokemon); }
}
