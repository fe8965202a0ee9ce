package io.realm;

import java.util.Collections;

/**
 * Stand-in for Realm's model base class (see Realm).
 */
public abstract class RealmObject {
    public final void deleteFromRealm() {
        Realm.remove(Collections.singletonList(this));
    }
}
