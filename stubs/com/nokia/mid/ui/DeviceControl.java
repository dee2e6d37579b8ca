package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl (no registry serves it).
 * A vibrator is a device: this one only reports on standard output.
 */
public class DeviceControl {
    public static void startVibra(int frequency, long duration) {
        // Frequency and duration go unchecked here, unlike Nokia's, which throws outside 0 to 100
        // or on negatives.
        System.out.println("vibra " + frequency + " " + duration + " ms");
    }
}
