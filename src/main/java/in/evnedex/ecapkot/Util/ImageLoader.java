/*
 * Loads images into ImageViews off the main thread. load starts a thread that calls getBitmap,
 * which uses a file already in FileCache or else downloads one into a temporary file and renames
 * it into place; decodeFile then samples the image down to the requested size. A non-null bitmap
 * is posted to the main-thread handler, because views may only be changed there, and on any
 * failure the view keeps what it showed.
 */
package in.evnedex.ecapkot.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows an image from the server's /Catering/ paths in an ImageView. The file is taken from the
 * FileCache when it is there, else fetched on a background thread and cached first; the bitmap is
 * set on the main thread. A failed fetch leaves the view as it was.
 */
public class ImageLoader {

    /** Longest side of a tile image, in pixels; the preview dialog gets the image at full size. */
    private static final int THUMB_SIZE = 200;

    private FileCache fileCache;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
    }

    /**
     * Downsampled by powers of two while both sides stay at least THUMB_SIZE.
     */
    public void DisplayImage(String url, ImageView imageView) {
        load(url, imageView, THUMB_SIZE);
    }

    public void DisplayImageForImagePreviewDialog(String url, ImageView imageView) {
        // A maxSize of 0 tells decodeFile to skip sampling.
        load(url, imageView, 0);
    }

    /**
     * Each call starts its own thread, and the view is set only when a bitmap came back.
     */
    private void load(final String url, final ImageView imageView, final int maxSize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getBitmap(url, maxSize);
                if (bmp != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bmp);
                        }
                    });
                }
            }
        }).start();
    }

    private Bitmap getBitmap(String url, int maxSize) {
        File f = fileCache.getFile(url);
        if (!f.exists()) {
            // The thread id in the temporary name keeps two threads that fetch the same URL from
            // writing one file, and only a complete download is renamed to the cache name.
            File tmp = new File(f.getPath() + "." + Thread.currentThread().getId() + ".tmp");
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                // Nothing is cached on a non-200 reply, so a later call tries the server again.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return null;
                }
                is = conn.getInputStream();
                os = new FileOutputStream(tmp);
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
                // Closed before the rename, so every byte has been written out when the file takes
                // the cache name.
                os.close();
                is.close();
                conn.disconnect();
                // If the rename fails, the copy is dropped and decoding uses whatever file, if
                // any, is under the cache name.
                if (!tmp.renameTo(f)) {
                    tmp.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Timeouts and I/O errors land here; the partial temporary file is removed, and
                // the finally block closes whatever is still open.
                tmp.delete();
                return null;
            } finally {
                closeQuietly(os);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return decodeFile(f, maxSize);
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private Bitmap decodeFile(File f, int maxSize) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (maxSize > 0) {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), o);
            int scale = 1;
            // Doubles the sample size while halving would keep both sides at or above maxSize: a
            // 1000x800 image with maxSize 200 gets scale 4 and decodes to 250x200.
            while (o.outWidth / scale / 2 >= maxSize && o.outHeight / scale / 2 >= maxSize) {
                scale *= 2;
            }
            // New options turn the bounds-only flag off, so the second decode builds the pixels.
            o = new BitmapFactory.Options();
            o.inSampleSize = scale;
        }
        return BitmapFactory.decodeFile(f.getPath(), o);
    }
}
