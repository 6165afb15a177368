package com.valnovel.notebook.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SDCardUtil {
    private static final String TAG = "SDCardUtil";

    private SDCardUtil() {
    }

    /**
     * Writes data to target, creating its folder if needed.
     *
     * @return the written file's path, or null on failure
     */
    public static String write(byte[] data, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(target)) {
            fos.write(data);
        } catch (IOException e) {
            Log.e(TAG, "write " + target + ": " + e.getMessage());
            return null;
        }
        return target.getPath();
    }
}
