/*
 * Content URI for the MediaStore files table on the external volume.
 */
package unnamed;

import android.net.Uri;
import android.provider.MediaStore;

public class MediaFiles {
    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
}
