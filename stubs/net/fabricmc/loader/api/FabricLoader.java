// Stand-in for Fabric Loader: the mods the stand-in host has, its config folder, and the
// entrypoints that each fabric.mod.json on the class path names.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final Set<String> HOST_MODS = Set.of("minecraft", "fabricloader", "fabric-api", "cobblemon", "cobbledollars", "impactor");
    /** The server's working folder, set by the host as it starts. */
    public Path gameDir = Path.of("");

    public static FabricLoader getInstance() { return INSTANCE; }
    public Path getConfigDir() { return gameDir.resolve("config"); }
    /**
     * A fixed list, unlike Fabric Loader, which reports the mods actually loaded.
     */
    public boolean isModLoaded(String id) { return HOST_MODS.contains(id); }

    public <T> List<T> getEntrypoints(String key, Class<T> type) throws Exception {
        List<T> entrypoints = new ArrayList<>();
        for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject named = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                if (named != null && named.has(key)) for (var name : named.getAsJsonArray(key)) entrypoints.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
            }
        }
        return entrypoints;
    }
}
