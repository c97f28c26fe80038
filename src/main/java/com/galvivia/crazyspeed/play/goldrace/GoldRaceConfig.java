/*
 * Constants for the gold race: big-gold values of 1,000,000 and 200,000, and a time of 40,000.
 */
package com.galvivia.crazyspeed.play.goldrace;

public class GoldRaceConfig {
    public static final int BIG_GOLD_VALUE = 100_0000;
    public static final int BIG_GOLD_VALUE_2 = 20_0000;
    public static final long TIME = 40_000;
}
