/*
 * Makes the game's first calls on a freshly launched screen and prints each message the game
 * receives. It asserts nothing, so it fails only if one of the calls throws.
 */
package com.NorriRen.Admin;

import org.junit.Test;

/**
 * Starts the game screen as the launcher does and makes the game's first calls, printing what the
 * game receives. Not part of the test run: mvn test -Dtest=StartExample
 */
public class StartExample extends GameTest {

    @Test
    public void start() {
        CustomUnityPlayerActivity activity = launch();
        activity.initActivity("Main", "Start");
        activity.GetOsVersion();
        activity.GetServiceInfo();
        for (String message : received()) {
            System.out.println("game received " + message);
        }
    }
}
