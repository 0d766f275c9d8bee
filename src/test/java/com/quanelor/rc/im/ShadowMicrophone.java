/*
 * A Robolectric shadow that stands in for MediaRecorder in tests that list it in @Config. Each
 * start stores itself in the static started and writes the static clip into the recorder's output
 * path. reachMaxDuration then fires the info listener, so the app reacts as it would to a
 * timed-out recording. Tests set clip before recording begins, since clip is shared by every
 * instance.
 */
package com.quanelor.rc.im;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The microphone (and the camera beside it), played by the test: a recording started on the
 * device writes the clip the test holds up to it into the recorder's output file (Robolectric's
 * recorder writes nothing). The test can also let the recording run into its maximum duration.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    /** What the microphone (and camera) record. */
    static byte[] clip = "#!AMR\n voice".getBytes();
    /** The recorder that started last. */
    static ShadowMicrophone started;

    /**
     * The real MediaRecorder, passed to the info listener as the event's source.
     */
    @RealObject
    private MediaRecorder recorder;

    /** The recording reaches the maximum duration set on the recorder: it tells its info listener. */
    void reachMaxDuration() {
        getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
    }

    @Implementation
    @Override
    protected void start() {
        // super.start runs first, so Robolectric's recorder state advances as usual before the
        // file is written.
        super.start();
        started = this;
        File out = new File(getOutputPath());
        // The output folder may not exist yet; an IOException is rethrown unchecked, because start
        // declares no exceptions.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(clip);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
