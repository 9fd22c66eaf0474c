/*
 * Robolectric tests for the NewMediaPlayer activity, reached by opening a row from the Home,
 * IncomingCalls or OutgoingCalls list. Each test adds recording files through Host, starts a list
 * screen and opens a row into the player. It then clicks the player's buttons or drives its looper
 * and seek bar. Checks cover label text, drawable resource ids, favourite flags in AppPreferences,
 * started intents, toasts and the shadow MediaPlayer state.
 */
package com.ke.futurecode.drcallrecorderkml.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ke.futurecode.drcallrecorderkml.Host;
import com.ke.futurecode.drcallrecorderkml.R;
import com.ke.futurecode.drcallrecorderkml.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        // Runs before every test, so each starts from Host.reset with the same three contacts.
        Host.reset();
        // Arguments are number-name pairs; the search for "al" in the navigation test expects
        // exactly two matches, Alice and Alan, and Bob as the one left out.
        Host.addContacts("5551111", "Alice", "5552222", "Alan", "5553333", "Bob");
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass.
     */
    static String text(NewMediaPlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, so asserts can
     * compare it with R.drawable ids.
     */
    static int image(NewMediaPlayer player, int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingARowPlaysThatRecordingAndPlayPauses() throws Exception {
        Host.addRecording("rec(5559876)_outCall.amr", 62000).setLastModified(Host.MARCH_4_1407);
        Home home = Host.start(Home.class);

        // The number 5559876 has no contact, so the name label shows the number taken from the
        // file name.
        NewMediaPlayer player = Host.openRow(home, R.id.listv, 0);
        assertEquals("5559876", text(player, R.id.tvNameen));
        assertEquals("Mar 04 , 14:07", text(player, R.id.tvTimeen));
        // Opening a row starts playback at once, with no play click.
        assertTrue(player.mediaPlayer.isPlaying());

        // The play button toggles: paused shows btnplay, and playing again shows btn_pause.
        player.btnPlay.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btnplay, image(player, R.id.btnPlayen));
        player.btnPlay.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_pause, image(player, R.id.btnPlayen));
    }

    @Test
    public void nextAndPreviousStepThroughTheListTheRowCameFromAndBothWrap() throws Exception {
        Host.addRecording("rec(5551111)_inCall.amr", 1000);
        Host.addRecording("rec(5552222)_inCall.amr", 1000);
        Host.addRecording("rec(5553333)_inCall.amr", 1000);
        Home home = Host.start(Home.class);
        // Rows are captured before any row is opened, so the expectations follow the list's own
        // order rather than an assumed sort.
        List<String> rows = Host.rows((ListView) home.findViewById(R.id.listv));

        NewMediaPlayer player = Host.openRow(home, R.id.listv, 0);
        player.btnNext.performClick();
        assertEquals(Host.caller(rows.get(1)), text(player, R.id.tvNameen));
        assertTrue(player.mediaPlayer.isPlaying());
        player.btnPrevious.performClick();
        assertEquals(Host.caller(rows.get(0)), text(player, R.id.tvNameen));
        // Previous from row 0 wraps to the last row, index 2.
        player.btnPrevious.performClick();
        assertEquals(Host.caller(rows.get(2)), text(player, R.id.tvNameen));
        assertTrue(player.mediaPlayer.isPlaying());
        // Next from the last row wraps to row 0.
        player = Host.openRow(home, R.id.listv, 2);
        player.btnNext.performClick();
        assertEquals(Host.caller(rows.get(0)), text(player, R.id.tvNameen));

        ((EditText) home.findViewById(R.id.edtSearch)).setText("al");
        // Only Alice and Alan remain after the filter.
        List<String> found = Host.rows((ListView) home.findViewById(R.id.listv));
        assertEquals(2, found.size());
        player = Host.openRow(home, R.id.listv, 0);
        // Navigation stays inside the filtered list, so a second next wraps back to its first row
        // instead of reaching Bob.
        player.btnNext.performClick();
        assertEquals(Host.caller(found.get(1)), text(player, R.id.tvNameen));
        player.btnNext.performClick();
        assertEquals(Host.caller(found.get(0)), text(player, R.id.tvNameen));
    }

    @Test
    public void favouriteStarActsOnTheRecordShownAfterMoving() throws Exception {
        Host.addRecording("rec(5551111)_inCall.amr", 1000).setLastModified(Host.MARCH_4_1407);
        Host.addRecording("rec(5552222)_inCall.amr", 1000).setLastModified(Host.MARCH_4_1407 + 60000);
        Home home = Host.start(Home.class);
        // Favourites are keyed by the formatted time label; 14:07 is Alice's file, 14:08 is
        // Alan's.
        AppPreferences.putBoolean(home, "Mar 04 , 14:07", true);
        // The test does not assume a row order; it finds Alice's index and steps toward the other
        // row from there.
        int alice = Host.rows((ListView) home.findViewById(R.id.listv)).get(0).startsWith("Alice") ? 0 : 1;

        NewMediaPlayer player = Host.openRow(home, R.id.listv, alice);
        assertEquals(android.R.drawable.btn_star_big_on, image(player, R.id.fragment_fav_btnn));
        (alice == 0 ? player.btnNext : player.btnPrevious).performClick();
        assertEquals("Alan", text(player, R.id.tvNameen));
        // After moving, the star must show Alan's flag under 14:08, not the one carried over from
        // Alice.
        assertEquals(android.R.drawable.btn_star_big_off, image(player, R.id.fragment_fav_btnn));

        player.btnFavorite.performClick();
        // The star writes true under the label of the record now shown.
        assertTrue(AppPreferences.getBoolean(home, "Mar 04 , 14:08"));
        assertEquals(android.R.drawable.btn_star_big_on, image(player, R.id.fragment_fav_btnn));

        // next from the last row wraps to the first, and the star shows the first one's state
        String first = alice == 0 ? "Mar 04 , 14:07" : "Mar 04 , 14:08";
        // Both flags are true at this point; clearing the first row's flag makes the wrap visibly
        // reload the star, on for row 1 and off for row 0.
        AppPreferences.putBoolean(home, first, false);
        player = Host.openRow(home, R.id.listv, 1);
        assertEquals(android.R.drawable.btn_star_big_on, image(player, R.id.fragment_fav_btnn));
        player.btnNext.performClick();
        assertEquals(first, text(player, R.id.tvTimeen));
        assertEquals(android.R.drawable.btn_star_big_off, image(player, R.id.fragment_fav_btnn));
        player.btnFavorite.performClick();
        assertTrue(AppPreferences.getBoolean(home, first));
    }

    @Test
    public void shareSendsTheFileAndDeleteRemovesIt() throws Exception {
        File file = Host.addRecording("rec(5551111)_inCall.amr", 1000);
        NewMediaPlayer player = Host.openRow(Host.start(Home.class), R.id.listv, 0);

        player.btnShare.performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete removes the file from disk and shows a toast.
        player.btnDelete.performClick();
        assertFalse(file.exists());
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReleasesThePlayerAndReturnsToTheScreenItCameFrom() throws Exception {
        Host.addRecording("rec(5551111)_inCall.amr", 1000);
        Host.addRecording("rec(5552222)_outCall.amr", 1000);

        NewMediaPlayer player = Host.openRow(Host.start(IncomingCalls.class), R.id.lv_in, 0);
        player.btnBack.performClick();
        assertTrue(player.isFinishing());
        // The END state shows the MediaPlayer was released before leaving.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        // Back starts the screen the row was opened from.
        assertEquals(IncomingCalls.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        player = Host.openRow(Host.start(OutgoingCalls.class), R.id.lv_outgoing, 0);
        // The hardware back key must behave like the back button.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        assertEquals(OutgoingCalls.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeLabelsAndProgressFollowPlaybackAndSeeking() throws Exception {
        // 3725000 ms is 1 h 2 min 5 s, shown as "1:2:05"; minutes are not zero-padded when hours
        // appear.
        Host.addRecording("rec(5551111)_inCall.amr", 3725000);
        NewMediaPlayer player = Host.openRow(Host.start(Home.class), R.id.listv, 0);

        // After 5200 ms of looper time, the current label shows whole seconds, "0:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5200));
        assertEquals("0:05", text(player, R.id.tvCurrenttimeen));
        assertEquals("1:2:05", text(player, R.id.tvTotaltimeen));

        player.seekBar.setProgress(50);
        // Progress 50 with a finished drag seeks to half of 3725000 ms, 1862500 ms, about 31 min 2
        // s, shown as "31:02".
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("31:02", text(player, R.id.tvCurrenttimeen));
        // The update tick rewrites the progress from the position, reading 49 rather than the 50
        // that was set.
        assertEquals(49, player.seekBar.getProgress());

        assertEquals(0, player.getProgressPercentage(500, 900));
    }
}
