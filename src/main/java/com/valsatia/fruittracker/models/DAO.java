package com.valsatia.fruittracker.models;

import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.ProcessInBackground;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the farm nodes cached from the last server response and the processor that refills them.
 */
public class DAO {
    private static final String TAG = "DAO";
    /**
     * Shared static cache. The processor clears and refills it from the NetworkTask worker thread,
     * and getSprayFarmNodes reads it.
     */
    public static ArrayList<CachedFarmNodeDetailed> sprayFarmNodes = new ArrayList<>();


    /**
     * Returns a new list on each call. It wraps only nodes whose contexts include "spray" and
     * whose type id is neither "1" nor "6". Nodes with no contexts are skipped.
     */
    public static ArrayList<FarmNodeObject> getSprayFarmNodes() {
        ArrayList<FarmNodeObject> sprayFarmNodeObjects = new ArrayList<>();
        for (CachedFarmNodeDetailed sprayFarmNode : sprayFarmNodes) {
            // Objects.equals keeps a null type id from throwing, and a node with a null type id
            // passes the type test.
            if (sprayFarmNode.getSelectionContexts() != null && sprayFarmNode.getSelectionContexts().contains("spray") && !Objects.equals(sprayFarmNode.getFarmNodeTypeId(), "1") && !Objects.equals(sprayFarmNode.getFarmNodeTypeId(), "6") ) {
                sprayFarmNodeObjects.add(new FarmNodeObject(sprayFarmNode));
            }
        }
        return sprayFarmNodeObjects;
    }

    /**
     * Each call returns a new processor. NetworkTask calls processResultString on its worker
     * thread.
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

                    // A response without "farm_nodes" leaves the existing cache untouched.
                    if (!jsonObject.has("farm_nodes")) {
                        return;
                    }

                    // Cleared only after the key check, so the list is replaced rather than
                    // appended to.
                    sprayFarmNodes.clear();

                    jsonObject = jsonObject.getJSONObject("farm_nodes");

                    Iterator<String> keys= jsonObject.keys();

                    while(keys.hasNext()) {
                        String key = keys.next();
                        JSONObject farmNode = jsonObject.getJSONObject(key);

                        CachedFarmNodeDetailed cachedFarmNodeDetailed = new CachedFarmNodeDetailed();
                        String val;
                        if (farmNode.has("farm_node_id")) {
                            // getString also accepts numbers and returns their text, which is why
                            // type ids compare as strings.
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
                        if (farmNode.has("selection_contexts")) {
                            JSONArray selectionContexts = farmNode.optJSONArray("selection_contexts");
                            String[] arr = new String[selectionContexts.length()];
                            for(int i = 0; i < selectionContexts.length(); i++) {
                                arr[i] = selectionContexts.getString(i);
                            }
                            // Fixed-size list backed by arr.
                            cachedFarmNodeDetailed.setSelectionContexts(Arrays.asList(arr));
                        }
                        sprayFarmNodes.add(cachedFarmNodeDetailed);
                    }
                } catch (Exception e) {
                    // An error part way through leaves the nodes added before it in the cache.
                    e.printStackTrace();
                }
            }
        };
    }

}
