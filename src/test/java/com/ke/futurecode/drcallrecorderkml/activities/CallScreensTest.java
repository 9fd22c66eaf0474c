/*
 * Checks how the incoming, outgoing and favourites screens choose recordings from the shared
 * folder, and how search, opening a row and the favourite button behave on them. Each test starts
 * with one incoming recording from Alice, whom the fake contacts provider knows, dated 14:07 UTC
 * and lasting 02:05. Tests add other recordings before starting a screen. Callers are compared
 * after sorting, because the tests do not fix list order.
 */
package com.ke.futurecode.drcallrecorderkml.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ke.futurecode.drcallrecorderkml.Host;
import com.ke.futurecode.drcallrecorderkml.R;
import com.ke.futurecode.drcallrecorderkml.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    /**
     * Kept so a test can check that every cursor the screens opened on the provider was closed.
     */
    Host.Contacts contacts;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        contacts = Host.addContacts("5551111", "Alice");
        Host.addRecording("rec(5551111)_inCall.amr", 125400).setLastModified(Host.MARCH_4_1407);
    }

    static List<String> callers(ListView list) {
        List<String> callers = new ArrayList<>();
        for (String row : Host.rows(list)) {
            callers.add(Host.caller(row));
        }
        // Sorted because row order is not fixed; an empty caller sorts first.
        Collections.sort(callers);
        return callers;
    }

    @Test
    public void incomingListsInCallsAndOutgoingTheRest() throws Exception {
        Host.addRecording("rec(5552222)_outCall.amr", 1000);
        // A name without a call marker is listed as outgoing.
        Host.addRecording("rec(5553333).amr", 1000);
        // A name carrying both markers is listed only as outgoing.
        Host.addRecording("rec(5554444)_inCall_outCall.amr", 1000);
        // no number in the name: listed with no caller
        Host.addRecording("memo_inCall.amr", 1000);
        // An opening parenthesis with no number after it still leaves the caller empty.
        Host.addRecording("memo(_outCall.amr", 1000);

        IncomingCalls incoming = Host.start(IncomingCalls.class);
        assertEquals("Incoming calls", incoming.getSupportActionBar().getTitle());
        // The empty caller is memo_inCall.amr.
        assertEquals(Arrays.asList("", "Alice"), callers((ListView) incoming.findViewById(R.id.lv_in)));
        assertTrue(Host.rows((ListView) incoming.findViewById(R.id.lv_in)).contains("Alice | Mar 04 , 14:07 | 02 : 05"));

        OutgoingCalls outgoing = Host.start(OutgoingCalls.class);
        assertEquals("Outgoing calls", outgoing.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("", "5552222", "5553333", "5554444"), callers((ListView) outgoing.findViewById(R.id.lv_outgoing)));
        // Both screens have loaded by now, so every lookup cursor they queried must already be
        // closed.
        for (Cursor cursor : contacts.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void incomingListsEachRecordingOnceSearchesByCallerAndOpensIt() {
        Host.start(IncomingCalls.class);
        // A second start must still show the single recording only once.
        IncomingCalls incoming = Host.start(IncomingCalls.class);
        ListView list = incoming.findViewById(R.id.lv_in);
        assertEquals(1, Host.rows(list).size());

        ((EditText) incoming.findViewById(R.id.edtSearchi)).setText("ALI");
        assertEquals(Arrays.asList("Alice"), callers(list));
        // Row 0 of the filtered list opens Alice's call, so a tapped position refers to the
        // filtered rows.
        NewMediaPlayer player = Host.openRow(incoming, R.id.lv_in, 0);
        assertEquals("Alice", ((TextView) player.findViewById(R.id.tvNameen)).getText().toString());
        // The player shows the date in the same format as the row.
        assertEquals("Mar 04 , 14:07", ((TextView) player.findViewById(R.id.tvTimeen)).getText().toString());

        ((EditText) incoming.findViewById(R.id.edtSearchi)).setText("bob");
        assertEquals(0, Host.rows(list).size());
        // Closing the search brings back the full list.
        incoming.findViewById(R.id.imgClosei).performClick();
        assertEquals(1, Host.rows(list).size());
    }

    @Test
    public void favouriteSetInThePlayerIsListedOnceOnFavouritesAndCanBeUnsetThere() throws Exception {
        Host.addRecording("rec(5559999)_outCall.amr", 1000).setLastModified(Host.MARCH_4_1407 + 60000);
        Home home = Host.start(Home.class);
        List<String> rows = Host.rows((ListView) home.findViewById(R.id.listv));
        // Row order is not fixed, so Alice's position is found from the rows.
        int alice = rows.get(0).startsWith("Alice") ? 0 : 1;
        NewMediaPlayer player = Host.openRow(home, R.id.listv, alice);
        player.findViewById(R.id.fragment_fav_btnn).performClick();
        // The favourite is stored as a boolean preference keyed by the call's date text.
        assertTrue(AppPreferences.getBoolean(player, "Mar 04 , 14:07"));

        // Added after the favourite was set; Favourites must leave out recordings that were never
        // marked.
        Host.addRecording("memo.amr", 1000);
        Host.start(FavoriteCalls.class);
        // Started twice, as on Incoming, to check the favourite still appears only once.
        FavoriteCalls favorites = Host.start(FavoriteCalls.class);
        ListView list = favorites.findViewById(R.id.lv_fav);
        assertEquals("Favorites", favorites.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Alice | Mar 04 , 14:07 | 02 : 05"), Host.rows(list));
        ((EditText) favorites.findViewById(R.id.edtSearchf)).setText("alI");
        assertEquals(1, Host.rows(list).size());

        NewMediaPlayer fromFavorites = Host.openRow(favorites, R.id.lv_fav, 0);
        assertEquals("Alice", ((TextView) fromFavorites.findViewById(R.id.tvNameen)).getText().toString());
        fromFavorites.findViewById(R.id.fragment_fav_btnn).performClick();
        // Unsetting in a player opened from Favourites clears the same preference that was set
        // from Home.
        assertEquals(false, AppPreferences.getBoolean(player, "Mar 04 , 14:07"));

        favorites.findViewById(R.id.imgClosef).performClick();
        // Closing the search rebuilds the list, which no longer holds the unset favourite, so no
        // rows remain.
        assertEquals(0, Host.rows(list).size());
    }
}
