package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound (no registry serves it).
 * A tone player is a device: this one only reports on standard output.
 */
public class Sound {
    public static final int FORMAT_TONE = 1;

    private final byte[] data;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    /**
     * Only prints; Nokia's Sound plays the tone loop times.
     */
    public void play(int loop) {
        System.out.println("sound " + data.length + " bytes");
    }
}
