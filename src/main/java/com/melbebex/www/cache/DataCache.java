/*
 * Stores strings as UTF-8 files in one directory, one file per key, named by the key's hashCode.
 * put overwrites the file, and getAsString reads the whole file back or returns null. I/O errors
 * are printed and not thrown, so a failed put gives the caller no signal and a failed read returns
 * null.
 */
package com.melbebex.www.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 文件缓存：每个key一个文件，放在指定文件夹里
 */
public class DataCache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File dir;

    protected DataCache(File dir) {
        this.dir = dir;
    }

    /**
     * Each call makes a new instance that holds only the directory; any two instances for the same
     * directory share the same files.
     */
    public static DataCache get(File dir) {
        return new DataCache(dir);
    }

    public void put(String key, String value) {
        // Creates the directory and any missing parents. If that fails, the FileOutputStream below
        // throws and the error is printed.
        dir.mkdirs();
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so put replaces the earlier value.
            out = new FileOutputStream(file(key));
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** 没有时为null */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length at open time. read may return fewer bytes
            // than asked, so the loop keeps reading until the buffer is full or the stream ends,
            // and n counts the bytes actually decoded.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    // key可能是网址，用hashCode做文件名
    private File file(String key) {
        // String.hashCode depends only on the characters, so a key always maps to the same file.
        // The name may be negative, for example "-1234".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        // Streams that were never opened are null and are skipped. Errors while closing are
        // ignored.
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
