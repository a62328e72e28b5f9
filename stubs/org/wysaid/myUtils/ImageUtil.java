// Stand-in for the filter engine's bitmap saver (not served by any registry): writes a bitmap as
// a JPEG file with a new unique name into a folder on external storage.
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtil {

    private ImageUtil() {
    }

    /** Returns the written file's path, or null when it can't be written. */
    public static String saveBitmap(final Bitmap bitmap) {
        final File folder = new File(Environment.getExternalStorageDirectory(), "LightRoom");
        folder.mkdirs();
        try {
            final File file = File.createTempFile("result_", ".jpg", folder);
            final OutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out) ? file.getAbsolutePath() : null;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
