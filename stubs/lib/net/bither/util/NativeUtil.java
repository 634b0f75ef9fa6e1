// Small working replacement for bither's NativeUtil (a JNI libjpeg compressor, not served):
// compressBitmap decodes the image at the given path and writes it as JPEG at that quality.
// A file that does not decode writes nothing (the callers check whether the output exists).
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    public static void compressBitmap(String curFilePath, String targetFilePath, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(curFilePath);
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(targetFilePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
