/*
 * Keeps an in-memory cache of farm nodes and answers queries on it, and also reads cached
 * employees and masters from Realm. A processor built by saveFarmNodeProcessor parses a server
 * response on a worker thread and swaps a new list into the static sprayFarmNodes. The farm-node
 * getters then scan whichever list they read and wrap each match in a new FarmNodeObject. The
 * cache stays empty until a response with farm_nodes has been processed. The employee queries
 * share employeeQuery, which adds the type filter when workcrews are left out, and each one sorts
 * or filters on top of it.
 */
package com.valsatia.fruittracker.models;

import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.ProcessInBackground;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import org.json.JSONArray;
import org.json.JSONObject;

public class DAO {
    private static final String TAG = "DAO";
    /**
     * Shared static cache. The processor replaces it with a new list from the NetworkTask worker
     * thread, and getSprayFarmNodes reads it.
     */
    public static volatile ArrayList<CachedFarmNodeDetailed> sprayFarmNodes = new ArrayList<>();


    /**
     * Returns nodes from every org that are offered in the "spray" context and whose type id is
     * neither "1" nor "6", in cache order. Example: a node with contexts [spray, worklogs] and
     * type "3" is kept; the same node with type "6", or with no contexts array, is dropped.
     */
    public static ArrayList<FarmNodeObject> getSprayFarmNodes() {
        ArrayList<FarmNodeObject> sprayFarmNodeObjects = new ArrayList<>();
        // Reads the volatile field once, so the loop runs over one list even if the processor
        // swaps in a new one meanwhile.
        for (CachedFarmNodeDetailed sprayFarmNode : sprayFarmNodes) {
            if (sprayFarmNode.getSelectionContexts() != null && sprayFarmNode.getSelectionContexts().contains("spray") && !Objects.equals(sprayFarmNode.getFarmNodeTypeId(), "1") && !Objects.equals(sprayFarmNode.getFarmNodeTypeId(), "6") ) {
                sprayFarmNodeObjects.add(new FarmNodeObject(sprayFarmNode));
            }
        }
        return sprayFarmNodeObjects;
    }

