package com.ke.futurecode.drcallrecorderkml;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ke.futurecode.drcallrecorderkml.activities.Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static final long MARCH_4_1407 = 1709561220000L; // 2024-03-04 14:07 UTC

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Host.clearRecordings();
    }

    @Test
    public void homeListsEveryRecordingWithCallerDateAndDuration() throws Exception {
        Host.addContacts("5551234", "Alice");
        Host.addRecording("rec(5551234)_inCall.amr", 125400).setLastModified(MARCH_4_1407);
        Host.addRecording("rec(5559876)_outCall.amr", 62000).setLastModified(MARCH_4_1407 + 60000);

        Home home = Host.start(Home.class);

        assertEquals("All calls", home.getSupportActionBar().getTitle());
        assertEquals(new HashSet<>(Arrays.asList(
                        "Alice | Mar 04 , 14:07 | 02 : 05",
                        "5559876 | Mar 04 , 14:08 | 01 : 02")),
                new HashSet<>(Host.rows((ListView) home.findViewById(R.id.listv))));
    }
}
