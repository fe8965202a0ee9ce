/*
 * Upgrades a Realm database's schema step by step when Realm runs a migration. migrate receives
 * the stored schema version and passes through a chain of if-blocks, each applying one version's
 * changes and then incrementing oldVersion so the following block also matches. A database at
 * version 0 therefore passes through every block, while one at version 7 starts at the block for
 * 7. All edits go through the DynamicRealm's schema by string class and field names, so each name
 * must match the stored schema exactly.
 */
package com.valsatia.fruittracker.utils;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Migrations
 */
public class Migration implements RealmMigration {
    private static final String TAG = "Migration";

    /**
     * The blocks are separate ifs rather than else-ifs so that one call can apply several upgrades
     * in order; for example, oldVersion 3 runs the blocks for 3, 4, 5 and onward.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        //oldVersion is schema version being updated from; each step below upgrades by one version
        if (oldVersion == 0) {
            //create CachedFarmNodeDetailed with all of its fields
            schema.create("CachedFarmNodeDetailed")
                    .addField("farmNodeId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("orgId", String.class)
                    .addField("farmNodeTypeId", String.class)
                    .addField("farmNodeTypeLabel", String.class)
                    .addField("parentId", String.class)
                    .addField("cropTypeId", String.class)
                    .addField("cropTypeLabel", String.class)
                    .addField("blockId", String.class)
                    .addField("varietyId", String.class)
                    .addField("variety", String.class)
                    .addField("farmNodeName", String.class)
                    .addField("farmId", String.class)
                    .addField("phi", String.class)
                    .addField("rei", String.class);
            // Incrementing here lets the next if match, so a version-0 database continues straight
            // into the version-1 step in the same call.
            oldVersion++;
        }
        if (oldVersion == 1) {
            RealmObjectSchema optimizeQueueSchema = schema.get("CachedPallet");
            // The hasField guard skips the add when CachedPallet already has units, so the step
            // does not try to create a field name that is already present.
            if (!optimizeQueueSchema.hasField("units")) {
                // long.class gives a required integer column, so existing pallets get the default
                // value 0 rather than null.
                optimizeQueueSchema.addField("units", long.class);
            }
            oldVersion++;
        }
        if (oldVersion == 2) {
            RealmObjectSchema employeeSchema = schema.get("CachedEmployee");
            if (!employeeSchema.hasField("punchInTs")) {
                employeeSchema.addField("punchInTs", long.class);
            }
            if (!employeeSchema.hasField("punchOutTs")) {
                employeeSchema.addField("punchOutTs", long.class);
            }
            if (!employeeSchema.hasField("activityStartTs")) {
                employeeSchema.addField("activityStartTs", long.class);
            }
            if (!employeeSchema.hasField("activityEndTs")) {
                employeeSchema.addField("activityEndTs", long.class);
            }
            if (!employeeSchema.hasField("activityName")) {
                employeeSchema.addField("activityName", String.class);
            }
            if (!employeeSchema.hasField("farmNodeName")) {
                employeeSchema.addField("farmNodeName", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 3) {
            RealmObjectSchema farmNodeDetailedSchema = schema.get("CachedFarmNodeDetailed");
            if (!farmNodeDetailedSchema.hasField("farmName")) {
                farmNodeDetailedSchema.addField("farmName", String.class);
            }
            if (!farmNodeDetailedSchema.hasField("parentBlockName")) {
                farmNodeDetailedSchema.addField("parentBlockName", String.class);
            }
            oldVersion++;
        }
        if(oldVersion == 4){
            // Renaming keeps stored values, so each pallet's capacity holds its former units
            // count; this relies on units existing, as the version-1 step ensures.
            schema.get("CachedPallet").renameField("units","capacity");
            oldVersion++;
        }
        if(oldVersion == 5){
            // RecentScan is created without a primary key, so several rows may share the same
            // scanCode.
            schema.create("RecentScan")
                    .addField("scanCode",String.class)
                    .addField("scanCodeType",String.class)
                    .addField("scanTimeMillis",long.class)
                    .addField("resultObject",String.class);
            oldVersion++;
        }
        if (oldVersion == 6){
            // The ids are stored as int here, unlike the String ids used by the other cached
            // classes.
            schema.create("CachedLocation")
                    .addField("orgId",int.class)
                    .addField("usrId",int.class)
                    .addField("timestamp",long.class)
                    .addField("latitude",double.class)
                    .addField("longitude",double.class)
                    .addField("altitude",double.class)
                    .addField("speed",float.class)
                    .addField("bearing",float.class)
                    .addField("syncStatus",String.class);
            oldVersion++;
        }
        if(oldVersion == 7){
            RealmObjectSchema locationSchema = schema.get("CachedLocation");
            if (!locationSchema.hasField("horizontalAccuracy")) {
                locationSchema.addField("horizontalAccuracy", float.class);
            }
            if (!locationSchema.hasField("verticalAccuracy")) {
                locationSchema.addField("verticalAccuracy", float.class);
            }
            oldVersion++;
        }
        if(oldVersion == 8){
            RealmObjectSchema employeeSchema = schema.get("CachedEmployee");
            //purge existing employee records before reshaping the table
            realm.delete("CachedEmployee");
            // These removals have no hasField guards, so every listed field, including contactId
            // and name, must exist on CachedEmployee when this step runs.
            employeeSchema
                    .removeField("punchInTs")
                    .removeField("punchOutTs")
                    .removeField("activityStartTs")
                    .removeField("contactId")
                    .removeField("activityEndTs")
                    .removeField("activityName")
                    .removeField("farmNodeName")
                    .removeField("name");
            // contactId comes back as a String column; because the table was emptied above, no old
            // values have to be converted to the new shape.
            employeeSchema
                    .addField("contactId", String.class)
                    .addField("workcrewId", String.class)
                    .addField("order", int.class)
                    .addField("firstName", String.class)
                    .addField("lastName", String.class)
                    .addField("displayName", String.class)
                    .addField("title", String.class)
                    .addField("subtitle", String.class)
                    .addField("type", String.class)
                    .addField("recentWorklogJson", String.class);
            oldVersion++;
        }
        if(oldVersion == 9){
            //remove primary key from CachedFarmNode
            RealmObjectSchema farmNodeSchema = schema.get("CachedFarmNode");
            // The null check covers a schema with no CachedFarmNode class; removing the key drops
            // only the primary-key constraint, while the field and its data stay in place.
            if(farmNodeSchema != null && farmNodeSchema.hasPrimaryKey()){
                farmNodeSchema.removePrimaryKey();
            }
            oldVersion++;
        }
        if(oldVersion == 10){
            RealmObjectSchema farmNodeDetailedSchema = schema.get("CachedFarmNodeDetailed");
            // Every change in this step is skipped if CachedFarmNodeDetailed is absent from the
            // schema.
            if(farmNodeDetailedSchema != null){
                String fieldSelectionContexts = "selectionContexts";
                if(!farmNodeDetailedSchema.hasField(fieldSelectionContexts)){
                    // This adds a list of plain strings rather than of objects; existing rows
                    // start with an empty list.
                    farmNodeDetailedSchema.addRealmListField(fieldSelectionContexts, String.class);
                }
                String fieldPhi = "phi";
                // Removing phi and rei discards their stored values for every existing
                // CachedFarmNodeDetailed row.
                if(farmNodeDetailedSchema.hasField(fieldPhi)){
                    farmNodeDetailedSchema.removeField(fieldPhi);
                }
                String fieldRei = "rei";
                if(farmNodeDetailedSchema.hasField(fieldRei)){
                    farmNodeDetailedSchema.removeField(fieldRei);
                }
            }
        }
    }
}
