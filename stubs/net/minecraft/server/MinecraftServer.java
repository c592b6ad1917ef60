// Stand-in for Minecraft's dedicated server: a world folder, registry access and the online players.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5455;

public class MinecraftServer {
    private final Path world;
    private final class_5455 registries = new class_5455();
    private final class_3324 players = new class_3324();

    public MinecraftServer(Path world) { this.world = world; }
    /** The stand-in runs everything on one thread, which is the server thread. */
    public void execute(Runnable task) { task.run(); }
    public Path method_27050(class_5218 kind) { return world.resolve(kind.relative()).normalize(); }
    public class_5455 method_30611() { return registries; }
    public class_3324 method_3760() { return players; }
}
