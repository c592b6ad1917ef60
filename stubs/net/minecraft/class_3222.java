// Stand-in for Minecraft's ServerPlayerEntity: chat goes to the player's screen; the CobbleDollars
// balance is the one that mod adds to every player.
package net.minecraft;

import fr.harmex.cobbledollars.common.utils.CobbleDollarsPlayer;

import java.math.BigInteger;
import java.util.UUID;
import java.util.function.Consumer;

public class class_3222 extends class_1657 implements CobbleDollarsPlayer {
    private BigInteger cobbleDollars = BigInteger.ZERO;

    public class_3222(UUID uuid, String name, class_5455 registries, Consumer<String> screen) { super(uuid, name, registries, screen); }
    public void method_43496(class_2561 message) { screen.accept(name + " reads: " + message.getString()); }
    @Override public BigInteger cobbleDollars$getCobbleDollars() { return cobbleDollars; }
    @Override public void cobbleDollars$setCobbleDollars(BigInteger amount) { cobbleDollars = amount; }
}
