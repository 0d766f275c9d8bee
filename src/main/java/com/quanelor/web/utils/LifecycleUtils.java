/*
 * Wraps the AndroidX GetContent result contract so callers receive the picked Uri through a plain
 * Consumer. init creates one shared Callback and registers a launcher whose results go to it.
 * launchGetContent stores the caller's consumer in that Callback and then starts the picker, and
 * the result reaches whichever consumer was stored last. init has to run before launchGetContent
 * and, as registerForActivityResult requires, before the activity or fragment is started.
 */
package com.quanelor.web.utils;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import java.util.function.Consumer;


public class LifecycleUtils {

    private static Callback<Uri> getContentCallback;

    private static ActivityResultLauncher<String> getContentResultLauncher;

    private LifecycleUtils() {

        throw new UnsupportedOperationException("不能初始化这个类");
    }

    public static void init(final ActivityResultCaller activity) {

        getContentCallback = new Callback<>();

        registerGetContent(activity);
    }

    public static void launchGetContent(@NonNull final Consumer<Uri> resultCallback, final String input) {

        // Only one consumer is held, so a second launch before the first result arrives replaces
        // it, and the first caller never hears back.
        Callback.registerConsumer(getContentCallback, resultCallback);

        getContentResultLauncher.launch(input);
    }

    private static void registerGetContent(final ActivityResultCaller activity) {

        getContentResultLauncher = activity.registerForActivityResult(new ActivityResultContracts.GetContent(),
                Callback.toResultCallback(getContentCallback));
    }

    public static class Callback<O> {

        private Consumer<O> consumer;

        private Callback() {
        }

        public static ActivityResultCallback toResultCallback(final Callback callback) {

            return callback.getCallback();
        }

        public static void registerConsumer(final Callback callback, final Consumer consumer) {

            callback.registerCallback(consumer);
        }

        private void dispatchResult(final O result) {

            if(consumer != null) {

                try {

                    // The Uri is null when the user cancels; errors thrown by the consumer are
                    // printed and not passed back into the result dispatch.
                    consumer.accept(result);

                } catch (Throwable throwable) {

                    throwable.printStackTrace();
                }
            }
        }

        private ActivityResultCallback<O> getCallback() {

            return this::dispatchResult;
        }

        private void registerCallback(final Consumer<O> consumer) {

            this.consumer = consumer;
        }

    }

}
