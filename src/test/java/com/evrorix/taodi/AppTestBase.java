/*
 * Base for every app test. It runs under Robolectric and resets the repository, the event centre
 * and the cached note players before each test. After each test it puts the server property back
 * to what it was when the test object was made. Subclasses supply song data through useSongData,
 * which writes the file the repository reads and then reloads it.
 */
package com.evrorix.taodi;

import com.evrorix.taodi.core.util.FileUtils;
import com.evrorix.taodi.data.SongRepository;
import com.evrorix.taodi.lib.event.EventCenter;
import com.evrorix.taodi.sound.NotePlayer;
import com.evrorix.taodi.util.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Each test starts the app afresh: Robolectric keeps a class's static fields from one test to the
 * next, so the app's singletons are dropped here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * JUnit makes a new test object for each test, so this is captured before that test can change
     * the property.
     */
    private final String server = System.getProperty(UrlUtils.SERVER_PROPERTY);

    @Before
    public void resetApp() {
        // The static fields are cleared by name, so SongRepository and EventCenter must keep a
        // static field named instance.
        ReflectionHelpers.setStaticField(SongRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(EventCenter.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(NotePlayer.class, "players")).clear();
    }

    @After
    public void restoreServer() {
        System.setProperty(UrlUtils.SERVER_PROPERTY, server);
    }

    /**
     * Replaces the song file with the given JSON root and loads it.
     */
    protected static void useSongData(String json) {
        // Writes data6.json and reloads straight away, so the new data takes effect within the
        // current test.
        FileUtils.writeStringToFile(json, FileUtils.getFileByName("data6.json"));
        SongRepository.getInstance().load();
    }
}
