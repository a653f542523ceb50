package com.solrodor.news.utils.migration;

import com.alsazo.account.SignInTestSetup;
import com.solrodor.library.ObjectGraph;
import com.solrodor.news.AccountProvider;
import com.solrodor.news.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The sign-in migration: the start's set-up runs it once, and a later run signs nobody out.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationRunnerTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void runsOnceAtSetup() throws Exception {
        host.serve(0);
        ProgramStart.launch();
        ProgramStart.awaitNextStarted();
        assertTrue(new MigrationPreferences(RuntimeEnvironment.getApplication()).isMigrated());

        AccountProvider accounts = new ObjectGraph().get(AccountProvider.class);
        SignInTestSetup.registerAccount("reader@example.org", "reader", "Rhian", "Evans");
        SignInTestSetup.login("reader@example.org");
        assertTrue(accounts.getAccountService().isLoggedIn());
        // blockingAwait holds the test until the runner's Completable finishes, so the sign-in
        // check below sees the state after the migration.
        new MigrationRunner(RuntimeEnvironment.getApplication(), accounts).migrate().blockingAwait();
        assertTrue(accounts.getAccountService().isLoggedIn());
    }
}
