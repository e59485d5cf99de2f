/*
 * Checks the launch path: init and activate both reach the server with a checked sign, and the
 * game page loads with the game id and package in its query.
 */
package com.xz.sqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchInitsAndActivatesWithCheckedSignAndLoadsTheGameWithItsId() {
        launch();
        assertTrue(server.servedSigned("construct/init"));
        assertTrue(server.servedSigned("user/active"));
        assertEquals("https://platform.example/?ct=jump&game_id=10005&package=android", lastUrl());
    }
}
