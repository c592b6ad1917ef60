// Stand-in for the interface that CobbleDollars adds to every player: a whole-number balance.
package fr.harmex.cobbledollars.common.utils;

import java.math.BigInteger;

public interface CobbleDollarsPlayer {
    BigInteger cobbleDollars$getCobbleDollars();
    void cobbleDollars$setCobbleDollars(BigInteger amount);
}
