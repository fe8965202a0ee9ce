package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the Realm database (the served library needs Android-only native code): one
 * in-memory object store shared by every instance. Writes need a transaction, which holds the
 * store's write lock; cancelling one puts back the rows it added or removed. Objects are stored as
 * they are given, so later changes to their fields are seen by later queries.
 */
public class Realm {
    private static RealmConfiguration defaultConfiguration;
    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private static final ReentrantLock writeLock = new ReentrantLock();
    private static Map<Class<?>, List<RealmObject>> snapshot;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    private static Context application;

    /**
     * The store lives in memory, so a new application (a new process) starts with an empty one.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app != application) {
            synchronized (store) {
                store.clear();
            }
            application = app;
        }
    }

    /**
     * A configuration with another schema version starts from an empty store, as a changed
     * schema without a migration would in Realm.
     */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (defaultConfiguration == null || defaultConfiguration.getSchemaVersion() != configuration.getSchemaVersion()) {
            synchronized (store) {
                store.clear();
            }
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null || application == null) {
            // In Realm, init itself sets a default configuration, but here setDefaultConfiguration
            // must also have been called or this throws.
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first.");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (store) {
            // The query gets a copy of the table as it is now, so rows added or removed afterwards
            // never show in it or its results, whereas Realm results follow later changes.
            List<E> rows = new ArrayList<>();
            for (RealmObject object : table(clazz)) {
                rows.add(clazz.cast(object));
            }
            return new RealmQuery<>(rows);
        }
    }

    public void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (store) {
            snapshot = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : store.entrySet()) {
                snapshot.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        snapshot = null;
        writeLock.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (store) {
            // Only which rows each table holds is put back; fields changed on stored objects
            // during the transaction keep their new values, whereas Realm reverts them too.
            store.clear();
            store.putAll(snapshot);
        }
        snapshot = null;
        writeLock.unlock();
    }

    public boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Does nothing: an instance stays usable after close, whereas Realm throws
     * IllegalStateException when a closed instance is used.
     */
    public void close() {
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        if (primaryKeyField(clazz) != null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has a primary key: use createObject(Class, Object)");
        }
        return add(newInstance(clazz));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = primaryKeyField(clazz);
        if (key == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        }
        if (findByKey(clazz, key, primaryKeyValue) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        E object = newInstance(clazz);
        set(key, object, primaryKeyValue);
        return add(object);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        Field key = primaryKeyField(object.getClass());
        if (key != null && findByKey(object.getClass(), key, get(key, object)) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
        }
        return add(object);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = primaryKeyField(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
        }
        synchronized (store) {
            RealmObject existing = findByKey(object.getClass(), key, get(key, object));
            if (existing != null) {
                table(object.getClass()).remove(existing);
            }
        }
        return add(object);
    }

    /** Removes exactly these rows (compared by identity). */
    static void remove(List<? extends RealmObject> rows) {
        checkInTransaction();
        synchronized (store) {
            for (RealmObject row : rows) {
                List<RealmObject> table = table(row.getClass());
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == row) {
                        table.remove(i);
                        break;
                    }
                }
            }
        }
    }

    private <E extends RealmObject> E add(E object) {
        synchronized (store) {
            table(object.getClass()).add(object);
        }
        return object;
    }

    private static void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> rows = store.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            store.put(clazz, rows);
        }
        return rows;
    }

    private static RealmObject findByKey(Class<?> clazz, Field key, Object value) {
        synchronized (store) {
            for (RealmObject row : table(clazz)) {
                if (RealmQuery.same(get(key, row), value)) {
                    return row;
                }
            }
        }
        return null;
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            if (value instanceof Number && (field.getType() == long.class || field.getType() == Long.class)) {
                value = ((Number) value).longValue();
            } else if (value instanceof Number && (field.getType() == int.class || field.getType() == Integer.class)) {
                value = ((Number) value).intValue();
            }
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
