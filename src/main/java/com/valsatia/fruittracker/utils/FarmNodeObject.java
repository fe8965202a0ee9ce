/*
 * Holds one farm node's identifiers, labels and names as a Serializable value that Gson can map to
 * and from snake_case JSON keys through its annotations. It is usually filled by copying from a
 * cached detailed node in the constructor, after which the plain accessors read and change single
 * fields. A comma-joined search string is built lazily from six of the label fields, and the
 * selection flag is kept as the text "true" or "false" behind boolean accessors.
 */
package com.valsatia.fruittracker.utils;

import android.text.TextUtils;

import com.valsatia.fruittracker.models.CachedFarmNodeDetailed;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FarmNodeObject implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = -7728535201582409344L;

    @Expose
    @SerializedName("farm_node_id")
    private String farmNodeId;

    @Expose
    @SerializedName("org_id")
    private String orgId;

    @Expose
    @SerializedName("farm_node_type_id")
    private String farmNodeTypeId;

    @Expose
    @SerializedName("farm_node_type_label")
    private String farmNodeTypeLabel;

    @Expose
    @SerializedName("parent_id")
    private String parentId;

    @Expose
    @SerializedName("crop_type_id")
    private String cropTypeId;

    @Expose
    @SerializedName("crop_type_label")
    private String cropTypeLabel;

    @Expose
    @SerializedName("block_id")
    private String blockId;

    @Expose
    @SerializedName("variety_id")
    private String varietyId;

    @Expose
    @SerializedName("variety")
    private String variety;

    @Expose
    @SerializedName("farm_node_name")
    private String farmNodeName;

    @Expose
    @SerializedName("farm_id")
    private String farmId;

    @Expose
    @SerializedName("farm_name")
    private String farmName;

    @Expose
    @SerializedName("parent_block_name")
    private String parentBlockName;

    /**
     * Stored as text so Gson writes it under the key "selected" as "true" or "false"; a new object
     * starts unselected.
     */
    @Expose
    private String selected = "false";

    /**
     * These three fields have no Expose annotation, so Gson leaves them out whenever it is
     * configured to handle only exposed fields.
     */
    private String queryString;

    private boolean locked;

    private String harvestCode;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getHarvestCode() {
        return harvestCode;
    }

    public void setHarvestCode(String harvestCode) {
        this.harvestCode = harvestCode;
    }

    public String getFarmNodeId() {
        return farmNodeId;
    }

    public void setFarmNodeId(String farmNodeId) {
        this.farmNodeId = farmNodeId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getFarmNodeTypeId() {
        return farmNodeTypeId;
    }

    public void setFarmNodeTypeId(String farmNodeTypeId) {
        this.farmNodeTypeId = farmNodeTypeId;
    }

    public String getFarmNodeTypeLabel() {
        return farmNodeTypeLabel;
    }

    public void setFarmNodeTypeLabel(String farmNodeTypeLabel) {
        this.farmNodeTypeLabel = farmNodeTypeLabel;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCropTypeId() {
        return cropTypeId;
    }

    public void setCropTypeId(String cropTypeId) {
        this.cropTypeId = cropTypeId;
    }

    public String getCropTypeLabel() {
        return cropTypeLabel;
    }

    public void setCropTypeLabel(String cropTypeLabel) {
        this.cropTypeLabel = cropTypeLabel;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getVarietyId() {
        return varietyId;
    }

    public void setVarietyId(String varietyId) {
        this.varietyId = varietyId;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getFarmNodeName() {
        return farmNodeName;
    }

    public void setFarmNodeName(String farmNodeName) {
        this.farmNodeName = farmNodeName;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public String getQueryString() {
        // Built once on first read and cached; later changes to the name or label fields are not
        // seen until setQueryString() is called again.
        if (TextUtils.isEmpty(queryString)) setQueryString();
        return queryString;
    }

    public void setQueryString() {
        // Joins six fields in a fixed order and turns null fields into the text "null", so a node
        // named "A1" with only that field set yields "A1,null,null,null,null,null".
        this.queryString = farmNodeName + "," + farmNodeTypeLabel + "," + cropTypeLabel + "," + variety + "," + farmName + "," + parentBlockName;
    }

    public boolean getSelected() {
        // Only the exact lowercase text "true" counts as selected; null, empty or "TRUE" all read
        // as false, which covers JSON that left the key out.
        return !TextUtils.isEmpty(selected) && selected.equals("true");
    }

    public void setSelected(boolean selected) {
        // String.valueOf writes "true" or "false", the two values getSelected() tells apart.
        this.selected = String.valueOf(selected);
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public String getParentBlockName() {
        return parentBlockName;
    }

    public void setParentBlockName(String parentBlockName) {
        this.parentBlockName = parentBlockName;
    }

    /**
     * Copies every mapped field except the selection flag, so the result starts unselected,
     * unlocked, with no harvest code and no query string until one is first read; cachedFarmNode
     * must not be null.
     */
    public FarmNodeObject(CachedFarmNodeDetailed cachedFarmNode) {
        this.farmNodeId = cachedFarmNode.getFarmNodeId();
        this.orgId = cachedFarmNode.getOrgId();
        this.farmNodeTypeId = cachedFarmNode.getFarmNodeTypeId();
        this.farmNodeTypeLabel = cachedFarmNode.getFarmNodeTypeLabel();
        this.parentId = cachedFarmNode.getParentId();
        this.cropTypeId = cachedFarmNode.getCropTypeId();
        this.cropTypeLabel = cachedFarmNode.getCropTypeLabel();
        this.blockId = cachedFarmNode.getBlockId();
        this.varietyId = cachedFarmNode.getVarietyId();
        this.variety = cachedFarmNode.getVariety();
        this.farmNodeName = cachedFarmNode.getFarmNodeName();
        this.farmId = cachedFarmNode.getFarmId();
        this.farmName = cachedFarmNode.getFarmName();
        this.parentBlockName = cachedFarmNode.getParentBlockName();
    }
}
