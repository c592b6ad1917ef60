// Stand-in for Cobblemon's PokemonItem: an item stack that pictures a Pokémon.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public class PokemonItem {
    /**
     * Ignores the Pokémon, unlike Cobblemon, whose stack shows it.
     */
    public static class_1799 from(Pokemon pokemon) { return new class_1799(new class_1792("cobblemon:pokemon_model")); }
}
