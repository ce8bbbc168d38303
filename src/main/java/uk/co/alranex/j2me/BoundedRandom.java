package uk.co.alranex.j2me;

import java.util.Random;

/**
 * <p>BoundedRandom adds a bounded integer generator
 * to the {@code Random} class.</p>
 */
public final class BoundedRandom extends Random {

    public final int nextBounded(int bound) {

        // For a power-of-two bound, scaling 31 random bits keeps the high bits; bound 8 gives
        // 0..7.
        if ((bound & -bound) == bound) return (int) ((bound * (long) next(31)) >> 31);

        int bits, val;

        do {

            bits = next(31);
            val = bits % bound;

        } while (bits - val + (bound-1) < 0);

        return val;
    }
}
