/*
 * Stand-in for io.realm.Realm and Realm.Transaction of the Realm library. The served library
 * cannot run here: it needs its native code, built only for Android ABIs, and its bytecode
 * transformer. This stand-in keeps the rows of each model class in memory and writes them all,
 * as JSON (Gson, one array per class name), to a file of the configured name in the app's files
 * dir after every committed change; the file is read back on first use, so rows survive a
 * restart. Before init(Context) has given it a Context it works in memory only. No member throws:
 * a failure to read or write the file is logged and the rows stay in memory.
 */
package io.realm;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm implements Closeable {

    private static final String TAG = "Realm";

    private static Context context;
    private static final Map<String, Realm> instances = new HashMap<String, Realm>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private final String name;
    private final Gson gson = new Gson();
    /** Stored rows by model class name, oldest first. */
    private final Map<String, List<RealmModel>> tables = new LinkedHashMap<String, List<RealmModel>>();
    /** Rows read from the file whose class has not been asked for yet. */
    private final JsonObject unread = new JsonObject();
    private boolean loaded;
    /** Results that have change listeners. */
    private final List<RealmResults<?>> watched = new ArrayList<RealmResults<?>>();

    private final ThreadLocal<int[]> depth = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[1];
        }
    };
    private final ThreadLocal<Set<String>> pending = new ThreadLocal<Set<String>>() {
        @Override
        protected Set<String> initialValue() {
            return new HashSet<String>();
        }
    };

    private Realm(String name) {
        this.name = name;
    }

    /** The files dir of this Context is where every instance keeps its file. */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /** One shared instance per file name. */
    public static Realm getInstance(RealmConfiguration config) {
        String name = config == null ? "default.realm" : config.name;
        synchronized (instances) {
            Realm realm = instances.get(name);
            if (realm == null) {
                realm = new Realm(name);
                instances.put(name, realm);
            }
            return realm;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    /** Stores a copy of the object and returns that stored copy. */
    public <E extends RealmModel> E copyToRealm(E object) {
        if (object == null) {
            return null;
        }
        E copy = copy(object);
        synchronized (this) {
            table(object.getClass()).add(copy);
        }
        changed(object.getClass().getName());
        return copy;
    }

    /** Detached copies of those of the objects that are still stored. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<E>();
        if (objects == null) {
            return out;
        }
        synchronized (this) {
            Map<Class<?>, Set<Object>> present = new HashMap<Class<?>, Set<Object>>();
            for (E object : objects) {
                if (object == null) {
                    continue;
                }
                Set<Object> rows = present.get(object.getClass());
                if (rows == null) {
                    rows = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
                    rows.addAll(table(object.getClass()));
                    present.put(object.getClass(), rows);
                }
                if (rows.contains(object)) {
                    out.add(copy(object));
                }
            }
        }
        return out;
    }

    /** Removes every row of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        if (clazz != null) {
            deleteAll(clazz);
        }
    }

    /** Changes are written and announced at the matching commitTransaction(). */
    public void beginTransaction() {
        depth.get()[0]++;
    }

    public void commitTransaction() {
        int[] d = depth.get();
        if (d[0] > 0) {
            d[0]--;
        }
        if (d[0] == 0) {
            Set<String> changes = pending.get();
            if (!changes.isEmpty()) {
                Set<String> classes = new HashSet<String>(changes);
                changes.clear();
                commit(classes);
            }
        }
    }

    /** Runs it inside beginTransaction() ... commitTransaction(); a failure is logged. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            if (transaction != null) {
                transaction.execute(this);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "transaction failed", e);
        } finally {
            commitTransaction();
        }
    }

    /** Writes the file; the instance stays usable, as the app shares one for good. */
    @Override
    public void close() {
        save();
    }

    // ---- used by RealmResults and OrderedRealmCollectionSnapshot ----

    synchronized int count(Class<?> clazz) {
        return table(clazz).size();
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E row(Class<E> clazz, int location) {
        return (E) table(clazz).get(location);
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> List<E> rows(Class<E> clazz) {
        return new ArrayList<E>((List<E>) (List<?>) table(clazz));
    }

    boolean delete(Class<?> clazz, Object row) {
        boolean removed = false;
        synchronized (this) {
            List<RealmModel> rows = table(clazz);
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == row) {
                    rows.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        if (removed) {
            changed(clazz.getName());
        }
        return removed;
    }

    boolean deleteAll(Class<?> clazz) {
        boolean removed;
        synchronized (this) {
            List<RealmModel> rows = table(clazz);
            removed = !rows.isEmpty();
            rows.clear();
        }
        if (removed) {
            changed(clazz.getName());
        }
        return removed;
    }

    void watch(RealmResults<?> results) {
        synchronized (watched) {
            for (RealmResults<?> w : watched) {
                if (w == results) {
                    return;
                }
            }
            watched.add(results);
        }
    }

    // ---- storage ----

    private void changed(String className) {
        if (depth.get()[0] > 0) {
            pending.get().add(className);
        } else {
            commit(Collections.singleton(className));
        }
    }

    private void commit(Set<String> classes) {
        save();
        List<RealmResults<?>> toNotify = new ArrayList<RealmResults<?>>();
        synchronized (watched) {
            for (RealmResults<?> w : watched) {
                if (classes.contains(w.type().getName())) {
                    toNotify.add(w);
                }
            }
        }
        for (RealmResults<?> w : toNotify) {
            w.notifyListeners();
        }
    }

    /** The rows of one class; those read from the file are turned into objects here. */
    private List<RealmModel> table(Class<?> clazz) {
        load();
        String key = clazz.getName();
        List<RealmModel> rows = tables.get(key);
        if (rows == null) {
            rows = new ArrayList<RealmModel>();
            tables.put(key, rows);
        }
        if (unread.has(key)) {
            JsonElement stored = unread.remove(key);
            List<RealmModel> fromFile = new ArrayList<RealmModel>();
            if (stored != null && stored.isJsonArray()) {
                for (JsonElement element : stored.getAsJsonArray()) {
                    try {
                        Object row = gson.fromJson(element, clazz);
                        if (row instanceof RealmModel) {
                            fromFile.add((RealmModel) row);
                        }
                    } catch (RuntimeException e) {
                        Log.w(TAG, "unreadable row of " + key, e);
                    }
                }
            }
            rows.addAll(0, fromFile);
        }
        return rows;
    }

    private File file() {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        File dir = ctx.getFilesDir();
        return dir == null ? null : new File(dir, name);
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        File file = file();
        if (file == null) {
            return;
        }
        loaded = true;
        if (!file.isFile()) {
            return;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            JsonElement root = new JsonParser().parse(reader);
            if (root != null && root.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                    unread.add(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + file, e);
        } finally {
            closeQuietly(reader);
        }
    }

    private synchronized void save() {
        load();
        File file = file();
        if (file == null) {
            return;
        }
        JsonObject root = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : unread.entrySet()) {
            root.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<RealmModel>> entry : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmModel row : entry.getValue()) {
                try {
                    rows.add(gson.toJsonTree(row));
                } catch (RuntimeException e) {
                    Log.w(TAG, "cannot write a row of " + entry.getKey(), e);
                }
            }
            root.add(entry.getKey(), rows);
        }
        File tmp = new File(file.getPath() + ".tmp");
        Writer writer = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            writer = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
            gson.toJson(root, writer);
            writer.close();
            writer = null;
            if (!tmp.renameTo(file)) {
                file.delete();
                if (!tmp.renameTo(file)) {
                    Log.w(TAG, "cannot replace " + file);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot write " + file, e);
        } finally {
            closeQuietly(writer);
        }
    }

    @SuppressWarnings("unchecked")
    private <E> E copy(E object) {
        try {
            return (E) gson.fromJson(gson.toJson(object), object.getClass());
        } catch (RuntimeException e) {
            return object;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
