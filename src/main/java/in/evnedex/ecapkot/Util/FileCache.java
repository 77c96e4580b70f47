package in.evnedex.ecapkot.Util;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded images are kept: one file per URL in the app's cache folder, named by the URL's
 * hash code.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }
}
