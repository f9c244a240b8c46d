/*
 * Stores Serializable values on disk, one file per key, in a directory that is created when the
 * cache is built. Values are written and read with Java object serialization. put and getAsObject
 * log their failures and swallow them, so callers only ever see a missing value.
 */
package com.sohu.analyze.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：一个key一个文件，Java序列化
 */
public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        // Creates the directory if it is absent; an existing directory is left as it is.
        mCacheDir.mkdirs();
    }

    public static ACache get(File cacheDir) {
        return new ACache(cacheDir);
    }

    public void put(String key, Serializable value) {
        // Replaces any earlier file for the key; try-with-resources closes the stream even when
        // writeObject throws.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mCacheDir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            KZLog.d("cache put " + key + " failed: " + e);
        }
    }

    /**
     * @return 缓存的对象，没有或读不出时为null
     */
    public Object getAsObject(String key) {
        File file = new File(mCacheDir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            KZLog.d("cache get " + key + " failed: " + e);
            return null;
        }
    }

    /**
     * True only if a file for the key existed and was deleted.
     */
    public boolean remove(String key) {
        return new File(mCacheDir, key).delete();
    }
}
