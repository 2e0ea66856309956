package com.calsalio.yd.utils;

import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * @return a number from min to max, both included
     */
    public static int getRandomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
