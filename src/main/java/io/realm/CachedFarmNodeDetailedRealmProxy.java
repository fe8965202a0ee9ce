/*
 * Maps the CachedFarmNodeDetailed model onto a Realm table. Each proxy instance reads and writes
 * one row through its ProxyState, using column indices that a ColumnInfo resolves by name from the
 * opened schema. The static methods declare the expected table: a farmNodeId string key, thirteen
 * more string columns that accept null, and one string list. They also turn outside data into
 * rows: JSON objects and streams, unmanaged instances through copyOrUpdate, copy and update, and
 * bulk writes through insert and insertOrUpdate, which set cells by native table pointer without
 * building proxies. createDetachedCopy goes the other way, filling an unmanaged instance from a
 * managed row. A proxy takes its Realm, row and column info from the thread's
 * BaseRealm.objectContext, so the two places here that construct one set that context first and
 * clear it in a finally block.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.valsatia.fruittracker.models.CachedFarmNodeDetailed;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no copies of the field values. Each realmGet$ and realmSet$ call here reads or writes the
 * row held in proxyState, and toString, hashCode and equals describe that row.
 */
public class CachedFarmNodeDetailedRealmProxy extends CachedFarmNodeDetailed
        implements io.realm.internal.RealmObjectProxy, CachedFarmNodeDetailedRealmProxyInterface {

    /**
     * Built once at class load. It is declared before the static block, which works because
     * createExpectedObjectSchemaInfo does not read FIELD_NAMES.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Property names in schema order. The same fifteen names, in the same order, appear in the
     * ColumnInfo constructor and in createExpectedObjectSchemaInfo, so a new property has to be
     * added in all three places.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // A capacity of 15 matches the number of names added below.
        List<String> fieldNames = new ArrayList<String>(15);
        fieldNames.add("farmNodeId");
        fieldNames.add("orgId");
        fieldNames.add("farmNodeTypeId");
        fieldNames.add("farmNodeTypeLabel");
        fieldNames.add("parentId");
        fieldNames.add("cropTypeId");
        fieldNames.add("cropTypeLabel");
        fieldNames.add("blockId");
        fieldNames.add("varietyId");
        fieldNames.add("variety");
        fieldNames.add("farmNodeName");
        fieldNames.add("farmName");
        fieldNames.add("parentBlockName");
        fieldNames.add("farmId");
        fieldNames.add("selectionContexts");
        // Wrapped read-only because getFieldNames hands out this very list to callers.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices of the CachedFarmNodeDetailed table as found in the opened Realm. They are
     * looked up by name rather than taken from the order of FIELD_NAMES, so each accessor reaches
     * the right column whatever position the file gives it.
     */
    static final class CachedFarmNodeDetailedColumnInfo extends ColumnInfo {
        /**
         * Each Index field holds the column index of one property. It is read by that property's
         * accessors and by the static insert and insertOrUpdate methods.
         */
        long farmNodeIdIndex;
        long orgIdIndex;
        long farmNodeTypeIdIndex;
        long farmNodeTypeLabelIndex;
        long parentIdIndex;
        long cropTypeIdIndex;
        long cropTypeLabelIndex;
        long blockIdIndex;
        long varietyIdIndex;
        long varietyIndex;
        long farmNodeNameIndex;
        long farmNameIndex;
        long parentBlockNameIndex;
        long farmIdIndex;
        long selectionContextsIndex;

        /**
         * Resolves every index against the given schema, one addColumnDetails call per property,
         * so this must run once per schema before any proxy of that schema reads a column.
         */
        CachedFarmNodeDetailedColumnInfo(OsSchemaInfo schemaInfo) {
            // Sized for the fifteen columns registered below. The number must change together with
            // the calls.
            super(15);
            // Found by the same table name that createExpectedObjectSchemaInfo declares.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CachedFarmNodeDetailed");
            this.farmNodeIdIndex = addColumnDetails("farmNodeId", objectSchemaInfo);
            this.orgIdIndex = addColumnDetails("orgId", objectSchemaInfo);
            this.farmNodeTypeIdIndex = addColumnDetails("farmNodeTypeId", objectSchemaInfo);
            this.farmNodeTypeLabelIndex = addColumnDetails("farmNodeTypeLabel", objectSchemaInfo);
            this.parentIdIndex = addColumnDetails("parentId", objectSchemaInfo);
            this.cropTypeIdIndex = addColumnDetails("cropTypeId", objectSchemaInfo);
            this.cropTypeLabelIndex = addColumnDetails("cropTypeLabel", objectSchemaInfo);
            this.blockIdIndex = addColumnDetails("blockId", objectSchemaInfo);
            this.varietyIdIndex = addColumnDetails("varietyId", objectSchemaInfo);
            this.varietyIndex = addColumnDetails("variety", objectSchemaInfo);
            this.farmNodeNameIndex = addColumnDetails("farmNodeName", objectSchemaInfo);
            this.farmNameIndex = addColumnDetails("farmName", objectSchemaInfo);
            this.parentBlockNameIndex = addColumnDetails("parentBlockName", objectSchemaInfo);
            this.farmIdIndex = addColumnDetails("farmId", objectSchemaInfo);
            this.selectionContextsIndex = addColumnDetails("selectionContexts", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean). The base class takes src and mutable, and copy(src, this) then
         * fills in the fifteen indices that only this subclass knows about.
         */
        CachedFarmNodeDetailedColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Returns a new instance with the same indices, built through the copy constructor
            // above.
            return new CachedFarmNodeDetailedColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts assume the arguments are instances of this class. Any other ColumnInfo
            // subclass throws ClassCastException here.
            final CachedFarmNodeDetailedColumnInfo src = (CachedFarmNodeDetailedColumnInfo) rawSrc;
            final CachedFarmNodeDetailedColumnInfo dst = (CachedFarmNodeDetailedColumnInfo) rawDst;
            // Every index must be copied. One left out would keep the long default of 0 in the
            // copy and point that property at column 0.
            dst.farmNodeIdIndex = src.farmNodeIdIndex;
            dst.orgIdIndex = src.orgIdIndex;
            dst.farmNodeTypeIdIndex = src.farmNodeTypeIdIndex;
            dst.farmNodeTypeLabelIndex = src.farmNodeTypeLabelIndex;
            dst.parentIdIndex = src.parentIdIndex;
            dst.cropTypeIdIndex = src.cropTypeIdIndex;
            dst.cropTypeLabelIndex = src.cropTypeLabelIndex;
            dst.blockIdIndex = src.blockIdIndex;
            dst.varietyIdIndex = src.varietyIdIndex;
            dst.varietyIndex = src.varietyIndex;
            dst.farmNodeNameIndex = src.farmNodeNameIndex;
            dst.farmNameIndex = src.farmNameIndex;
            dst.parentBlockNameIndex = src.parentBlockNameIndex;
            dst.farmIdIndex = src.farmIdIndex;
            dst.selectionContextsIndex = src.selectionContextsIndex;
        }
    }

    /**
     * Assigned in realm$injectObjectContext from the thread's object context, then read by every
     * accessor to find a column.
     */
    private CachedFarmNodeDetailedColumnInfo columnInfo;
    /**
     * Holds the Realm and row this proxy works on, plus the construction-time settings (accept
     * default values, excluded fields) that the setters check.
     */
    private ProxyState<CachedFarmNodeDetailed> proxyState;
    /**
     * Built lazily over the row's string list on the first realmGet$selectionContexts call, then
     * returned by later calls.
     */
    private RealmList<java.lang.String> selectionContextsRealmList;

    /**
     * proxyState is assigned only in realm$injectObjectContext, so that method must already have
     * run during the superclass constructor, or this call fails on null. The field has no
     * initializer, so the value set there is not reset after super returns. After this line the
     * setters stop taking their construction branch.
     */
    CachedFarmNodeDetailedRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early if the state is already set, so a second call cannot rebind the proxy to
        // another row.
        if (this.proxyState != null) {
            return;
        }
        // Reads what the caller stored with objectContext.set. The context must be set on this
        // thread before the proxy is constructed, as createOrUpdateUsingJsonObject and
        // copyOrUpdate do.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (CachedFarmNodeDetailedColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<CachedFarmNodeDetailed>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default flag and the excluded field names only matter while the proxy is
        // under construction. The realmSet$ methods check them.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$farmNodeId() {
        // Throws if the Realm is closed or used from another thread, before any read of the row.
        proxyState.getRealm$realm().checkIfValid();
        // Reads the cell on every call. No value is kept in the proxy.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.farmNodeIdIndex);
    }

    /**
     * Accepts a key only during construction. createObjectInternal receives the key when the row
     * is made (see copy), so there is nothing to write here.
     */
    @Override
    public void realmSet$farmNodeId(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Runs before the throw below, so an unusable Realm is reported before the key message.
        proxyState.getRealm$realm().checkIfValid();
        // Throws for any value, including one equal to the current key, once construction is over.
        throw new RealmException("Primary key field 'farmNodeId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$orgId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.orgIdIndex);
    }

    /**
     * Scalar setters all follow this pattern. While under construction, a value is written only if
     * the context accepts defaults. After construction, the Realm is checked, then the cell is set
     * or cleared.
     */
    @Override
    public void realmSet$orgId(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            // The existing-row paths in createOrUpdateUsingJsonObject and copyOrUpdate pass false
            // here through objectContext.set, so a value arriving during construction cannot
            // overwrite data already in the row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the write goes through the row's Table with the row index
            // instead of the Row setters used below, and passes true as the final argument.
            final Row row = proxyState.getRow$realm();
            // Null becomes a null cell, not an empty string.
            if (value == null) {
                row.getTable().setNull(columnInfo.orgIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.orgIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        // After construction every write requires a usable Realm.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.orgIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.orgIdIndex, value);
        }
    }

    /**
     * Returns null when the cell holds null, which the setter below allows.
     */
    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$farmNodeTypeId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.farmNodeTypeIdIndex);
    }

    /**
     * Same construction and null handling as realmSet$orgId, on the farmNodeTypeId column.
     */
    @Override
    public void realmSet$farmNodeTypeId(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.farmNodeTypeIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.farmNodeTypeIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.farmNodeTypeIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.farmNodeTypeIdIndex, value);
        }
    }

    /**
     * Label text for the node type, read from its own column. It is stored separately from
     * farmNodeTypeId and not derived from it here.
     */
    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$farmNodeTypeLabel() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.farmNodeTypeLabelIndex);
    }

    /**
     * Same write rules as the other scalar setters, on the farmNodeTypeLabel column.
     */
    @Override
    public void realmSet$farmNodeTypeLabel(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.farmNodeTypeLabelIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.farmNodeTypeLabelIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.farmNodeTypeLabelIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.farmNodeTypeLabelIndex, value);
        }
    }

    /**
     * Plain string column. No link to another object is resolved here.
     */
    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$parentId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.parentIdIndex);
    }

    /**
     * Same construction and null handling as realmSet$orgId, on the parentId column.
     */
    @Override
    public void realmSet$parentId(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.parentIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.parentIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.parentIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.parentIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$cropTypeId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cropTypeIdIndex);
    }

    /**
     * Same write rules as the other scalar setters, on the cropTypeId column.
     */
    @Override
    public void realmSet$cropTypeId(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cropTypeIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.cropTypeIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cropTypeIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cropTypeIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$cropTypeLabel() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cropTypeLabelIndex);
    }

    /**
     * Same construction and null handling as realmSet$orgId, on the cropTypeLabel column.
     */
    @Override
    public void realmSet$cropTypeLabel(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cropTypeLabelIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.cropTypeLabelIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cropTypeLabelIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cropTypeLabelIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$blockId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.blockIdIndex);
    }

    /**
     * Same write rules as the other scalar setters, on the blockId column.
     */
    @Override
    public void realmSet$blockId(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.blockIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.blockIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.blockIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.blockIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$varietyId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.varietyIdIndex);
    }

    /**
     * Same construction and null handling as realmSet$orgId, on the varietyId column.
     */
    @Override
    public void realmSet$varietyId(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.varietyIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.varietyIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.varietyIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.varietyIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$variety() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.varietyIndex);
    }

    /**
     * Same write rules as the other scalar setters, on the variety column, which is separate from
     * varietyId.
     */
    @Override
    public void realmSet$variety(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.varietyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.varietyIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.varietyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.varietyIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$farmNodeName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.farmNodeNameIndex);
    }

    /**
     * Same construction and null handling as realmSet$orgId, on the farmNodeName column.
     */
    @Override
    public void realmSet$farmNodeName(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.farmNodeNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.farmNodeNameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.farmNodeNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.farmNodeNameIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$farmName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.farmNameIndex);
    }

    /**
     * Same write rules as the other scalar setters, on the farmName column.
     */
    @Override
    public void realmSet$farmName(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.farmNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.farmNameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.farmNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.farmNameIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$parentBlockName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.parentBlockNameIndex);
    }

    /**
     * Same construction and null handling as realmSet$orgId, on the parentBlockName column.
     */
    @Override
    public void realmSet$parentBlockName(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.parentBlockNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.parentBlockNameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.parentBlockNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.parentBlockNameIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$farmId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.farmIdIndex);
    }

    /**
     * Same write rules as the other scalar setters, on the farmId column. This column is distinct
     * from the farmNodeId key.
     */
    @Override
    public void realmSet$farmId(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.farmIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.farmIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.farmIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.farmIdIndex, value);
        }
    }

    @Override
    public RealmList<java.lang.String> realmGet$selectionContexts() {
        // The Realm is checked even when the cached wrapper is returned.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (selectionContextsRealmList != null) {
            return selectionContextsRealmList;
        } else {
            // Binds to the row's STRING_LIST column. The RealmList built over it is managed, so
            // reads and writes through it reach the row, and it is kept in the field for later
            // calls.
            OsList osList = proxyState.getRow$realm().getValueList(columnInfo.selectionContextsIndex, RealmFieldType.STRING_LIST);
            selectionContextsRealmList = new RealmList<java.lang.String>(java.lang.String.class, osList, proxyState.getRealm$realm());
            return selectionContextsRealmList;
        }
    }

    @Override
    public void realmSet$selectionContexts(RealmList<java.lang.String> value) {
        // Unlike the scalar setters, this branch does not return after its checks. When defaults
        // are accepted and the field is not excluded, control falls through and the list is
        // written the normal way.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            // createOrUpdateUsingJsonObject excludes this field when the JSON carries it, so a
            // default list is not written only to be replaced at the end of that method.
            if (proxyState.getExcludeFields$realm().contains("selectionContexts")) {
                return;
            }
        }


        // Reached after construction, or during construction when defaults are allowed for this
        // field.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getValueList(columnInfo.selectionContextsIndex, RealmFieldType.STRING_LIST);
        // Clears first, so the call replaces the stored entries instead of appending. With value
        // null the stored list ends up empty rather than null.
        osList.removeAll();

        if (value == null) {
            return;
        }

        // Items are appended in iteration order, and null items become null entries. For example,
        // ["a", null] stores two entries.
        Iterator<java.lang.String> it = value.iterator();
        java.lang.String linkItem;
        while (it.hasNext()) {
            linkItem = it.next();
            if (linkItem == null) {
                osList.addNull();
            } else {
                osList.addString(linkItem);
            }
        }
    }

    /**
     * Describes the table this class expects: its name, fifteen persisted properties and zero
     * computed ones. The three boolean flags are true only for farmNodeId, the column that every
     * lookup in this class treats as the primary key.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CachedFarmNodeDetailed", 15, 0);
        builder.addPersistedProperty("farmNodeId", RealmFieldType.STRING, true, true, true);
        builder.addPersistedProperty("orgId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("farmNodeTypeId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("farmNodeTypeLabel", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("parentId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cropTypeId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cropTypeLabel", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("blockId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("varietyId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("variety", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("farmNodeName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("farmName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("parentBlockName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("farmId", RealmFieldType.STRING, false, false, false);
        // The list property is registered separately, as a value list of strings with its single
        // flag false.
        builder.addPersistedValueListProperty("selectionContexts", RealmFieldType.STRING_LIST, false);
        return builder.build();
    }

    /**
     * Returns the instance built at class load, so all callers share one object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh ColumnInfo for the given schema on every call. Nothing is cached here.
     */
    public static CachedFarmNodeDetailedColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CachedFarmNodeDetailedColumnInfo(schemaInfo);
    }

    /**
     * Returns the shared read-only list. Attempts to modify it throw
     * UnsupportedOperationException.
     */
    public static java.util.List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Turns a JSONObject into a managed object: either the existing row with the same key (when
     * update is true) or a new row. It then applies every key present in the JSON. It must run
     * inside a write transaction because it writes rows.
     */
    @SuppressWarnings("cast")
    public static CachedFarmNodeDetailed createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Filled only when a new object is created, to stop createObjectInternal from writing a
        // default for a field that the JSON sets later.
        final List<String> excludeFields = new ArrayList<String>(1);
        CachedFarmNodeDetailedRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(CachedFarmNodeDetailed.class);
            // The key column index comes from the schema's ColumnInfo, not from a fixed position.
            long pkColumnIndex = ((CachedFarmNodeDetailedColumnInfo) realm.getSchema().getColumnInfo(CachedFarmNodeDetailed.class)).farmNodeIdIndex;
            long rowIndex = Table.NO_MATCH;
            // isNull is true both for a JSON null and for an absent key. Either way rowIndex stays
            // NO_MATCH, so such input is never matched to an existing row.
            if (!json.isNull("farmNodeId")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("farmNodeId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The proxy constructor reads this per-thread context, so it is set just before
                // new. It is cleared in finally even if construction throws, so no later
                // construction on this thread picks up this row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // false and the empty list make the proxy refuse default values during
                    // construction, so the stored row keeps its values until the JSON fields are
                    // applied below.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(CachedFarmNodeDetailed.class), false, Collections.<String> emptyList());
                    obj = new CachedFarmNodeDetailedRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }

        // Reached when update is false or no row matched. A new row is created with the JSON key.
        if (obj == null) {
            if (json.has("selectionContexts")) {
                excludeFields.add("selectionContexts");
            }
            // has tells an absent key, which throws, from an explicit null, which creates an
            // object whose key is null. For example, {"orgId":"o1"} throws and {"farmNodeId":null}
            // creates a row keyed by null.
            if (json.has("farmNodeId")) {
                if (json.isNull("farmNodeId")) {
                    // true lets default values through during creation, except for the fields
                    // named in excludeFields.
                    obj = (io.realm.CachedFarmNodeDetailedRealmProxy) realm.createObjectInternal(CachedFarmNodeDetailed.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.CachedFarmNodeDetailedRealmProxy) realm.createObjectInternal(CachedFarmNodeDetailed.class, json.getString("farmNodeId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'farmNodeId'.");
            }
        }

        // From here on the object is managed, so each realmSet$ call writes straight to its row.
        final CachedFarmNodeDetailedRealmProxyInterface objProxy = (CachedFarmNodeDetailedRealmProxyInterface) obj;
        // Keys absent from the JSON are skipped, so on an existing row they keep their stored
        // values, while a JSON null clears the cell. Example: with update true, an existing row
        // "A" and {"farmNodeId":"A","orgId":null}, orgId becomes null and every other column stays
        // as it was.
        if (json.has("orgId")) {
            if (json.isNull("orgId")) {
                objProxy.realmSet$orgId(null);
            } else {
                objProxy.realmSet$orgId((java.lang.String) json.getString("orgId"));
            }
        }
        // Same present, null and absent handling as orgId.
        if (json.has("farmNodeTypeId")) {
            if (json.isNull("farmNodeTypeId")) {
                objProxy.realmSet$farmNodeTypeId(null);
            } else {
                objProxy.realmSet$farmNodeTypeId((java.lang.String) json.getString("farmNodeTypeId"));
            }
        }
        if (json.has("farmNodeTypeLabel")) {
            if (json.isNull("farmNodeTypeLabel")) {
                objProxy.realmSet$farmNodeTypeLabel(null);
            } else {
                objProxy.realmSet$farmNodeTypeLabel((java.lang.String) json.getString("farmNodeTypeLabel"));
            }
        }
        if (json.has("parentId")) {
            if (json.isNull("parentId")) {
                objProxy.realmSet$parentId(null);
            } else {
                objProxy.realmSet$parentId((java.lang.String) json.getString("parentId"));
            }
        }
        // Same present, null and absent handling as orgId.
        if (json.has("cropTypeId")) {
            if (json.isNull("cropTypeId")) {
                objProxy.realmSet$cropTypeId(null);
            } else {
                objProxy.realmSet$cropTypeId((java.lang.String) json.getString("cropTypeId"));
            }
        }
        if (json.has("cropTypeLabel")) {
            if (json.isNull("cropTypeLabel")) {
                objProxy.realmSet$cropTypeLabel(null);
            } else {
                objProxy.realmSet$cropTypeLabel((java.lang.String) json.getString("cropTypeLabel"));
            }
        }
        if (json.has("blockId")) {
            if (json.isNull("blockId")) {
                objProxy.realmSet$blockId(null);
            } else {
                objProxy.realmSet$blockId((java.lang.String) json.getString("blockId"));
            }
        }
        if (json.has("varietyId")) {
            if (json.isNull("varietyId")) {
                objProxy.realmSet$varietyId(null);
            } else {
                objProxy.realmSet$varietyId((java.lang.String) json.getString("varietyId"));
            }
        }
        // Same present, null and absent handling as orgId.
        if (json.has("variety")) {
            if (json.isNull("variety")) {
                objProxy.realmSet$variety(null);
            } else {
                objProxy.realmSet$variety((java.lang.String) json.getString("variety"));
            }
        }
        if (json.has("farmNodeName")) {
            if (json.isNull("farmNodeName")) {
                objProxy.realmSet$farmNodeName(null);
            } else {
                objProxy.realmSet$farmNodeName((java.lang.String) json.getString("farmNodeName"));
            }
        }
        if (json.has("farmName")) {
            if (json.isNull("farmName")) {
                objProxy.realmSet$farmName(null);
            } else {
                objProxy.realmSet$farmName((java.lang.String) json.getString("farmName"));
            }
        }
        if (json.has("parentBlockName")) {
            if (json.isNull("parentBlockName")) {
                objProxy.realmSet$parentBlockName(null);
            } else {
                objProxy.realmSet$parentBlockName((java.lang.String) json.getString("parentBlockName"));
            }
        }
        // Last scalar field. The key itself is never set here, because it was fixed when the row
        // was found or created.
        if (json.has("farmId")) {
            if (json.isNull("farmId")) {
                objProxy.realmSet$farmId(null);
            } else {
                objProxy.realmSet$farmId((java.lang.String) json.getString("farmId"));
            }
        }
        // The list is handled last, by ProxyUtils, against the managed list returned by
        // realmGet$selectionContexts. For a new object this is the field that was left out of the
        // defaults above.
        ProxyUtils.setRealmListWithJsonObject(objProxy.realmGet$selectionContexts(), json, "selectionContexts");
        // Returns the managed proxy, whether it was found or created.
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CachedFarmNodeDetailed createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // A plain unmanaged instance is filled first, so no row exists until the whole JSON object
        // has been read and the key checked.
        CachedFarmNodeDetailed obj = new CachedFarmNodeDetailed();
        final CachedFarmNodeDetailedRealmProxyInterface objProxy = (CachedFarmNodeDetailedRealmProxyInterface) obj;
        reader.beginObject();
        boolean foundPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("farmNodeId")) {
                // A JSON null has to be consumed with skipValue. Otherwise the next nextName call
                // would meet the null token instead of a name.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$farmNodeId((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$farmNodeId(null);
                }
                // Set for a present key even when its value is null, so only an absent key leads
                // to the throw below.
                foundPrimaryKey = true;
            } else if (name.equals("orgId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$orgId((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$orgId(null);
                }
            } else if (name.equals("farmNodeTypeId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$farmNodeTypeId((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$farmNodeTypeId(null);
                }
            } else if (name.equals("farmNodeTypeLabel")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$farmNodeTypeLabel((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$farmNodeTypeLabel(null);
                }
            } else if (name.equals("parentId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$parentId((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$parentId(null);
                }
            } else if (name.equals("cropTypeId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cropTypeId((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cropTypeId(null);
                }
            } else if (name.equals("cropTypeLabel")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cropTypeLabel((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cropTypeLabel(null);
                }
            } else if (name.equals("blockId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$blockId((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$blockId(null);
                }
            } else if (name.equals("varietyId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$varietyId((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$varietyId(null);
                }
            } else if (name.equals("variety")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$variety((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$variety(null);
                }
            } else if (name.equals("farmNodeName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$farmNodeName((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$farmNodeName(null);
                }
            } else if (name.equals("farmName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$farmName((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$farmName(null);
                }
            } else if (name.equals("parentBlockName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$parentBlockName((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$parentBlockName(null);
                }
            } else if (name.equals("farmId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$farmId((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$farmId(null);
                }
            } else if (name.equals("selectionContexts")) {
                // The array is read into a list by ProxyUtils and handed to the setter in one
                // call.
                objProxy.realmSet$selectionContexts((RealmList<java.lang.String>)ProxyUtils.createRealmListWithJsonStream(java.lang.String.class, reader));
            } else {
                // Unknown keys are consumed and ignored, so extra JSON properties do not fail the
                // read.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so an absent key is reported once the stream has moved
        // past the whole object.
        if (!foundPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'farmNodeId'.");
        }
        // copyToRealm stores the unmanaged instance as a row. The returned value is the managed
        // object, not obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed object for the given one. A managed object of this same Realm file comes
     * back unchanged, and one already handled in this operation comes from cache. Otherwise the
     * row with the same key is updated when update is true and such a row exists, or a new row is
     * copied in.
     */
    public static CachedFarmNodeDetailed copyOrUpdate(Realm realm, CachedFarmNodeDetailed object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                // Objects managed by a Realm on another thread are refused before anything is read
                // from them.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same file path means the object already lives here, so no copy is made. A
                // managed object from a different file falls through and is copied like an
                // unmanaged one.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to the proxies made for them in this operation, so the same
        // source is not written twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CachedFarmNodeDetailed) cachedRealmObject;
        } else {
            CachedFarmNodeDetailed realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(CachedFarmNodeDetailed.class);
                long pkColumnIndex = ((CachedFarmNodeDetailedColumnInfo) realm.getSchema().getColumnInfo(CachedFarmNodeDetailed.class)).farmNodeIdIndex;
                // Looks up the row by the source's key, read through the source's own getter.
                long rowIndex = table.findFirstString(pkColumnIndex, ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeId());
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // Binds the new proxy to the found row with defaults refused. It is then
                        // cached before update runs.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(CachedFarmNodeDetailed.class), false, Collections.<String> emptyList());
                        realmObject = new CachedFarmNodeDetailedRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // No row has this key, so control falls to copy, which creates one.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a row keyed by the source's farmNodeId and copies the other fourteen properties into
     * it through the managed setters.
     */
    public static CachedFarmNodeDetailed copy(Realm realm, CachedFarmNodeDetailed newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CachedFarmNodeDetailed) cachedRealmObject;
        } else {
            // The key is set at creation, with defaults refused (false) and nothing excluded.
            // farmNodeId is not copied below, because the managed setter throws once construction
            // is over.
            CachedFarmNodeDetailed realmObject = realm.createObjectInternal(CachedFarmNodeDetailed.class, ((CachedFarmNodeDetailedRealmProxyInterface) newObject).realmGet$farmNodeId(), false, Collections.<String>emptyList());
            // Cached before the fields are copied, so any lookup of the same source during this
            // operation returns this row.
            cache.put(newObject, (io.realm.internal.RealmObjectProxy) realmObject);
            CachedFarmNodeDetailedRealmProxyInterface realmObjectSource = (CachedFarmNodeDetailedRealmProxyInterface) newObject;
            CachedFarmNodeDetailedRealmProxyInterface realmObjectCopy = (CachedFarmNodeDetailedRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$orgId(realmObjectSource.realmGet$orgId());
            realmObjectCopy.realmSet$farmNodeTypeId(realmObjectSource.realmGet$farmNodeTypeId());
            realmObjectCopy.realmSet$farmNodeTypeLabel(realmObjectSource.realmGet$farmNodeTypeLabel());
            realmObjectCopy.realmSet$parentId(realmObjectSource.realmGet$parentId());
            realmObjectCopy.realmSet$cropTypeId(realmObjectSource.realmGet$cropTypeId());
            realmObjectCopy.realmSet$cropTypeLabel(realmObjectSource.realmGet$cropTypeLabel());
            realmObjectCopy.realmSet$blockId(realmObjectSource.realmGet$blockId());
            realmObjectCopy.realmSet$varietyId(realmObjectSource.realmGet$varietyId());
            realmObjectCopy.realmSet$variety(realmObjectSource.realmGet$variety());
            realmObjectCopy.realmSet$farmNodeName(realmObjectSource.realmGet$farmNodeName());
            realmObjectCopy.realmSet$farmName(realmObjectSource.realmGet$farmName());
            realmObjectCopy.realmSet$parentBlockName(realmObjectSource.realmGet$parentBlockName());
            realmObjectCopy.realmSet$farmId(realmObjectSource.realmGet$farmId());
            // The list setter clears the new row's list and appends each source item. A null
            // source list leaves it empty.
            realmObjectCopy.realmSet$selectionContexts(realmObjectSource.realmGet$selectionContexts());
            return realmObject;
        }
    }

    /**
     * Writes one object as a new row through native calls, without creating a proxy, and records
     * the object's row index in cache. Returns that row index.
     */
    public static long insert(Realm realm, CachedFarmNodeDetailed object, Map<RealmModel,Long> cache) {
        // An object already managed by this Realm file is not written again. Its row index is
        // returned, and it is not added to cache.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CachedFarmNodeDetailed.class);
        // The native pointer lets each cell be written with a static Table call instead of through
        // Row objects.
        long tableNativePtr = table.getNativePtr();
        CachedFarmNodeDetailedColumnInfo columnInfo = (CachedFarmNodeDetailedColumnInfo) realm.getSchema().getColumnInfo(CachedFarmNodeDetailed.class);
        long pkColumnIndex = columnInfo.farmNodeIdIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeId();
        // A null key skips the search and goes straight to creating a row with a null key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // An existing row with the same key is an error for insert. This throws, so the
            // existing row is never overwritten. Example: inserting key "A" a second time throws.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before any field is written.
        cache.put(object, rowIndex);
        java.lang.String realmGet$orgId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$orgId();
        // Nulls are skipped rather than written, because the row was just created and holds
        // nothing to clear.
        if (realmGet$orgId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.orgIdIndex, rowIndex, realmGet$orgId, false);
        }
        java.lang.String realmGet$farmNodeTypeId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeTypeId();
        if (realmGet$farmNodeTypeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.farmNodeTypeIdIndex, rowIndex, realmGet$farmNodeTypeId, false);
        }
        java.lang.String realmGet$farmNodeTypeLabel = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeTypeLabel();
        if (realmGet$farmNodeTypeLabel != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.farmNodeTypeLabelIndex, rowIndex, realmGet$farmNodeTypeLabel, false);
        }
        java.lang.String realmGet$parentId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$parentId();
        if (realmGet$parentId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
        }
        java.lang.String realmGet$cropTypeId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$cropTypeId();
        if (realmGet$cropTypeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cropTypeIdIndex, rowIndex, realmGet$cropTypeId, false);
        }
        java.lang.String realmGet$cropTypeLabel = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$cropTypeLabel();
        if (realmGet$cropTypeLabel != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cropTypeLabelIndex, rowIndex, realmGet$cropTypeLabel, false);
        }
        java.lang.String realmGet$blockId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$blockId();
        if (realmGet$blockId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.blockIdIndex, rowIndex, realmGet$blockId, false);
        }
        java.lang.String realmGet$varietyId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$varietyId();
        if (realmGet$varietyId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.varietyIdIndex, rowIndex, realmGet$varietyId, false);
        }
        java.lang.String realmGet$variety = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$variety();
        if (realmGet$variety != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.varietyIndex, rowIndex, realmGet$variety, false);
        }
        java.lang.String realmGet$farmNodeName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeName();
        if (realmGet$farmNodeName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.farmNodeNameIndex, rowIndex, realmGet$farmNodeName, false);
        }
        java.lang.String realmGet$farmName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmName();
        if (realmGet$farmName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.farmNameIndex, rowIndex, realmGet$farmName, false);
        }
        java.lang.String realmGet$parentBlockName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$parentBlockName();
        if (realmGet$parentBlockName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentBlockNameIndex, rowIndex, realmGet$parentBlockName, false);
        }
        java.lang.String realmGet$farmId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmId();
        if (realmGet$farmId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.farmIdIndex, rowIndex, realmGet$farmId, false);
        }

        RealmList<java.lang.String> selectionContextsList = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$selectionContexts();
        // A null list writes nothing. A non-null list is appended item by item to the new row's
        // list, with null items kept as null entries.
        if (selectionContextsList != null) {
            OsList selectionContextsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectionContextsIndex);
            for (java.lang.String selectionContextsItem : selectionContextsList) {
                if (selectionContextsItem == null) {
                    selectionContextsOsList.addNull();
                } else {
                    selectionContextsOsList.addString(selectionContextsItem);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, native pointer and column indices are fetched once, and
     * then each object gets the same steps as the single insert, including the duplicate-key
     * exception.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CachedFarmNodeDetailed.class);
        long tableNativePtr = table.getNativePtr();
        CachedFarmNodeDetailedColumnInfo columnInfo = (CachedFarmNodeDetailedColumnInfo) realm.getSchema().getColumnInfo(CachedFarmNodeDetailed.class);
        long pkColumnIndex = columnInfo.farmNodeIdIndex;
        CachedFarmNodeDetailed object = null;
        while (objects.hasNext()) {
            object = (CachedFarmNodeDetailed) objects.next();
            // Objects already in cache are skipped, so an object that appears twice in the
            // iterator is written once and does not hit the duplicate-key check.
            if(!cache.containsKey(object)) {
                // Unlike the single insert, a managed object of this file is entered in cache with
                // its row index before being skipped.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // Throws mid-batch. Rows written for earlier objects are not removed here.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                java.lang.String realmGet$orgId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$orgId();
                if (realmGet$orgId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.orgIdIndex, rowIndex, realmGet$orgId, false);
                }
                java.lang.String realmGet$farmNodeTypeId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeTypeId();
                if (realmGet$farmNodeTypeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.farmNodeTypeIdIndex, rowIndex, realmGet$farmNodeTypeId, false);
                }
                java.lang.String realmGet$farmNodeTypeLabel = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeTypeLabel();
                if (realmGet$farmNodeTypeLabel != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.farmNodeTypeLabelIndex, rowIndex, realmGet$farmNodeTypeLabel, false);
                }
                java.lang.String realmGet$parentId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$parentId();
                if (realmGet$parentId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
                }
                java.lang.String realmGet$cropTypeId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$cropTypeId();
                if (realmGet$cropTypeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cropTypeIdIndex, rowIndex, realmGet$cropTypeId, false);
                }
                java.lang.String realmGet$cropTypeLabel = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$cropTypeLabel();
                if (realmGet$cropTypeLabel != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cropTypeLabelIndex, rowIndex, realmGet$cropTypeLabel, false);
                }
                java.lang.String realmGet$blockId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$blockId();
                if (realmGet$blockId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.blockIdIndex, rowIndex, realmGet$blockId, false);
                }
                java.lang.String realmGet$varietyId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$varietyId();
                if (realmGet$varietyId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.varietyIdIndex, rowIndex, realmGet$varietyId, false);
                }
                java.lang.String realmGet$variety = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$variety();
                if (realmGet$variety != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.varietyIndex, rowIndex, realmGet$variety, false);
                }
                java.lang.String realmGet$farmNodeName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeName();
                if (realmGet$farmNodeName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.farmNodeNameIndex, rowIndex, realmGet$farmNodeName, false);
                }
                java.lang.String realmGet$farmName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmName();
                if (realmGet$farmName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.farmNameIndex, rowIndex, realmGet$farmName, false);
                }
                java.lang.String realmGet$parentBlockName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$parentBlockName();
                if (realmGet$parentBlockName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentBlockNameIndex, rowIndex, realmGet$parentBlockName, false);
                }
                java.lang.String realmGet$farmId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmId();
                if (realmGet$farmId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.farmIdIndex, rowIndex, realmGet$farmId, false);
                }

                // Appended to the new row's list without clearing, since the row was just created.
                RealmList<java.lang.String> selectionContextsList = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$selectionContexts();
                if (selectionContextsList != null) {
                    OsList selectionContextsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectionContextsIndex);
                    for (java.lang.String selectionContextsItem : selectionContextsList) {
                        if (selectionContextsItem == null) {
                            selectionContextsOsList.addNull();
                        } else {
                            selectionContextsOsList.addString(selectionContextsItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is reused and overwritten instead of
     * raising a duplicate-key error.
     */
    public static long insertOrUpdate(Realm realm, CachedFarmNodeDetailed object, Map<RealmModel,Long> cache) {
        // Managed objects of this file return their row index without being rewritten or cached.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CachedFarmNodeDetailed.class);
        long tableNativePtr = table.getNativePtr();
        CachedFarmNodeDetailedColumnInfo columnInfo = (CachedFarmNodeDetailedColumnInfo) realm.getSchema().getColumnInfo(CachedFarmNodeDetailed.class);
        long pkColumnIndex = columnInfo.farmNodeIdIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // Only an unmatched key creates a row. A matched row keeps its index, and its cells are
        // overwritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        java.lang.String realmGet$orgId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$orgId();
        // Null is written explicitly so that an existing row loses its old value. Example: a
        // stored orgId "x" and an object orgId of null leave the cell null.
        if (realmGet$orgId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.orgIdIndex, rowIndex, realmGet$orgId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.orgIdIndex, rowIndex, false);
        }
        java.lang.String realmGet$farmNodeTypeId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeTypeId();
        if (realmGet$farmNodeTypeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.farmNodeTypeIdIndex, rowIndex, realmGet$farmNodeTypeId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.farmNodeTypeIdIndex, rowIndex, false);
        }
        java.lang.String realmGet$farmNodeTypeLabel = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeTypeLabel();
        if (realmGet$farmNodeTypeLabel != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.farmNodeTypeLabelIndex, rowIndex, realmGet$farmNodeTypeLabel, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.farmNodeTypeLabelIndex, rowIndex, false);
        }
        java.lang.String realmGet$parentId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$parentId();
        if (realmGet$parentId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.parentIdIndex, rowIndex, false);
        }
        java.lang.String realmGet$cropTypeId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$cropTypeId();
        if (realmGet$cropTypeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cropTypeIdIndex, rowIndex, realmGet$cropTypeId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cropTypeIdIndex, rowIndex, false);
        }
        java.lang.String realmGet$cropTypeLabel = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$cropTypeLabel();
        if (realmGet$cropTypeLabel != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cropTypeLabelIndex, rowIndex, realmGet$cropTypeLabel, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cropTypeLabelIndex, rowIndex, false);
        }
        java.lang.String realmGet$blockId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$blockId();
        if (realmGet$blockId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.blockIdIndex, rowIndex, realmGet$blockId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.blockIdIndex, rowIndex, false);
        }
        java.lang.String realmGet$varietyId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$varietyId();
        if (realmGet$varietyId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.varietyIdIndex, rowIndex, realmGet$varietyId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.varietyIdIndex, rowIndex, false);
        }
        java.lang.String realmGet$variety = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$variety();
        if (realmGet$variety != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.varietyIndex, rowIndex, realmGet$variety, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.varietyIndex, rowIndex, false);
        }
        java.lang.String realmGet$farmNodeName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeName();
        if (realmGet$farmNodeName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.farmNodeNameIndex, rowIndex, realmGet$farmNodeName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.farmNodeNameIndex, rowIndex, false);
        }
        java.lang.String realmGet$farmName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmName();
        if (realmGet$farmName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.farmNameIndex, rowIndex, realmGet$farmName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.farmNameIndex, rowIndex, false);
        }
        java.lang.String realmGet$parentBlockName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$parentBlockName();
        if (realmGet$parentBlockName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentBlockNameIndex, rowIndex, realmGet$parentBlockName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.parentBlockNameIndex, rowIndex, false);
        }
        java.lang.String realmGet$farmId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmId();
        if (realmGet$farmId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.farmIdIndex, rowIndex, realmGet$farmId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.farmIdIndex, rowIndex, false);
        }

        // The list is rebuilt from empty for new and existing rows alike. It ends up equal to the
        // object's list, or empty if that list is null.
        OsList selectionContextsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectionContextsIndex);
        selectionContextsOsList.removeAll();
        RealmList<java.lang.String> selectionContextsList = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$selectionContexts();
        if (selectionContextsList != null) {
            for (java.lang.String selectionContextsItem : selectionContextsList) {
                if (selectionContextsItem == null) {
                    selectionContextsOsList.addNull();
                } else {
                    selectionContextsOsList.addString(selectionContextsItem);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same per-object steps. The table, pointer and indices
     * are fetched once for all objects.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CachedFarmNodeDetailed.class);
        long tableNativePtr = table.getNativePtr();
        CachedFarmNodeDetailedColumnInfo columnInfo = (CachedFarmNodeDetailedColumnInfo) realm.getSchema().getColumnInfo(CachedFarmNodeDetailed.class);
        long pkColumnIndex = columnInfo.farmNodeIdIndex;
        CachedFarmNodeDetailed object = null;
        while (objects.hasNext()) {
            object = (CachedFarmNodeDetailed) objects.next();
            // Skipping cached objects means an object repeated in the iterator is written only at
            // its first occurrence.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects of this file are recorded in cache but not rewritten.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // Two different objects with the same key both land on one row, and the later
                    // object's values win.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                java.lang.String realmGet$orgId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$orgId();
                if (realmGet$orgId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.orgIdIndex, rowIndex, realmGet$orgId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.orgIdIndex, rowIndex, false);
                }
                java.lang.String realmGet$farmNodeTypeId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeTypeId();
                if (realmGet$farmNodeTypeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.farmNodeTypeIdIndex, rowIndex, realmGet$farmNodeTypeId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.farmNodeTypeIdIndex, rowIndex, false);
                }
                java.lang.String realmGet$farmNodeTypeLabel = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeTypeLabel();
                if (realmGet$farmNodeTypeLabel != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.farmNodeTypeLabelIndex, rowIndex, realmGet$farmNodeTypeLabel, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.farmNodeTypeLabelIndex, rowIndex, false);
                }
                java.lang.String realmGet$parentId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$parentId();
                if (realmGet$parentId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.parentIdIndex, rowIndex, false);
                }
                java.lang.String realmGet$cropTypeId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$cropTypeId();
                if (realmGet$cropTypeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cropTypeIdIndex, rowIndex, realmGet$cropTypeId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cropTypeIdIndex, rowIndex, false);
                }
                java.lang.String realmGet$cropTypeLabel = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$cropTypeLabel();
                if (realmGet$cropTypeLabel != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cropTypeLabelIndex, rowIndex, realmGet$cropTypeLabel, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cropTypeLabelIndex, rowIndex, false);
                }
                java.lang.String realmGet$blockId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$blockId();
                if (realmGet$blockId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.blockIdIndex, rowIndex, realmGet$blockId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.blockIdIndex, rowIndex, false);
                }
                java.lang.String realmGet$varietyId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$varietyId();
                if (realmGet$varietyId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.varietyIdIndex, rowIndex, realmGet$varietyId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.varietyIdIndex, rowIndex, false);
                }
                java.lang.String realmGet$variety = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$variety();
                if (realmGet$variety != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.varietyIndex, rowIndex, realmGet$variety, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.varietyIndex, rowIndex, false);
                }
                java.lang.String realmGet$farmNodeName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmNodeName();
                if (realmGet$farmNodeName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.farmNodeNameIndex, rowIndex, realmGet$farmNodeName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.farmNodeNameIndex, rowIndex, false);
                }
                java.lang.String realmGet$farmName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmName();
                if (realmGet$farmName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.farmNameIndex, rowIndex, realmGet$farmName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.farmNameIndex, rowIndex, false);
                }
                java.lang.String realmGet$parentBlockName = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$parentBlockName();
                if (realmGet$parentBlockName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentBlockNameIndex, rowIndex, realmGet$parentBlockName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.parentBlockNameIndex, rowIndex, false);
                }
                java.lang.String realmGet$farmId = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$farmId();
                if (realmGet$farmId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.farmIdIndex, rowIndex, realmGet$farmId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.farmIdIndex, rowIndex, false);
                }

                OsList selectionContextsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectionContextsIndex);
                // Cleared before refilling, so the new items are not appended to the row's
                // previous entries.
                selectionContextsOsList.removeAll();
                RealmList<java.lang.String> selectionContextsList = ((CachedFarmNodeDetailedRealmProxyInterface) object).realmGet$selectionContexts();
                if (selectionContextsList != null) {
                    for (java.lang.String selectionContextsItem : selectionContextsList) {
                        if (selectionContextsItem == null) {
                            selectionContextsOsList.addNull();
                        } else {
                            selectionContextsOsList.addString(selectionContextsItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged CachedFarmNodeDetailed holding the values of a managed one. cache
     * records each source with the shallowest depth at which it was copied.
     */
    public static CachedFarmNodeDetailed createDetachedCopy(CachedFarmNodeDetailed realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Beyond maxDepth, or for a null source, nothing is copied. Example: currentDepth 1 with
        // maxDepth 0 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CachedFarmNodeDetailed unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CachedFarmNodeDetailed();
            // Cached before the fields are filled.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, so the earlier copy is returned
                // as is.
                return (CachedFarmNodeDetailed)cachedObject.object;
            }
            // Seen before only at a greater depth, so the same instance is filled again and its
            // depth lowered. Example: minDepth 2 and currentDepth 1 refill it and set minDepth to
            // 1.
            unmanagedObject = (CachedFarmNodeDetailed)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        CachedFarmNodeDetailedRealmProxyInterface unmanagedCopy = (CachedFarmNodeDetailedRealmProxyInterface) unmanagedObject;
        CachedFarmNodeDetailedRealmProxyInterface realmSource = (CachedFarmNodeDetailedRealmProxyInterface) realmObject;
        // The key is copied here too. The target is a plain CachedFarmNodeDetailed, so the key
        // check in this class's realmSet$farmNodeId does not apply to it.
        unmanagedCopy.realmSet$farmNodeId(realmSource.realmGet$farmNodeId());
        unmanagedCopy.realmSet$orgId(realmSource.realmGet$orgId());
        unmanagedCopy.realmSet$farmNodeTypeId(realmSource.realmGet$farmNodeTypeId());
        unmanagedCopy.realmSet$farmNodeTypeLabel(realmSource.realmGet$farmNodeTypeLabel());
        unmanagedCopy.realmSet$parentId(realmSource.realmGet$parentId());
        unmanagedCopy.realmSet$cropTypeId(realmSource.realmGet$cropTypeId());
        unmanagedCopy.realmSet$cropTypeLabel(realmSource.realmGet$cropTypeLabel());
        unmanagedCopy.realmSet$blockId(realmSource.realmGet$blockId());
        unmanagedCopy.realmSet$varietyId(realmSource.realmGet$varietyId());
        unmanagedCopy.realmSet$variety(realmSource.realmGet$variety());
        unmanagedCopy.realmSet$farmNodeName(realmSource.realmGet$farmNodeName());
        unmanagedCopy.realmSet$farmName(realmSource.realmGet$farmName());
        unmanagedCopy.realmSet$parentBlockName(realmSource.realmGet$parentBlockName());
        unmanagedCopy.realmSet$farmId(realmSource.realmGet$farmId());
        // A new unmanaged RealmList receives the managed list's items through addAll, so the
        // copy's list is not bound to the row.
        unmanagedCopy.realmSet$selectionContexts(new RealmList<java.lang.String>());
        unmanagedCopy.realmGet$selectionContexts().addAll(realmSource.realmGet$selectionContexts());

        return unmanagedObject;
    }

    /**
     * Overwrites every property except the key of a managed row with newObject's values, nulls
     * included. The cache parameter is not read.
     */
    static CachedFarmNodeDetailed update(Realm realm, CachedFarmNodeDetailed realmObject, CachedFarmNodeDetailed newObject, Map<RealmModel, RealmObjectProxy> cache) {
        CachedFarmNodeDetailedRealmProxyInterface realmObjectTarget = (CachedFarmNodeDetailedRealmProxyInterface) realmObject;
        CachedFarmNodeDetailedRealmProxyInterface realmObjectSource = (CachedFarmNodeDetailedRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$orgId(realmObjectSource.realmGet$orgId());
        realmObjectTarget.realmSet$farmNodeTypeId(realmObjectSource.realmGet$farmNodeTypeId());
        realmObjectTarget.realmSet$farmNodeTypeLabel(realmObjectSource.realmGet$farmNodeTypeLabel());
        realmObjectTarget.realmSet$parentId(realmObjectSource.realmGet$parentId());
        realmObjectTarget.realmSet$cropTypeId(realmObjectSource.realmGet$cropTypeId());
        realmObjectTarget.realmSet$cropTypeLabel(realmObjectSource.realmGet$cropTypeLabel());
        realmObjectTarget.realmSet$blockId(realmObjectSource.realmGet$blockId());
        realmObjectTarget.realmSet$varietyId(realmObjectSource.realmGet$varietyId());
        realmObjectTarget.realmSet$variety(realmObjectSource.realmGet$variety());
        realmObjectTarget.realmSet$farmNodeName(realmObjectSource.realmGet$farmNodeName());
        realmObjectTarget.realmSet$farmName(realmObjectSource.realmGet$farmName());
        realmObjectTarget.realmSet$parentBlockName(realmObjectSource.realmGet$parentBlockName());
        realmObjectTarget.realmSet$farmId(realmObjectSource.realmGet$farmId());
        // The list is replaced, not merged, because the setter clears it first.
        realmObjectTarget.realmSet$selectionContexts(realmObjectSource.realmGet$selectionContexts());
        return realmObject;
    }

    @Override
    public java.lang.String toString() {
        // Checked first because the row of a deleted or closed object cannot be read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // The result looks like CachedFarmNodeDetailed = proxy[{farmNodeId:A},{orgId:null},...],
        // with one brace pair per property in schema order.
        StringBuilder stringBuilder = new StringBuilder("CachedFarmNodeDetailed = proxy[");
        stringBuilder.append("{farmNodeId:");
        stringBuilder.append(realmGet$farmNodeId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{orgId:");
        stringBuilder.append(realmGet$orgId() != null ? realmGet$orgId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{farmNodeTypeId:");
        stringBuilder.append(realmGet$farmNodeTypeId() != null ? realmGet$farmNodeTypeId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{farmNodeTypeLabel:");
        stringBuilder.append(realmGet$farmNodeTypeLabel() != null ? realmGet$farmNodeTypeLabel() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parentId:");
        stringBuilder.append(realmGet$parentId() != null ? realmGet$parentId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cropTypeId:");
        stringBuilder.append(realmGet$cropTypeId() != null ? realmGet$cropTypeId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cropTypeLabel:");
        stringBuilder.append(realmGet$cropTypeLabel() != null ? realmGet$cropTypeLabel() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{blockId:");
        stringBuilder.append(realmGet$blockId() != null ? realmGet$blockId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{varietyId:");
        stringBuilder.append(realmGet$varietyId() != null ? realmGet$varietyId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{variety:");
        stringBuilder.append(realmGet$variety() != null ? realmGet$variety() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{farmNodeName:");
        stringBuilder.append(realmGet$farmNodeName() != null ? realmGet$farmNodeName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{farmName:");
        stringBuilder.append(realmGet$farmName() != null ? realmGet$farmName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parentBlockName:");
        stringBuilder.append(realmGet$parentBlockName() != null ? realmGet$parentBlockName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{farmId:");
        stringBuilder.append(realmGet$farmId() != null ? realmGet$farmId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{selectionContexts:");
        // Only the list's size is shown, for example RealmList<String>[2] for two entries.
        stringBuilder.append("RealmList<String>[").append(realmGet$selectionContexts().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Lets the static methods reach this proxy's Realm and row, for example to compare Realm paths
     * and reuse the row index.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the row's identity, not its values: Realm path, table name and row index. Two proxies
     * for the same row hash alike, and field edits do not change the hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR of its halves. Index 5 gives 5, and index
        // 2^32 gives 2^32 ^ 1, which the int cast reduces to 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Consistent with hashCode. Two proxies are equal when both are this exact class and point at
     * the same row index of the same table in the same Realm path.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass comparison, an unmanaged CachedFarmNodeDetailed is never equal
        // to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        CachedFarmNodeDetailedRealmProxy aCachedFarmNodeDetailed = (CachedFarmNodeDetailedRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCachedFarmNodeDetailed.proxyState.getRealm$realm().getPath();
        // A null path is equal only to another null path. The table name check below follows the
        // same rule.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCachedFarmNodeDetailed.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Distinct proxy instances over one row pass this check and are equal.
        if (proxyState.getRow$realm().getIndex() != aCachedFarmNodeDetailed.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
