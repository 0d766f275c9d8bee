package com.quanelor.rc.im;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The microphone, played by the test: a recording started on the device writes the clip the test
 * holds up to it into the recorder's output file (Robolectric's recorder writes nothing).
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    /** What the microphone hears. */
    static byte[] clip = "#!AMR\n voice".getBytes();

    @Implementation
    @Override
    protected void start() {
        super.start();
        File out = new File(getOutputPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(clip);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
