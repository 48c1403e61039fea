/*
 * A key-value cache with an expiry time for each entry, kept in memory and saved as one serialized
 * map in cache.dat. put and get work only on memory, changes reach disk only when flush runs, and
 * clear wipes both.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class DiskCache {

    private static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;

        public Serializable value;
        public long expiresAt;
    }

    private File file;

    private HashMap<String, Entry> map = new HashMap<>();

    @SuppressWarnings("unchecked")
    public DiskCache(File dir) {
        dir.mkdirs();
        file = new File(dir, "cache.dat");
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                map = (HashMap<String, Entry>) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void put(String key, Serializable value, int seconds) {
        Entry entry = new Entry();
        entry.value = value;
        // A 60-second entry put at time t expires at t + 60000 ms; multiplying by a long keeps
        // large spans from overflowing an int.
        entry.expiresAt = System.currentTimeMillis() + seconds * 1000L;
        map.put(key, entry);
    }

    public Object get(String key) {
        Entry entry = map.get(key);
        // Expired entries stay in the map, and flush still writes them.
        if (entry == null || entry.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return entry.value;
    }

    public void flush() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        map.clear();
        file.delete();
    }
}
