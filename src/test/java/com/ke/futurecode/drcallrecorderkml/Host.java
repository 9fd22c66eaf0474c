package com.ke.futurecode.drcallrecorderkml;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.ke.futurecode.drcallrecorderkml.activities.NewMediaPlayer;
import com.ke.futurecode.drcallrecorderkml.utils.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The host's part under Robolectric, which has no media decoder and no contacts provider: the
 * recordings folder, the lengths the media player reports, a contacts provider, starting a screen
 * and reading its rows.
 */
public class Host {

    public static final long MARCH_4_1407 = 1709561220000L; // 2024-03-04 14:07 UTC

    /** Dates in UTC, and an empty recordings folder. */
    public static void reset() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        File[] files = new File(AppConstants.recordingsPath).listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    /** Writes an empty recording into the recordings folder, as long as the player will say. */
    public static File addRecording(String name, int durationMillis) throws IOException {
        File folder = new File(AppConstants.recordingsPath);
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        setDuration(file, durationMillis);
        return file;
    }

    /** The player reads the file by path or by descriptor: both name the same media. */
    public static void setDuration(File file, int durationMillis) throws IOException {
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMillis, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getCanonicalPath()), info);
    }

    private static String pathOf(FileDescriptor fd) {
        try {
            Field field = FileDescriptor.class.getDeclaredField("fd");
            field.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field.getInt(fd))).toString();
        } catch (Exception e) {
            return fd.toString();
        }
    }

    /** Registers a contacts provider that knows these numbers and names, given in pairs. */
    public static Contacts addContacts(String... numbersAndNames) {
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        contacts.entries = Arrays.asList(numbersAndNames);
        return contacts;
    }

    /** Answers PhoneLookup queries: one row for a known number, none otherwise. */
    public static class Contacts extends ContentProvider {
        List<String> entries = new ArrayList<>();
        /** Every cursor handed out, so a test can see that each was closed. */
        public final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursors.add(cursor);
            int index = entries.indexOf(uri.getLastPathSegment());
            if (index >= 0 && index % 2 == 0) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME)) {
                        row[i] = entries.get(index + 1);
                    } else if (projection[i].equals(ContactsContract.PhoneLookup._ID)) {
                        row[i] = String.valueOf(index / 2 + 1);
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts a screen as the launcher or an intent would, and lets its loading task finish. */
    public static <T extends Activity> T start(Class<T> screen) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /** Taps a row of the list and starts the player that the tap asks for. */
    public static NewMediaPlayer openRow(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        NewMediaPlayer player = Robolectric.buildActivity(NewMediaPlayer.class, intent).setup().get();
        idle();
        return player;
    }

    /** Clicks a view of the dialog shown last. */
    public static void clickInDialog(int viewId) {
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row that the list shows, as "name | date | duration". */
    public static List<String> rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(row(list.getChildAt(i)));
        }
        return rows;
    }

    /** One row's view as "name | date | duration". */
    public static String row(android.view.View row) {
        return text(row, R.id.rowName) + " | " + text(row, R.id.rowDate) + " | " + text(row, R.id.rowDuration);
    }

    /** The caller shown in a row of rows(). */
    public static String caller(String row) {
        return row.substring(0, row.indexOf(" | "));
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
