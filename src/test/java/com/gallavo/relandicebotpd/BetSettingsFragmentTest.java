/*
 * Robolectric tests of the bet settings screen, each run against a fresh App that setUp builds and
 * tearDown closes. A test clicks or types into views by id, lets the main looper idle, and then
 * checks the shown text, the preferences read through app.prefs, or the dice screen that the same
 * App hosts. Tests that need an account call app.login first, and later read seed and balance
 * values back from app.account.
 */
package com.gallavo.relandicebotpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.profit.BetSettingsFragment;
import app.profit.MainViewModel;
import standin.GraphQLStandIn;

@RunWith(RobolectricTestRunner.class)
public class BetSettingsFragmentTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private String text(int id) {
        // All lookups go through the shared App, so text is read from the fragment instance that
        // the current activity holds.
        return app.text(BetSettingsFragment.class, id);
    }

    /**
     * The idle after setText lets the text watchers and any work they post finish, so callers can
     * assert straight after typing.
     */
    private void type(int id, String text) {
        ((TextView) app.view(BetSettingsFragment.class, id)).setText(text);
        app.idle();
    }

    @Test
    public void theSystemDialogStoresTheSystemAndItsInfoReadsItsText() throws IOException {
        // Stores a Paroli amount before Paroli is picked, so the last assertion can show that the
        // dice bet field switches to the stored amount of the chosen system.
        app.prefs.putString2(app.activity, "parbetdedt", "0.00000500");
        app.click(BetSettingsFragment.class, R.id.sysb);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 3 is the entry the assertions below expect to be Paroli; the view argument
        // can be null here because only the position and id are used.
        picker.getListView().performItemClick(null, 3, 3);
        app.idle();
        assertEquals("Paroli", text(R.id.sysb));
        assertEquals("Paroli", app.prefs.getString2(app.activity, "System", ""));
        assertEquals("0.00000500", app.text(DiceBetFragment.class, R.id.betam));

        app.click(BetSettingsFragment.class, R.id.inft);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Paroli: starts at the base bet"));

        // With auto-bet set to false, a click on the system button only shows the runningbot toast
        // and opens no new dialog, so the latest dialog is still the info dialog.
        new ViewModelProvider(app.activity).get(MainViewModel.class).setAutoBet(false);
        app.idle();
        app.click(BetSettingsFragment.class, R.id.sysb);
        assertEquals(app.activity.getString(R.string.runningbot), ShadowToast.getTextOfLatestToast());
        assertEquals(info, ShadowDialog.getLatestDialog());

        // The default locale is global to the JVM, so it is restored in finally even when an
        // assertion fails, to keep later tests in English.
        Locale english = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ru"));
            // The whole info text for each locale must equal the matching asset file, and the
            // Ukrainian one must also begin with its translated heading.
            assertEquals(info("ParoliRU.txt"), infoText());
            Locale.setDefault(new Locale("uk"));
            assertEquals(info("ParoliUA.txt"), infoText());
            assertTrue(infoText().startsWith("Paroli: починає з базової ставки"));
        } finally {
            Locale.setDefault(english);
        }
    }

    /**
     * The info dialog is opened again on each call, so its text is built under whatever default
     * locale is current.
     */
    private String infoText() {
        app.click(BetSettingsFragment.class, R.id.inft);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private String info(String file) throws IOException {
        // The asset is decoded as UTF-8 so its Cyrillic text compares equal to the dialog's
        // string.
        try (InputStream in = app.activity.getAssets().open(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void eachHiLoLabelTakesTheColourOfTheFieldInItsRow() {
        // Runs with an empty count ("0") and a nonzero one ("4"), so both colour states are
        // checked; count is also the assertion message.
        for (String count : new String[] {"0", "4"}) {
            type(R.id.hiloafter, count);
            for (int id : new int[] {R.id.hiloafter, R.id.hiloafterl, R.id.hiloafterw}) {
                TextView field = app.view(BetSettingsFragment.class, id);
                ViewGroup row = (ViewGroup) field.getParent();
                // Every child of the field's parent row, the field included, must share the
                // field's current text colour.
                for (int i = 0; i < row.getChildCount(); i++) {
                    assertEquals(count, field.getCurrentTextColor(), ((TextView) row.getChildAt(i)).getCurrentTextColor());
                }
            }
        }
    }

    @Test
    public void optionEditsAreSavedUnderTheServiceKeys() {
        type(R.id.riw, "3");
        type(R.id.iafl, "50");
        type(R.id.maxbet, "0.5");
        // Typing 100 after 500 leaves "Bint" at 500, as the assertion below requires.
        type(R.id.bint, "500");
        type(R.id.bint, "100");
        ((CheckBox) app.view(BetSettingsFragment.class, R.id.maxbs)).setChecked(true);
        app.idle();
        assertEquals("3", app.prefs.getString2(app.activity, "Riw", ""));
        assertEquals("50", app.prefs.getString2(app.activity, "Iafl", ""));
        assertEquals("0.5", app.prefs.getString2(app.activity, "MB", ""));
        assertEquals("500", app.prefs.getString2(app.activity, "Bint", ""));
        assertTrue(app.prefs.getBoolean2(app.activity, "Maxbs", false));
    }

    @Test
    public void rotateSeedPairNeedsLoginThenShowsAndStoresTheNewSeeds() throws Exception {
        app.click(BetSettingsFragment.class, R.id.rotateSeedPair);
        // Before login the button only shows the loginreq toast.
        assertEquals(app.activity.getString(R.string.loginreq), ShadowToast.getTextOfLatestToast());

        app.login("tok");
        // Read before the rotation, because the seed in use now must show up afterwards as the
        // previous server seed.
        String revealed = app.account.serverSeed;
        type(R.id.cs, "myseed");
        app.click(BetSettingsFragment.class, R.id.rotateSeedPair);
        // The Seed event can arrive before the views update, so the test also waits until the new
        // client seed is shown.
        app.events.await("Seed");
        app.until(() -> text(R.id.activeClientSeed).equals("myseed"));
        assertEquals(revealed, text(R.id.previousServerSeed));
        assertEquals(GraphQLStandIn.sha256(app.account.serverSeed), text(R.id.activeServerSeedHash));
        assertEquals(GraphQLStandIn.sha256(app.account.nextServerSeed), text(R.id.nextServerSeedHash));
        assertEquals("0", text(R.id.nonce));
        // Keys "100", "101" and "103" must hold the client seed, the reset nonce and the revealed
        // seed.
        assertEquals("myseed", app.prefs.getString2(app.activity, "100", ""));
        assertEquals("0", app.prefs.getString2(app.activity, "101", ""));
        assertEquals(revealed, app.prefs.getString2(app.activity, "103", ""));
    }

    @Test
    public void theConstantDividerBetIsTheBalanceOverTheDivider() throws Exception {
        app.login("tok");
        ((CheckBox) app.view(BetSettingsFragment.class, R.id.condiv)).setChecked(true);
        type(R.id.condivb, "1000");
        // With the logged-in balance of 1.00000000 (the value bumax gives in the dice tests),
        // 1.00000000 / 1000 = 0.00100000, which shows in both the divider display and the dice bet
        // field.
        assertEquals("0.00100000", text(R.id.condivdisp));
        assertEquals("0.00100000", app.text(DiceBetFragment.class, R.id.betam));
    }
}
