/*
 * Keeps one ACache per cache directory and stores each key's value as one whole file there, either
 * UTF-8 text or Java-serialized bytes. get hands out the shared instance. The put overloads turn
 * values into bytes for write, and the getAs methods decode what read returns. read and write lock
 * on the instance, so calls through one instance never see a file half written by another.
 * Failures are swallowed: puts print a stack trace, and reads return null exactly as for a missing
 * key.
 */
package com.jaltarix.mio.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 简单的文件缓存：每个 key 一个文件，存字符串或可序列化对象
 */
public class ACache {
    /**
     * Keyed by absolute directory path and touched only inside synchronized get, so callers with
     * the same cache directory share one instance and its lock.
     */
    private static final HashMap<String, ACache> instances = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context ctx) {
        // Not created here; write makes the directory on the first put.
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // Names the file by the key's hashCode, so keys with equal hash codes, such as "Aa" and
        // "BB" (both 2112), share one file. A null key throws NullPointerException.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try {
            write(key, value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A String argument whose static type is String resolves to the more specific String overload,
     * so only other static types reach this one.
     */
    public void put(String key, Serializable value) {
        try {
            // Serializing fully into memory first means a NotSerializableException aborts before
            // write is called, leaving any existing file untouched.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        try {
            return data == null ? null : new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            // A text entry or an empty file fails here with a stream exception, caught below, so
            // the result is null as for a missing key.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        // Returns false when no file exists or deletion fails.
        return file(key).delete();
    }

    private synchronized void write(String key, byte[] data) throws IOException {
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(file(key));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private synchronized byte[] read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(f);
            try {
                // A single read may fill less than asked, so the loop repeats until the array is
                // full or the stream ends. A 0-byte file gives an empty array, which getAsString
                // turns into an empty string.
                byte[] data = new byte[(int) f.length()];
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) break;
                    off += n;
                }
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
