package com.rentatec.navigator_select.hmi.briroto;

/**
 * What the location-sharing ("check-in") part shares of this user while navigating: the nickname
 * and the time left to the destination.
 */
public final class BrirotoTracker {

    private static volatile String nickname;
    private static volatile long remainingTime = -1;

    public static void setNickname(String name) {
        nickname = name;
    }

    public static String getNickname() {
        return nickname;
    }

    /** The time left to the destination, in milliseconds. */
    public static void updateRemainingTime(int millis) {
        remainingTime = millis;
    }

    /** The time left to the destination in milliseconds, -1 before any guidance. */
    public static long getRemainingTime() {
        return remainingTime;
    }
}