    /**
     * Gives a new processor on each call; NetworkTask calls processResultString on its worker
     * thread, and this processor ignores progress updates.
     */
    public static ProcessInBackground saveFarmNodeProcessor() {
        return new ProcessInBackground() {
            @Override
            public void progressListener(Integer... value) {

            }

            @Override
            public void processResultString(String result) {
                try {


                    JSONObject jsonObject = new JSONObject(result);

                    // A response without farm_nodes returns here and leaves the cache as it was,
                    // while a farm_nodes object with no entries empties it.
                    if (!jsonObject.has("farm_nodes")) {
                        return;
                    }

                    // Built only after the key check and swapped in whole, so the list is
                    // replaced rather than appended to.
                    ArrayList<CachedFarmNodeDetailed> nodes = new ArrayList<>();

                    // Expects an object whose values are node objects; the keys themselves are not
                    // stored. If the value is not an object, getJSONObject throws and the catch
                    // below keeps the old cache.
                    jsonObject = jsonObject.getJSONObject("farm_nodes");

                    Iterator<String> keys= jsonObject.keys();

                    while(keys.hasNext()) {
                        String key = keys.next();
                        JSONObject farmNode = jsonObject.getJSONObject(key);

                        CachedFarmNodeDetailed cachedFarmNodeDetailed = new CachedFarmNodeDetailed();
                        // Each field is set only when its key is present, so absent keys leave the
                        // bean's null default.
                        String val;
                        if (farmNode.has("farm_node_id")) {
                            val = farmNode.getString("farm_node_id");
                            cachedFarmNodeDetailed.setFarmNodeId(val);
                        }
                        if (farmNode.has("org_id")) {
                            val = farmNode.getString("org_id");
                            cachedFarmNodeDetailed.setOrgId(val);
                        }
                        if (farmNode.has("farm_node_type_id")) {
                            val = farmNode.getString("farm_node_type_id");
                            cachedFarmNodeDetailed.setFarmNodeTypeId(val);
                        }
                        if (farmNode.has("farm_node_type_label")) {
                            val = farmNode.getString("farm_node_type_label");
                            cachedFarmNodeDetailed.setFarmNodeTypeLabel(val);
                        }
                        if (farmNode.has("parent_id")) {
                            val = farmNode.getString("parent_id");
                            cachedFarmNodeDetailed.setParentId(val);
                        }
                        if (farmNode.has("crop_type_id")) {
                            val = farmNode.getString("crop_type_id");
                            cachedFarmNodeDetailed.setCropTypeId(val);
                        }
                        if (farmNode.has("crop_type_label")) {
                            val = farmNode.getString("crop_type_label");
                            cachedFarmNodeDetailed.setCropTypeLabel(val);
                        }
                        if (farmNode.has("block_id")) {
                            val = farmNode.getString("block_id");
                            cachedFarmNodeDetailed.setBlockId(val);
                        }
                        if (farmNode.has("variety_id")) {
                            val = farmNode.getString("variety_id");
                            cachedFarmNodeDetailed.setVarietyId(val);
                        }
                        if (farmNode.has("variety")) {
                            val = farmNode.getString("variety");
                            cachedFarmNodeDetailed.setVariety(val);
                        }
                        if (farmNode.has("farm_node_name")) {
                            val = farmNode.getString("farm_node_name");
                            cachedFarmNodeDetailed.setFarmNodeName(val);
                        }
                        if (farmNode.has("farm_id")) {
                            val = farmNode.getString("farm_id");
                            cachedFarmNodeDetailed.setFarmId(val);
                        }
                        if (farmNode.has("farm_name")) {
                            val = farmNode.getString("farm_name");
                            cachedFarmNodeDetailed.setFarmName(val);
                        }
                        if (farmNode.has("parent_block_name")) {
                            val = farmNode.getString("parent_block_name");
                            cachedFarmNodeDetailed.setParentBlockName(val);
                        }
                        // optJSONArray gives null when the key is missing or is not an array, so
                        // such a node keeps null contexts and no context lookup will return it.
                        if (farmNode.optJSONArray("selection_contexts") != null) {
                            JSONArray selectionContexts = farmNode.optJSONArray("selection_contexts");
                            String[] arr = new String[selectionContexts.length()];
                            for(int i = 0; i < selectionContexts.length(); i++) {
                                arr[i] = selectionContexts.getString(i);
                            }
                            cachedFarmNodeDetailed.setSelectionContexts(Arrays.asList(arr));
                        }
                        nodes.add(cachedFarmNodeDetailed);
                    }
                    // A single reference assignment publishes the finished list, and the volatile
                    // field makes it visible to reader threads.
                    sprayFarmNodes = nodes;
                } catch (Exception e) {
                    // An error part way through leaves the previous cache in place.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The cached nodes of an org offered in a selection context (e.g. "worklogs", "fieldpack").
     */
    public static ArrayList<FarmNodeObject> getFarmNodes(String orgId, String selectionContext) {
        // Objects.equals lets a null orgId match nodes that had no org_id. Example: orgId "12"
        // with context "worklogs" keeps a node with org_id "12" and contexts [worklogs], and skips
        // a node of org "13".
        ArrayList<FarmNodeObject> farmNodes = new ArrayList<>();
        for (CachedFarmNodeDetailed node : sprayFarmNodes) {
            if (Objects.equals(node.getOrgId(), orgId) && node.getSelectionContexts() != null && node.getSelectionContexts().contains(selectionContext)) {
                farmNodes.add(new FarmNodeObject(node));
            }
        }
        return farmNodes;
    }

    /**
     * Null when the id is null or not cached.
     */
    public static FarmNodeObject getFarmNodeById(String farmNodeId) {
        // Linear scan; when two cached nodes share an id, the first in cache order is returned,
        // wrapped anew on each call.
        for (CachedFarmNodeDetailed node : sprayFarmNodes) {
            if (farmNodeId != null && farmNodeId.equals(node.getFarmNodeId())) {
                return new FarmNodeObject(node);
            }
        }
        return null;
    }

    /**
     * The cached nodes among the ids, in the order of the ids; unknown ids are skipped.
     */
    public static ArrayList<FarmNodeObject> getFarmNodesById(ArrayList<String> farmNodeIds) {
        ArrayList<FarmNodeObject> farmNodes = new ArrayList<>();
        // A null list throws NullPointerException, and a repeated id adds the node once per
        // occurrence.
        for (String id : farmNodeIds) {
            FarmNodeObject node = getFarmNodeById(id);
            if (node != null) {
                farmNodes.add(node);
            }
        }
        return farmNodes;
    }

    /**
     * Each call opens the default Realm of the calling thread, so the query and its results belong
     * to that thread. With withWorkcrews true no type filter is added, and every CachedEmployee
     * row matches.
     */
    private static RealmQuery<CachedEmployee> employeeQuery(boolean withWorkcrews) {
        RealmQuery<CachedEmployee> query = Realm.getDefaultInstance().where(CachedEmployee.class);
        if (!withWorkcrews) {
            query.equalTo("type", "employee");
        }
        return query;
    }

    /**
     * The cached employees, and the workcrews with them when asked, in the server's order.
     */
    public static RealmResults<CachedEmployee> getEmployees(boolean withWorkcrews) {
        return employeeQuery(withWorkcrews).sort("order", Sort.ASCENDING).findAll();
    }

    /**
     * Like getEmployees, but only the rows whose name or badge code contains the query, in any
     * case.
     */
    public static RealmResults<CachedEmployee> getEmployeesFiltered(boolean withWorkcrews, String query) {
        // The group keeps the type filter ANDed with the OR. For withWorkcrews false and query
        // "ab" the condition is type = employee AND (displayName contains ab OR scanCode contains
        // ab), not (type AND name) OR scan code.
        return employeeQuery(withWorkcrews).beginGroup()
                .contains("displayName", query, Case.INSENSITIVE).or()
                .contains("scanCode", query, Case.INSENSITIVE)
                .endGroup().sort("order", Sort.ASCENDING).findAll();
    }

    public static CachedEmployee getEmployeeByScanCode(String scanCode) {
        // Returns null when no row has the code; when several do, the one returned is not fixed,
        // since there is no sort.
        return Realm.getDefaultInstance().where(CachedEmployee.class).equalTo("scanCode", scanCode).findFirst();
    }

    /**
     * The contact ids of the employees of a workcrew.
     */
    public static ArrayList<String> getWorkcrewEmployeeIds(String workcrewId) {
        ArrayList<String> ids = new ArrayList<>();
        // Uses employeeQuery(false), so only rows of type "employee" count, and the ids come back
        // unsorted.
        for (CachedEmployee employee : employeeQuery(false).equalTo("workcrewId", workcrewId).findAll()) {
            ids.add(employee.getContactId());
        }
        return ids;
    }

    /**
     * The employees as spinner items (contact id, name), after the "-1" placeholder when asked.
     */
    public static ArrayList<SpinnerListItem> getEmployeesForSelect(boolean addPlaceholder) {
        ArrayList<SpinnerListItem> items = new ArrayList<>();
        if (addPlaceholder) {
            items.add(SpinnerListItem.PLACEHOLDER);
        }
        // Always leaves workcrews out and follows the ascending order field.
        for (CachedEmployee employee : getEmployees(false)) {
            items.add(new SpinnerListItem(employee.getContactId(), employee.getDisplayName()));
        }
        return items;
    }

    /**
     * The masters stored on this device for a pallet, whatever their sync state.
     */
    public static int getPalletMasterCount(int palletId, Realm realm) {
        // Runs on the Realm the caller passes in, unlike the other queries, and counts by loading
        // all matches.
        return realm.where(CachedMaster.class).equalTo("palletId", palletId).findAll().size();
    }

}
