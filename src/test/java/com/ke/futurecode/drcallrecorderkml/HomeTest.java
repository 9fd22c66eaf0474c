/*
 * Drives Home and the other list screens under Robolectric through Host, and checks what the app
 * shows and starts rather than its internals. Each test begins with Host.reset, which sets UTC
 * dates and empties the recordings folder. Recordings are then added with fake lengths and
 * modification times before a screen starts, because the screen reads the folder while it starts.
 * Results are read from visible list rows, the latest toast, the latest dialog and the next intent
 * the activity started.
 */
package com.ke.futurecode.drcallrecorderkml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ke.futurecode.drcallrecorderkml.activities.FavoriteCalls;
import com.ke.futurecode.drcallrecorderkml.activities.Home;
import com.ke.futurecode.drcallrecorderkml.activities.IncomingCalls;
import com.ke.futurecode.drcallrecorderkml.activities.OutgoingCalls;
import com.ke.futurecode.drcallrecorderkml.activities.UserSettings;
import com.ke.futurecode.drcallrecorderkml.utils.AppConstants;
import com.ke.futurecode.drcallrecorderkml.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // Without it, recordings from earlier tests would appear in the rows and dates would
        // follow the machine's time zone.
        Host.reset();
    }

    @Test
    public void homeListsEveryRecordingWithCallerDateAndDuration() throws Exception {
        // Arguments come in number-then-name pairs; only 5551234 is known, so the second recording
        // shows its bare number as the caller.
        Host.addContacts("5551234", "Alice");
        // 125400 ms is 125 s, which is 2 min 5 s and shows as "02 : 05"; the modification time at
        // 14:07 UTC becomes the row date "Mar 04 , 14:07".
        Host.addRecording("rec(5551234)_inCall.amr", 125400).setLastModified(Host.MARCH_4_1407);
        // 62000 ms shows as "01 : 02", and adding one minute to the time moves the date to 14:08.
        Host.addRecording("rec(5559876)_outCall.amr", 62000).setLastModified(Host.MARCH_4_1407 + 60000);
        // The name has no parenthesised number, so the row's caller is empty, hence the row
        // starting with " | ".
        Host.addRecording("memo_outCall.amr", 1000).setLastModified(Host.MARCH_4_1407 + 120000);

        Home home = Host.start(Home.class);

        assertEquals("All calls", home.getSupportActionBar().getTitle());
        // Compared as sets, because the test does not fix the row order.
        assertEquals(new HashSet<>(Arrays.asList(
                        "Alice | Mar 04 , 14:07 | 02 : 05",
                        "5559876 | Mar 04 , 14:08 | 01 : 02",
                        " | Mar 04 , 14:09 | 00 : 01")),
                new HashSet<>(Host.rows((ListView) home.findViewById(R.id.listv))));
    }

    @Test
    public void aMissingOrUnlistableRecordingsFolderShowsNoRecordings() throws Exception {
        File folder = new File(AppConstants.recordingsPath);
        // Host.reset has just emptied the folder, so delete can remove the directory itself.
        folder.delete();

        Home home = Host.start(Home.class);

        // A missing folder gives a toast and an empty adapter rather than a failure.
        assertEquals("No recordings found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) home.findViewById(R.id.listv)).getAdapter().getCount());

        // a file where the folder should be cannot be listed; Favourites shows no toast then
        folder.createNewFile();
        // The finally removes the plain file; otherwise a later mkdirs of the folder would fail
        // because the path is taken.
        try {
            Class<?>[] screens = {Home.class, IncomingCalls.class, OutgoingCalls.class, FavoriteCalls.class};
            for (Class<?> screen : screens) {
                // Cleared so that a toast from an earlier screen cannot satisfy the check; null
                // then means this screen showed none.
                ShadowToast.reset();
                Host.start((Class<? extends android.app.Activity>) screen);
                assertEquals(screen == FavoriteCalls.class ? null : "No recordings found", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            folder.delete();
        }
    }

    @Test
    public void durationIsMinutesAndSecondsWithoutHoursOr0000WhenUnreadable() throws Exception {
        // 3725000 ms is 3725 s, which is 62 min 5 s; hours are not split out, so it shows "62 :
        // 05".
        Host.addRecording("a(1)_inCall.amr", 3725000);
        // 9000 ms shows as "00 : 09".
        Host.addRecording("b(2)_inCall.amr", 9000);
        // No length is registered for this file, so its row shows "00:00", written without the
        // spaces the other durations have.
        new File(AppConstants.recordingsPath, "c(3)_inCall.amr").createNewFile();

        Home home = Host.start(Home.class);

        HashSet<String> durations = new HashSet<>();
        for (String row : Host.rows((ListView) home.findViewById(R.id.listv))) {
            // The duration is the third field, after the last separator.
            durations.add(row.substring(row.lastIndexOf(" | ") + 3));
        }
        assertEquals(new HashSet<>(Arrays.asList("62 : 05", "00 : 09", "00:00")), durations);
    }

    @Test
    public void searchKeepsMatchingCallersAndCloseShowsAllAgain() throws Exception {
        Host.addContacts("5551111", "Alice", "5552222", "Bob");
        Host.addRecording("rec(5551111)_inCall.amr", 1000);
        Host.addRecording("rec(5552222)_inCall.amr", 1000);
        Host.addRecording("rec(5553333)_outCall.amr", 1000);
        Home home = Host.start(Home.class);
        ListView list = home.findViewById(R.id.listv);

        ((EditText) home.findViewById(R.id.edtSearch)).setText("aLI");
        // Host.rows idles the main looper for a short while before reading the children, so the
        // filtered rows have been laid out.
        assertEquals(1, Host.rows(list).size());
        assertTrue(Host.rows(list).get(0).startsWith("Alice | "));

        // Closing both clears the search text and brings back all three rows.
        home.findViewById(R.id.imgClose).performClick();
        assertEquals("", ((EditText) home.findViewById(R.id.edtSearch)).getText().toString());
        assertEquals(3, Host.rows(list).size());
    }

    @Test
    public void drawerOpensEachScreenFromEveryListScreen() {
        Class<?>[] screens = {Home.class, IncomingCalls.class, OutgoingCalls.class, FavoriteCalls.class};
        // drawers[s] is the drawer id of screens[s]; each list screen has its own id.
        int[] drawers = {R.id.navigation_view, R.id.navigation_viewi, R.id.navigation_viewo, R.id.navigation_viewf};
        int[] items = {R.id.home_id_, R.id.incoming_calls, R.id.out_going_calls, R.id.favoritess, R.id.options};
        // targets[i] is the screen that items[i] must start.
        Class<?>[] targets = {Home.class, IncomingCalls.class, OutgoingCalls.class, FavoriteCalls.class, UserSettings.class};
        for (int s = 0; s < screens.length; s++) {
            android.app.Activity screen = Host.start((Class<? extends android.app.Activity>) screens[s]);
            NavigationView drawer = screen.findViewById(drawers[s]);
            for (int i = 0; i < items.length; i++) {
                // Runs the drawer item's handler as a tap would, without opening the drawer.
                drawer.getMenu().performIdentifierAction(items[i], 0);
                // Taking the next started intent uses it up, so each item's check sees only the
                // start it caused.
                Intent started = shadowOf(screen).getNextStartedActivity();
                // The message names the screen, so a failure shows which drawer went wrong.
                assertEquals(screens[s].getSimpleName(), targets[i].getName(), started.getComponent().getClassName());
            }
        }

        // Built directly rather than through Host.start, since its onCreate starts no loading
        // task.
        UserSettings options = Robolectric.buildActivity(UserSettings.class).setup().get();
        assertEquals("Options", options.getSupportActionBar().getTitle());
        assertEquals(AppConstants.recordingsPath,
                ((android.widget.TextView) options.findViewById(R.id.tvRecordingsPath)).getText().toString());
    }

    @Test
    public void rateUsOpensTheStoreOnlyWithANetwork() {
        Class<?>[] screens = {Home.class, IncomingCalls.class, OutgoingCalls.class, FavoriteCalls.class};
        int[] drawers = {R.id.navigation_view, R.id.navigation_viewi, R.id.navigation_viewo, R.id.navigation_viewf};
        for (int s = 0; s < screens.length; s++) {
            android.app.Activity screen = Host.start((Class<? extends android.app.Activity>) screens[s]);
            NavigationView drawer = screen.findViewById(drawers[s]);
            // The screen's connectivity service, whose shadow lets the test take the active
            // network away.
            ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);

            drawer.getMenu().performIdentifierAction(R.id.rate_us, 0);
            Intent store = shadowOf(screen).getNextStartedActivity();
            assertEquals("market://details?id=com.ke.futurecode.drcallrecorderkml", store.getDataString());

            // Kept so the network can be put back once the no-network case is checked.
            android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            drawer.getMenu().performIdentifierAction(R.id.rate_us, 0);
            // Without a network, no intent is started and a toast is shown instead.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
            assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void backShowsExitDialogWhoseExitClosesTheAppAndCancelKeepsIt() {
        Home home = Host.start(Home.class);
        // Set first so the back key is tested with the app already rated, and in that state the
        // exit dialog is what appears.
        AppPreferences.putBoolean(home, AppConstants.appRatedKey, true);

        // onKeyDown returning true means the back key is consumed, so the activity does not finish
        // on its own.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The close button only dismisses the dialog and leaves Home running.
        Host.clickInDialog(R.id.close_d_exit);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.clickInDialog(R.id.delete_d_exit);
        // Exiting relaunches Home with an EXIT extra and FLAG_ACTIVITY_CLEAR_TASK, and the
        // relaunched Home finishes at once, which closes the app.
        Intent relaunch = shadowOf(home).getNextStartedActivity();
        assertTrue(relaunch.getBooleanExtra("EXIT", false));
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Robolectric.buildActivity(Home.class, relaunch).setup().get().isFinishing());
    }

    /**
     * Opens the rating dialog directly, sets the stars and presses OK, then returns Home so the
     * caller can inspect the intents and preferences that follow.
     */
    static Home rate(int stars) {
        Home home = Host.start(Home.class);
        home.showRatingDialog();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar)).setRating(stars);
        Host.clickInDialog(R.id.ok_rate_d);
        return home;
    }

    @Test
    public void highRatingOpensTheStoreAndMarksTheAppRated() {
        // Four stars counts as a high rating; the next test shows that three does not.
        Home home = rate(4);

        assertEquals("market://details?id=com.ke.futurecode.drcallrecorderkml",
                shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(AppPreferences.getBoolean(home, AppConstants.appRatedKey));
    }

    @Test
    public void lowRatingAsksForFeedbackThatIsMailedWithDeviceDetailsOrCancelledToExit() {
        Home home = rate(3);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.feedback_et)).setText("Too quiet");
        Host.clickInDialog(R.id.send_feedback_btn);

        // The mail goes out through a chooser that wraps a SENDTO mailto intent.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body begins with the typed text and then adds device details; the expected numbers
        // follow the app version and SDK level the tests build and run with.
        assertTrue(body, body.startsWith("Too quiet") && body.contains("App version : 1") && body.contains("version SDK : 35"));
        // Sending feedback also marks the app as rated.
        assertTrue(AppPreferences.getBoolean(home, AppConstants.appRatedKey));

        home.showRatingDialog();
        // OK with no stars set also leads to the feedback dialog, whose cancel button is pressed
        // next.
        Host.clickInDialog(R.id.ok_rate_d);
        Host.clickInDialog(R.id.cancel_feedback_btn);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.delete_d_exit) != null);
        // Cancelling the feedback opens the exit dialog and clears the rated flag that sending had
        // set.
        assertFalse(AppPreferences.getBoolean(home, AppConstants.appRatedKey));
    }
}
