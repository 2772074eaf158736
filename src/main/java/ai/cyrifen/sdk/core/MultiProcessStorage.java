/*
 * Keeps typed key-value pairs in memory and mirrors them to a text file in the app's files
 * directory, one entry per line as key:TYPE:value, or key:TYPE for a null value. Each getter
 * reloads from the file only when the key is missing from the in-memory map. The put methods
 * change only that map and set the dirty flag; commit later merges the file under the map and
 * rewrites the whole file. remove writes to the file at once. loadEntries and save are
 * synchronized on the instance.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiProcessStorage {

    public File file;
    public HashMap<String, TypedValue> values = new HashMap<>();
    /**
     * Set by the put methods and cleared only by commit; while it is false, commit writes nothing.
     */
    public boolean dirty;
    public static final String LOG_TAG = "u";

    /**
     * Performs no checks on the name; create rejects empty names and names with colons before
     * calling this.
     */
    public MultiProcessStorage(Context context, String filename) {
        File dir = context.getFilesDir();
        this.file = new File(dir + java.io.File.separator + filename);
    }

    /**
     * The logger is initialized first because loadEntries and save report their IO errors through
     * it.
     */
    public static MultiProcessStorage getDefaultStorage(Context context) {
        CyrifenLogger.init(context);
        return MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
    }

    /**
     * An empty name returns null rather than throwing, so callers must check the result; a null
     * name fails on isEmpty.
     */
    public static MultiProcessStorage create(Context context, String filename) {
        if (filename.isEmpty())
            return null;
        if (filename.contains(":"))
            throw new IllegalArgumentException("Storage name may not contain colons (:).");
        return new MultiProcessStorage(context, filename);
    }

    /**
     * Reloading first keeps keys that are in the file but not yet in memory, while cached values
     * still win. For example, if the file holds a:INTEGER:1 and b:INTEGER:2 and memory holds a=5,
     * the file ends up with a=5 and b=2.
     */
    public void commit() {
        if (!this.dirty) {
            return;
        }
        this.reload();
        this.save(this.values);
        this.dirty = false;
    }

    /**
     * Used only for verbose logging when a line fails to parse. Every line gets a trailing " | "
     * and the whole text gets a leading space, so the lines a:INTEGER:1 and b:NULL give "
     * a:INTEGER:1 | b:NULL | ". On any IOException it returns null.
     */
    public String readContents() {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(this.file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append(" | ");
            }
            br.close();

            String contents = text.toString();
            if (contents != null) {
                contents = " " + contents;
            } else {
                contents = " ";
            }
            return contents;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lines that parseEntry rejects are skipped, and if a key appears twice the later line wins. A
     * missing file raises FileNotFoundException, which is an IOException, so this returns null;
     * reload then treats that as an empty file.
     */
    public final synchronized HashMap<String, TypedValue> loadEntries() {
        List<String> lines = new ArrayList<>();
        try {
            BufferedReader br = new BufferedReader(new FileReader(this.file));
            HashMap<String, TypedValue> entries = new HashMap<String, TypedValue>();
            String line;
            while ((line = br.readLine()) != null) {
                Pair<String, TypedValue> entry = this.parseEntry(line);
                if (entry == null) {
                    continue;
                }
                entries.put(entry.first, entry.second);
            }
            br.close();
            return entries;
        } catch (IOException e) {
            CyrifenLogger.log("ERROR", "Could not read MultiProcessStorage: " + e.getMessage());
            return null;
        }
    }

    /**
     * Because it reloads only on a miss, a key already in memory is never refreshed from the file.
     * A value stored under another type, such as LONG, gives the default instead of a conversion.
     */
    public int getInt(String key, int defaultValue) {
        if (this.values == null || !this.values.containsKey(key)) {
            this.reload();
        }
        if (this.values == null || !this.values.containsKey(key)) {
            return defaultValue;
        }
        TypedValue val = this.values.get(key);
        if (val == null) {
            return defaultValue;
        }

        if (TypedValue.getType(val) != DataType.INTEGER) {
            return defaultValue;
        }
        return (int)val.getValue();
    }

    public long getLong(String key, long defaultValue) {
        if (this.values == null || !this.values.containsKey(key)) {
            this.reload();
        }
        if (this.values == null || !this.values.containsKey(key)) {
            return defaultValue;
        }
        TypedValue val = this.values.get(key);
        if (val == null) {
            return defaultValue;
        }

        if (TypedValue.getType(val) != DataType.LONG) {
            return defaultValue;
        }
        return (long)val.getValue();
    }

    /**
     * Unlike the other getters, an entry of type NULL returns null rather than the default, so a
     * stored null is kept apart from a missing key.
     */
    public String getString(String key, String defaultValue) {
        if (this.values == null || !this.values.containsKey(key)) {
            this.reload();
        }
        if (this.values == null || !this.values.containsKey(key)) {
            return defaultValue;
        }
        TypedValue val = this.values.get(key);
        if (val == null) {
            return defaultValue;
        }

        if (TypedValue.getType(val) == DataType.NULL) {
            return null;
        }
        if (TypedValue.getType(val) != DataType.STRING) {
            return defaultValue;
        }
        return (String)val.getValue();
    }

    /**
     * Entries of type NULL count as present.
     */
    public boolean contains(String key) {
        if (this.values == null || !this.values.containsKey(key)) {
            this.reload();
        }
        return (this.values != null && this.values.containsKey(key));
    }

    /**
     * For example, ["a", "b", "c"] joined with "\n" gives "a\nb\nc", with no separator after the
     * last part.
     */
    public final String join(List<String> parts, String separator) {
        if (parts == null || parts.isEmpty()) {
            return "";
        }

        StringBuilder b = new StringBuilder(parts.get(0));
        for (int i = 1; i < parts.size(); i++) {
            b.append(separator);
            b.append(parts.get(i));
        }

        return b.toString();
    }

    /**
     * Constant names are written to the file with name() and read back with valueOf, so renaming a
     * constant makes existing lines of that type unreadable.
     */
    public static enum DataType {
        NULL, BOOLEAN, INTEGER, LONG, FLOAT, DOUBLE, STRING;
    }

    public static class TypedValue {
        public DataType type;
        public Object value;

        public TypedValue(DataType type, Object value) {
            this.type = type;
            this.value = value;
        }

        public static DataType getType(TypedValue value) {
            return value.type;
        }

        public static TypedValue ofNull() {
            return new TypedValue(DataType.NULL, null);
        }

        /**
         * Each factory returns null when its type argument does not match the type it builds, and
         * callers check for that null before storing.
         */
        public static TypedValue ofDouble(DataType type, double value) {
            if (type != DataType.DOUBLE) {
                return null;
            }
            return new TypedValue(type, value);
        }

        public static TypedValue ofFloat(DataType type, float value) {
            if (type != DataType.FLOAT) {
                return null;
            }
            return new TypedValue(type, value);
        }

        public static TypedValue ofInt(DataType type, int value) {
            if (type != DataType.INTEGER) {
                return null;
            }
            return new TypedValue(type, value);
        }

        public static TypedValue ofLong(DataType type, long value) {
            if (type != DataType.LONG) {
                return null;
            }
            return new TypedValue(type, value);
        }

        public static TypedValue ofString(DataType type, String value) {
            if (type != DataType.STRING) {
                return null;
            }
            return new TypedValue(type, value);
        }

        public static TypedValue ofBoolean(DataType type, boolean value) {
            if (type != DataType.BOOLEAN) {
                return null;
            }
            return new TypedValue(type, value);
        }

        /**
         * The cast is unchecked, so a mismatched T fails with ClassCastException at the caller, as
         * when an INTEGER value is cast to long.
         */
        public <T> T getValue() {
            return (T) this.value;
        }
    }

    public final void reload() {
        // Null means the file could not be read, and this is handled like an empty file.
        HashMap<String, TypedValue> persistedEntries = this.loadEntries();
        if (persistedEntries == null) {
            persistedEntries = new HashMap<>();
        }
        // Cached values take precedence over the ones read from the file
        for (String cachedKey : this.values.keySet()) {
            persistedEntries.put(cachedKey, this.values.get(cachedKey));
        }
        this.values = persistedEntries;
    }

    public final Pair<String, TypedValue> parseEntry(String line) {
        // Each line has the form key:TYPE or key:TYPE:value
        String[] parts = line.split(":", 3);
        if (parts.length < 2 || parts.length > 3 || parts[0].length() <= 0 || parts[1].length() <= 0) {
            return null;
        }
        // A two-part line is read as NULL whatever its type text says, so "k:INTEGER" also gives a
        // null entry.
        if (parts.length == 2) {
            return new Pair<>(parts[0], TypedValue.ofNull());
        }

        DataType type;
        try {
            // Matching is case-sensitive, so "integer" is rejected.
            type = DataType.valueOf(parts[1]);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "Illegal data type '" + parts[1] + "': " + e.getMessage());
            return null;
        }

        TypedValue value = null;
        try {
            switch (type) {
                case BOOLEAN:
                    // Boolean.valueOf does not throw; any text other than a case-insensitive
                    // "true" gives false.
                    value = TypedValue.ofBoolean(type, Boolean.valueOf(parts[2]));
                    break;
                case INTEGER:
                    value = TypedValue.ofInt(type, Integer.valueOf(parts[2]));
                    break;
                case LONG:
                    value = TypedValue.ofLong(type, Long.valueOf(parts[2]));
                    break;
                case FLOAT:
                    value = TypedValue.ofFloat(type, Float.valueOf(parts[2]));
                    break;
                case DOUBLE:
                    value = TypedValue.ofDouble(type, Double.valueOf(parts[2]));
                    break;
                case STRING:
                    value = TypedValue.ofString(type, parts[2]);
                    break;
                default:
                    value = null;
                    break;
            }
        }
        catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            e.printStackTrace();
            Log.v(LOG_TAG, this.readContents());
            value = null;
        }

        if (value == null) {
            return null;
        }

        return new Pair<>(parts[0], value);
    }

    /**
     * Unlike the put methods, this writes the file at once. Because it saves the whole map, any
     * uncommitted puts are written too, although dirty stays set.
     */
    public MultiProcessStorage remove(String key) {
        this.reload();
        this.values.remove(key);
        this.save(this.values);
        return this;
    }

    /**
     * Line order follows HashMap iteration and is not stable. Values are written with their
     * toString form, so an INTEGER 3 under "count" becomes "count:INTEGER:3".
     */
    public final String serialize(HashMap<String, TypedValue> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }
        List<String> lines = new ArrayList<>();
        for (String valuesKey : values.keySet()) {
            TypedValue entry = values.get(valuesKey);
            if (entry == null) {
                continue;
            }
            String line = valuesKey + ":" + TypedValue.getType(entry).name() + (TypedValue.getType(entry) == DataType.NULL ? "" : ":" + entry.getValue());
            lines.add(line);
        }
        return this.join(lines, "\n");
    }

    /**
     * The value stays in memory until commit; it is not visible in the file before then.
     */
    public MultiProcessStorage putInt(String key, int value) {
        TypedValue v = TypedValue.ofInt(DataType.INTEGER, value);
        if (v != null) {
            this.dirty = true;
            this.values.put(key, v);
        }
        return this;
    }

    public MultiProcessStorage putLong(String key, long value) {
        TypedValue v = TypedValue.ofLong(DataType.LONG, value);
        if (v != null) {
            this.dirty = true;
            this.values.put(key, v);
        }
        return this;
    }

    public MultiProcessStorage putString(String key, String value) {
        // A null string is stored as a NULL entry, which getString later returns as null.
        TypedValue v = value == null ? TypedValue.ofNull() : TypedValue.ofString(DataType.STRING, value);
        if (v != null) {
            this.dirty = true;
            this.values.put(key, v);
        }
        return this;
    }

    /**
     * Replaces the entire file with the serialized map rather than appending. It returns false
     * after logging on any IOException, in which case the file may be left partly written.
     */
    public final synchronized boolean save(HashMap<String, TypedValue> values) {
        try {
            this.file.createNewFile();
            FileWriter writer = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            try {
                String serial = this.serialize(values);
                bufferedWriter.write(serial);
                bufferedWriter.flush();
            } finally {
                bufferedWriter.close();
            }
        } catch (IOException e) {
            CyrifenLogger.log("ERROR", "Could not store MultiProcessStorage: " + e.getMessage());
            return false;
        }
        return true;
    }
}
