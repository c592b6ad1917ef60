// Stand-in for Cobblemon's PokemonEntity: a Pokémon out in the world.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_5455;

public class PokemonEntity extends class_1297 {
    private final Pokemon pokemon;

    public PokemonEntity(Pokemon pokemon, class_5455 registries) { super(UUID.randomUUID(), registries); this.pokemon = pokemon; }
    public Pokemon getPokemon() { return pokemon; }
}
