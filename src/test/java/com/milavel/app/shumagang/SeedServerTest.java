package com.milavel.app.shumagang;

import com.milavel.app.shumagang.base.AccountHelper;
import com.milavel.base.bean.ConstantsKt;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/** Base of the tests that run the app against the backend replacement with its seed, as after the agreement of a first start. */
public abstract class SeedServerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Before
    public void asAfterTheAgreement() {
        ConstantsKt.BASE_URL = "https://api.example/";   // as LaunchActivity sets it
        AccountHelper.Companion.init(RuntimeEnvironment.getApplication());
        AccountHelper.Companion.clearUserCache();
    }
}
