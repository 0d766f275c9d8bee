package com.quanelor.rc.im;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's microphone, played by the test: a recording that is stopped leaves an AMR file
 * (its header and a few silent frames) where the recorder was told to write it.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    /** One silent AMR-NB frame (12.2 kbit/s mode): header byte and 31 bytes of data. */
    private static final byte[] SILENT_FRAME = new byte[32];

    static {
        SILENT_FRAME[0] = 0x3C;
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        File file = new File(getOutputPath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            for (int i = 0; i < 50; i++) {
                out.write(SILENT_FRAME);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
