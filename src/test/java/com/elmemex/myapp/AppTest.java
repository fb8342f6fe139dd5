package com.elmemex.myapp;

import localserver.FakeAndroidKeyStore;
import localserver.LocalServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests. The local server starts once and the app's HTTP clients are sent to it (myapp.server);
 * each test begins with the server's seed state and an empty AndroidKeyStore stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        System.setProperty("myapp.server", LocalServer.start());
        LocalServer.reset();
        FakeAndroidKeyStore.install();
    }
}
