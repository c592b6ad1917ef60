// Stand-in for Cobblemon's Pokemon: species, level, nature, ability, gender, IVs, EVs and items,
// saved to and loaded from JSON.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.google.gson.JsonObject;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_5455;

public class Pokemon {
    /** The stand-in has no species data, so no egg groups either. */
    public record Species(String name) {
        public String getName() { return name; }
        public List<String> getEggGroups() { return List.of(); }
    }
    /** A nature or an ability. */
    public record Named(String name) { public String getName() { return name; } }
    public enum Gender { MALE, FEMALE, GENDERLESS }

    private static final Random RANDOM = new Random();
    private static final String[] NATURES = {"hardy", "lonely", "brave", "adamant", "bold", "timid", "modest", "calm", "jolly", "serious"};
    private UUID uuid = UUID.randomUUID();
    private Species species;
    private int level;
    private Named nature, ability;
    private Gender gender;
    private final Map<Stats, Integer> ivs = new EnumMap<>(Stats.class), evs = new EnumMap<>(Stats.class);
    private class_1799 heldItem = class_1799.field_8037, cosmeticItem = class_1799.field_8037;

    public Pokemon() {}
    /** A new Pokémon of that species and level, with a random nature, gender and IVs. */
    public Pokemon(String species, int level) {
        this.species = new Species(species);
        this.level = level;
        nature = new Named(NATURES[RANDOM.nextInt(NATURES.length)]);
        // The ability is always the fixed name unknown; Cobblemon picks one from the species'
        // abilities.
        ability = new Named("unknown");
        // Only MALE or FEMALE, at even odds; Cobblemon draws gender from the species' ratio, so
        // genderless species get GENDERLESS.
        gender = Gender.values()[RANDOM.nextInt(2)];
        for (Stats stat : Stats.values()) { ivs.put(stat, RANDOM.nextInt(32)); evs.put(stat, 0); }
    }

    public UUID getUuid() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }
    public Species getSpecies() { return species; }
    public int getLevel() { return level; }
    public Named getNature() { return nature; }
    public Named getAbility() { return ability; }
    public Gender getGender() { return gender; }
    public Map<Stats, Integer> getIvs() { return ivs; }
    public Map<Stats, Integer> getEvs() { return evs; }
    /** Sends the Pokémon back to its ball; the stand-in world leaves its entity until it reloads. */
    public void recall() {}
    public class_1799 heldItem() { return heldItem; }
    public class_1799 cosmeticItem() { return cosmeticItem; }
    /**
     * decrement is ignored and the whole given stack is held; Cobblemon takes one item off the
     * given stack when decrement is true.
     */
    public class_1799 swapHeldItem(class_1799 stack, boolean decrement) { class_1799 old = heldItem; heldItem = stack; return old; }
    public class_1799 swapCosmeticItem(class_1799 stack) { class_1799 old = cosmeticItem; cosmeticItem = stack; return old; }

    public JsonObject saveToJSON(class_5455 registries, JsonObject json) {
        json.addProperty("uuid", uuid.toString());
        json.addProperty("species", species.name());
        json.addProperty("level", level);
        json.addProperty("nature", nature.name());
        json.addProperty("ability", ability.name());
        json.addProperty("gender", gender.name());
        JsonObject stats = new JsonObject();
        for (Stats stat : Stats.values()) { stats.addProperty("iv_" + stat, ivs.get(stat)); stats.addProperty("ev_" + stat, evs.get(stat)); }
        json.add("stats", stats);
        json.add("heldItem", heldItem.encode(registries));
        json.add("cosmeticItem", cosmeticItem.encode(registries));
        return json;
    }
    public Pokemon loadFromJSON(class_5455 registries, JsonObject json) {
        uuid = UUID.fromString(json.get("uuid").getAsString());
        species = new Species(json.get("species").getAsString());
        level = json.get("level").getAsInt();
        nature = new Named(json.get("nature").getAsString());
        ability = new Named(json.get("ability").getAsString());
        gender = Gender.valueOf(json.get("gender").getAsString());
        JsonObject stats = json.getAsJsonObject("stats");
        for (Stats stat : Stats.values()) { ivs.put(stat, stats.get("iv_" + stat).getAsInt()); evs.put(stat, stats.get("ev_" + stat).getAsInt()); }
        heldItem = class_1799.decode(registries, json.getAsJsonObject("heldItem"));
        cosmeticItem = class_1799.decode(registries, json.getAsJsonObject("cosmeticItem"));
        return this;
    }
}
