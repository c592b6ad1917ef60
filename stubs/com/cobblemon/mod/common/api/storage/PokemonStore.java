// Stand-in for Cobblemon's PokemonStore: numbered places that hold Pokémon, which it iterates.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;

public abstract class PokemonStore implements Iterable<Pokemon> {
    protected final Pokemon[] slots;

    protected PokemonStore(int size) { slots = new Pokemon[size]; }
    public Pokemon get(UUID id) {
        for (Pokemon pokemon : slots) if (pokemon != null && pokemon.getUuid().equals(id)) return pokemon;
        return null;
    }
    public boolean add(Pokemon pokemon) {
        Integer position = getFirstAvailablePosition();
        if (position == null) return false;
        slots[position] = pokemon;
        return true;
    }
    public boolean remove(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) if (slots[i] == pokemon) { slots[i] = null; return true; }
        return false;
    }
    /** The first free place, or null when full. */
    public Integer getFirstAvailablePosition() {
        for (int i = 0; i < slots.length; i++) if (slots[i] == null) return i;
        return null;
    }
    @Override public Iterator<Pokemon> iterator() { return Arrays.stream(slots).filter(Objects::nonNull).iterator(); }
}
