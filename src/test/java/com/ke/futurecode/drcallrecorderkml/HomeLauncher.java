package com.ke.futurecode.drcallrecorderkml;

import android.widget.ListView;

import com.ke.futurecode.drcallrecorderkml.activities.Home;
import com.ke.futurecode.drcallrecorderkml.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * The start command (not a test): copies the recordings in -Drecordings=DIR into the app's
 * recordings folder, starts Home as the launcher does and prints its title and rows.
 * Run: mvn test -Dtest=HomeLauncher -Drecordings=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncher {

    @Test
    public void start() throws Exception {
        File[] given = new File(System.getProperty("recordings", ".")).listFiles();
        new File(AppConstants.recordingsPath).mkdirs();
        for (File file : given == null ? new File[0] : given) {
            File copy = new File(AppConstants.recordingsPath, file.getName());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            copy.setLastModified(file.lastModified());
            try {
                // Robolectric decodes no audio: the length of what Java can read is told to its player
                AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
                Host.setDuration(copy, (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate()));
            } catch (Exception unreadable) {
                // the player cannot open it, and the row shows 00:00
            }
        }
        Home home = Host.start(Home.class);
        System.out.println(home.getSupportActionBar().getTitle());
        // every position of the list's adapter, not only the rows that fit the screen
        ListView list = home.findViewById(R.id.listv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(Host.row(list.getAdapter().getView(i, null, list)));
        }
    }
}
