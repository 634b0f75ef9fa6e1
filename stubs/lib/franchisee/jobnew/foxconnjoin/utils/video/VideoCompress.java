/*
 * Stand-in for the Android-Video-Compress library's VideoCompress. A real transcoder would
 * outgrow its one caller (YuguBaojiaAty) and no served package gives it, so this copies the input
 * file to the output unchanged, off the main thread, with the library's callbacks.
 */
package franchisee.jobnew.foxconnjoin.utils.video;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    /**
     * Copies src to dst; onStart, onProgress (percent 0..100) and onSuccess or onFail run on the
     * main thread.
     */
    public static void compressVideoLow(final String src, final String dst, final CompressListener listener) {
        new AsyncTask<Object, Float, Boolean>() {
            @Override
            protected void onPreExecute() {
                listener.onStart();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    File in = new File(src);
                    long total = in.length();
                    long done = 0;
                    int lastPercent = -1;
                    InputStream input = new FileInputStream(in);
                    OutputStream output = new FileOutputStream(dst);
                    byte[] buffer = new byte[64 * 1024];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                        done += len;
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress((float) percent);
                        }
                    }
                    input.close();
                    output.close();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onProgressUpdate(Float... values) {
                listener.onProgress(values[0]);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        }.execute();
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
