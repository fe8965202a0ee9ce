package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's query results (see Realm): the rows a query matched, in order.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    RealmResults(List<E> rows) {
        super(rows);
    }

    /** Removes the matched rows from the store; needs a transaction. */
    public boolean deleteAllFromRealm() {
        Realm.remove(this);
        boolean any = !isEmpty();
        clear();
        return any;
    }
}
