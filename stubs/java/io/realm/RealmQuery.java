package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's queries (see Realm): conditions on stored field values, joined by "and"
 * unless or() stands between them; beginGroup/endGroup bracket them. Numbers compare by value
 * whatever their type, so an int matches a long field.
 */
public class RealmQuery<E extends RealmObject> {
    private final List<E> rows;
    /** One frame per open group: the "or" of and-terms, each term a list of conditions. */
    private final List<List<List<Predicate<Object>>>> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(List<E> rows) {
        this.rows = rows;
        groups.add(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.get(groups.size() - 1);
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static Predicate<Object> matches(List<List<Predicate<Object>>> group) {
        return row -> {
            for (List<Predicate<Object>> term : group) {
                boolean all = true;
                for (Predicate<Object> condition : term) {
                    all &= condition.test(row);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        };
    }

    static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            if (stored instanceof Double || stored instanceof Float || value instanceof Double || value instanceof Float) {
                return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
            }
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return stored == null ? value == null : stored.equals(value);
    }

    private static Object value(Object row, String fieldName) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return Realm.get(field, row);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        // The field name is checked only when a row is tested in findAll, so a wrong name on an
        // empty table passes; Realm rejects it when the condition is added.
        return add(row -> same(value(row, fieldName), value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, (Object) value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalTo(fieldName, (Object) value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalTo(fieldName, (Object) value);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(row -> {
            Object stored = value(row, fieldName);
            if (stored == null) {
                return false;
            }
            return casing == Case.INSENSITIVE
                    ? stored.toString().toLowerCase().contains(value.toLowerCase())
                    : stored.toString().contains(value);
        });
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> allowed = Arrays.asList(values);
        return add(row -> allowed.contains(value(row, fieldName)));
    }

    public RealmQuery<E> or() {
        groups.get(groups.size() - 1).add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.add(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Predicate<Object>>> group = groups.remove(groups.size() - 1);
        return add(matches(group));
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAll() {
        Predicate<Object> condition = matches(groups.get(0));
        List<E> found = new ArrayList<>();
        for (E row : rows) {
            if (condition.test(row)) {
                found.add(row);
            }
        }
        if (sortField != null) {
            Comparator<E> comparator = Comparator.comparing(row -> (Comparable) value(row, sortField), Comparator.nullsFirst(Comparator.naturalOrder()));
            Collections.sort(found, sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
