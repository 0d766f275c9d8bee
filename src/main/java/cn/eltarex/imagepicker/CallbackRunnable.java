/*
 * Passes a finished scan's directory list to its callback on whichever thread runs it, and does
 * nothing when no callback was given.
 */
package cn.eltarex.imagepicker;

public class CallbackRunnable implements Runnable {

    public final ImageScanThread scanThread;

    public CallbackRunnable(ImageScanThread scanThread) {
        this.scanThread = scanThread;
    }

    public void run() {
        if (this.scanThread.callback != null) {
            this.scanThread.callback.onImagesLoaded(this.scanThread.results);
        }

    }
}
