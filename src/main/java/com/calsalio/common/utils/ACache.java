/*
 * A small file cache under the app's cache directory: get() gives an instance for one named
 * subdirectory, and each key maps to one file named after the key's hashCode. Strings are written
 * as UTF-8 bytes and other values through Java serialization into the same files, so a key must be
 * read back with the method matching how it was written. Reads return null when the file is
 * missing or cannot be read, and write failures are only printed.
 */
package com.calsalio.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * 文件缓存：每个缓存名一个目录（应用 cache 目录下），每个 key 一个文件。
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context ctx, String cacheName) {
        return new ACache(new File(ctx.getCacheDir(), cacheName));
    }

    private File file(String key) {
        // Created on every lookup so the directory exists before a write, even if it was removed
        // since.
        mDir.mkdirs();
        // The file name is the decimal hash of the key; for example the key "a" hashes to 97 and
        // is stored in a file named 97.
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // Opening the stream truncates any earlier file, so a put replaces the previous value.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            // Sized from the file length; reading loops because one read may return fewer bytes
            // than asked, stops early at end of file and keeps only the n bytes read.
            byte[] buf = new byte[(int) f.length()];
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(buf, 0, n, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
