/*
 * Builds ACTION_VIEW intents that pass a local file to another app through this app's FileProvider
 * instead of a file path. contentUri is a static helper that callers in other packages also use to
 * share files.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 用外部应用打开文件的 Intent
 */
public final class ReaderLauncher {
    /**
     * There is one shared instance, and the private constructor makes getDefault the only way to
     * get it.
     */
    private static final ReaderLauncher DEFAULT = new ReaderLauncher();

    private ReaderLauncher() {
    }

    public static ReaderLauncher getDefault() {
        return DEFAULT;
    }

    /**
     * 按扩展名定 MIME 类型; 没有能打开它的应用时抛出 ActivityNotFoundException
     */
    public Intent createIntent(String path, Context context) {
        File file = new File(path);
        // The path is turned into a file: URI first, so MimeTypeMap can take the extension from a
        // URL.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri(context, file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // This checks for a handler before the intent goes back to the caller, so a file type with
        // no viewer fails here instead of at start time.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new ActivityNotFoundException("no app for " + intent);
        }
        return intent;
    }

    /**
     * 其他应用读取该文件用的 content: URI (清单里的 FileProvider)
     */
    public static Uri contentUri(Context context, File file) {
        // The authority is the package name plus .fileprovider, so it has to match the provider
        // declared in the manifest. getUriForFile rejects files that lie outside the provider's
        // configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
