/*
 * Holds one farm node parsed from the server's farm_nodes payload as a plain mutable bean; any
 * field whose key the payload leaves out stays null.
 */
package com.valsatia.fruittracker.models;

import java.util.List;

public class CachedFarmNodeDetailed {
    /**
     * Key for the by-id lookups; when ids repeat, the first cached node with an equal id wins.
     */
    private String farmNodeId;
    /**
     * Compared with Objects.equals against the org passed to the context lookup, so a null here
     * matches only a null org id.
     */
    private String orgId;
    /**
     * Kept as a string; the spray lookup drops nodes whose value is exactly "1" or "6", and a null
     * value passes that check.
     */
    private String farmNodeTypeId;
    private String farmNodeTypeLabel;
    private String parentId;
    private String cropTypeId;
    private String cropTypeLabel;
    private String blockId;
    private String varietyId;
    private String variety;
    private String farmNodeName;
    private String farmId;
    private String farmName;
    private String parentBlockName;
    /**
     * Filled from a fixed-size list built with Arrays.asList, so adding or removing through the
     * getter throws. It stays null when the payload had no selection_contexts array, and every
     * context lookup skips such nodes.
     */
    private List<String> selectionContexts;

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

    public List<String> getSelectionContexts() {
        return selectionContexts;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this node.
     */
    public void setSelectionContexts(List<String> selectionContexts) {
        this.selectionContexts = selectionContexts;
    }
}
