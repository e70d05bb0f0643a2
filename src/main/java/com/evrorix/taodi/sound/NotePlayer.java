/*
 * Keeps one player per instrument, each with its own SoundPool. loadNote must run for a note name
 * before that note can sound. noteOn then schedules play on the main thread after a delay, and
 * play and noteOff share a map from MIDI number to the stream last started for it.
 */
package com.evrorix.taodi.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.evrorix.taodi.util.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays an instrument's note samples, one asset file a note:
 * sound/INSTRUMENT/NOTE.wav, where NOTE is a name such as C4, Db4 or Bb5 (MIDI 60 is C4).
 */
public class NotePlayer {
    private static final String[] NOTE_NAMES = {"C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"};
    /**
     * Guarded by getInstance's class lock.
     */
    private static final Map<String, NotePlayer> players = new HashMap<>();

    private final String instrument;
    /**
     * At most 16 streams play at once.
     */
    private final SoundPool soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
    private final Map<String, Integer> soundIds = new HashMap<>();
    /**
     * A second play of the same note overwrites the entry, so noteOff stops only the latest
     * stream.
     */
    private final Map<Integer, Integer> streamIds = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NotePlayer(String instrument) {
        this.instrument = instrument;
    }

    public static synchronized NotePlayer getInstance(String instrument) {
        NotePlayer player = players.get(instrument);
        if (player == null) {
            player = new NotePlayer(instrument);
            players.put(instrument, player);
        }
        return player;
    }

    /**
     * Loads the note's sample, copied from the assets to the cache folder; false when this
     * instrument has none for it.
     */
    public synchronized boolean loadNote(String note) {
        if (soundIds.containsKey(note)) {
            return true;
        }
        Context context = AppInfo.getApplicationContext();
        // SoundPool is loaded from a file path here, so the asset is first copied to the cache
        // folder under an instrument_note name.
        File file = new File(context.getCacheDir(), instrument + "_" + note + ".wav");
        try (InputStream in = context.getAssets().open("sound/" + instrument + "/" + note + ".wav");
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // Nothing is recorded on failure, so a later call tries again.
            return false;
        }
        // load returns an id at once while decoding goes on in the background; a note played
        // before decoding finishes may be silent.
        soundIds.put(note, soundPool.load(file.getPath(), 1));
        return true;
    }

    /**
     * Plays the MIDI note at velocity (0 to 127) after time milliseconds.
     */
    public void noteOn(final int note, String instrument, int velocity, int time) {
        // Velocity 100 gives 100 / 127 ≈ 0.79; 200 clamps to 1.0, and negative values clamp to 0.
        final float volume = Math.max(0, Math.min(127, velocity)) / 127f;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(note, volume);
            }
        }, Math.max(0, time));
    }

    public synchronized void noteOff(int note, String instrument, float volume) {
        Integer streamId = streamIds.remove(note);
        if (streamId != null) {
            soundPool.stop(streamId);
        }
    }

    private synchronized void play(int note, float volume) {
        Integer soundId = soundIds.get(noteName(note));
        // Notes whose sample was never loaded are skipped without a sound.
        if (soundId != null) {
            streamIds.put(note, soundPool.play(soundId, volume, volume, 1, 0, 1f));
        }
    }

    private static String noteName(int note) {
        // 60 gives NOTE_NAMES[0] = "C" and 60 / 12 - 1 = 4, so "C4"; 70 gives "Bb4". The result
        // must match a name passed to loadNote.
        return NOTE_NAMES[note % 12] + (note / 12 - 1);
    }
}
