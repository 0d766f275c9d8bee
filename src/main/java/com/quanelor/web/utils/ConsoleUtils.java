/*
 * Collects console messages in one shared StringBuilder, joined by the platform line separator.
 * After every add or clear it posts the whole accumulated text, not just the new line, to the
 * LiveData that observeConsole hands out.
 */
package com.quanelor.web.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ConsoleUtils {

    public static StringBuilder builder = new StringBuilder();

    public static MutableLiveData<String> consoleMsgLiveData = new MutableLiveData<>();

    public static void addConsole(final String msg) {

        if(builder.length() == 0) {

            builder.append(msg);

        } else {

            builder.append(System.lineSeparator()).append(msg);
        }

        consoleMsgLiveData.postValue(builder.toString());
    }

    public static void clearConsole() {

        builder.setLength(0);

        consoleMsgLiveData.postValue(builder.toString());
    }

    public static String getConsole() {

        return builder.toString();
    }

    public static LiveData<String> observeConsole() {

        return consoleMsgLiveData;
    }
}
