/*
 * Holds one node of a farm hierarchy as read from or written to JSON through Gson, with almost
 * every value kept as the raw string it arrived as. getFarmNodeCategory collapses nine string type
 * ids into four categories (ORG, FARM, BLOCK, ROW). Each category-dependent method (edit screen,
 * add-child screen, child label and both icons) switches on that result, so a new type id must be
 * added to that switch first. getFarmNodeTypeId turns a null or empty id into an empty string so
 * those switches and isAdhoc can compare it without null checks. Besides the joined strings from
 * getQueryString and getCropVarietyString, only the planting timestamp and the children flag are
 * converted from their raw text.
 */
package com.valsatia.fruittracker.farmnodes;

import android.text.TextUtils;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Mutable and unsynchronised; instances are filled field by field through the constructor, the
 * setters or Gson, and nothing here checks that the fields agree with each other.
 */
public class FarmNode {

    /**
     * Type ids are compared as strings by value, so text such as "07" or " 7" matches none of them
     * and yields a null category. Ids 7, 8 and 9 fall into the same categories as 1, 2 and 8's
     * regular counterparts 1, 2 and 3, and they are the only ids isAdhoc accepts.
     */
    public static final String TYPE_ADHOC_ORGANISATION = "7";
    public static final String TYPE_ADHOC_FARM = "8";
    public static final String TYPE_ADHOC_BLOCK = "9";
    /**
     * Orchard (6) and vineyard (5) both count as FARM in getFarmNodeCategory, together with 2 and
     * 8.
     */
    public static final String TYPE_ORCHARD = "6";
    public static final String TYPE_VINEYARD = "5";
    public static final String TYPE_FARM = "2";
    public static final String TYPE_BLOCK = "3";
    /**
     * Row (4) has no adhoc counterpart and is the only id mapped to ROW.
     */
    public static final String TYPE_ROW = "4";
    public static final String TYPE_ORGANISATION = "1";
    private static final String TAG = "FarmNode";
    @SerializedName("farm_node_id")
    @Expose
    private String farmNodeId;
    @SerializedName("farm_node_name")
    @Expose
    private String farmNodeName;
    @SerializedName("farm_node_type_id")
    @Expose
    private String farmNodeTypeId;
    @SerializedName("org_id")
    @Expose
    private String orgId;
    @SerializedName("grower_id")
    @Expose
    private String growerId;
    @SerializedName("association_grower_id")
    @Expose
    private String associationGrowerId;
    @SerializedName("farm_id")
    @Expose
    private String farmId;
    @SerializedName("block_id")
    @Expose
    private String blockId;
    @SerializedName("alt_block_id")
    @Expose
    private String altBlockId;
    @SerializedName("variety_id")
    @Expose
    private String varietyId;
    @SerializedName("crop_type_id")
    @Expose
    private String cropTypeId;
    @SerializedName("variety")
    @Expose
    private String variety;
    /**
     * Areas, counts, spacings and percentages are kept as text and none is parsed in this class,
     * so callers must parse them and handle blank or malformed values themselves.
     */
    @SerializedName("measured_area")
    @Expose
    private String measuredArea;
    @SerializedName("growing_area")
    @Expose
    private String growingArea;
    @SerializedName("inventory_area")
    @Expose
    private String inventoryArea;
    @SerializedName("row_count")
    @Expose
    private String rowCount;
    @SerializedName("row_spacing")
    @Expose
    private String rowSpacing;
    @SerializedName("plant_count")
    @Expose
    private String plantCount;
    @SerializedName("spray_rate_percent")
    @Expose
    private String sprayRatePercent;
    @SerializedName("plant_spacing")
    @Expose
    private String plantSpacing;
    @SerializedName("planting_date")
    @Expose
    private String plantingDate;
    /**
     * Stored as text and read only through getPlantingDateTs, which parses it; there is no setter,
     * so only deserialisation fills it.
     */
    @SerializedName("planting_date_ts")
    @Expose
    private String plantingDateTs;
    @SerializedName("rootstock")
    @Expose
    private String rootstock;
    @SerializedName("crop")
    @Expose
    private String crop;
    /**
     * Coordinates stay strings as well; nothing here converts them to numbers or checks their
     * range.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;
    @SerializedName("root_id")
    @Expose
    private String rootId;
    @SerializedName("left_id")
    @Expose
    private String leftId;
    @SerializedName("right_id")
    @Expose
    private String rightId;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("level_id")
    @Expose
    private String levelId;
    /**
     * Parent link held as a string id; nothing in this class resolves it to another node object.
     */
    @SerializedName("parent_id")
    @Expose
    private String parentId;
    /**
     * Declared as Object, so Gson fills it with whatever shape the JSON value has, such as a
     * String, a Double, a List or a map, and callers must check the type before use.
     */
    @SerializedName("hash")
    @Expose
    private Object hash;
    @SerializedName("is_enabled")
    @Expose
    private String isEnabled;
    @SerializedName("farm_node_date_created")
    @Expose
    private String farmNodeDateCreated;
    @SerializedName("farm_node_created_by")
    @Expose
    private String farmNodeCreatedBy;
    @SerializedName("farm_node_last_updated")
    @Expose
    private String farmNodeLastUpdated;
    @SerializedName("farm_node_updated_by")
    @Expose
    private String farmNodeUpdatedBy;
    @SerializedName("pg_source")
    @Expose
    private String pgSource;
    @SerializedName("farm_node_disable_date")
    @Expose
    private String farmNodeDisableDate;
    @SerializedName("farm_node_previous_id")
    @Expose
    private String farmNodePreviousId;
    @SerializedName("nursery_source")
    @Expose
    private String nurserySource;
    @SerializedName("budwood_source")
    @Expose
    private String budwoodSource;
    @SerializedName("tile_spacing")
    @Expose
    private String tileSpacing;
    @SerializedName("training_system1")
    @Expose
    private String trainingSystem1;
    @SerializedName("training_system2")
    @Expose
    private String trainingSystem2;
    @SerializedName("organic")
    @Expose
    private String organic;
    @SerializedName("row_orientation")
    @Expose
    private String rowOrientation;
    @SerializedName("netting_type")
    @Expose
    private String nettingType;
    @SerializedName("trellis_type")
    @Expose
    private String trellisType;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("replant_farm_node_id")
    @Expose
    private String replantFarmNodeId;
    @SerializedName("address_id")
    @Expose
    private String addressId;

    /**
     * Its key has a trailing underscore and is distinct from farm_node_name; the two names are
     * stored separately and nothing here chooses between them.
     */
    @SerializedName("farm_node_name_")
    @Expose
    private String farmNodeNameOverride;
    /**
     * Display text for the type, separate from farmNodeTypeId, which drives all the category
     * logic; this one is only one of the five parts of getQueryString.
     */
    @SerializedName("farm_node_type")
    @Expose
    private String farmNodeType;
    /**
     * Boxed, so it stays null when the key is absent, and unboxing it into an int would throw
     * NullPointerException.
     */
    @SerializedName("child_count")
    @Expose
    private Integer childCount;
    @SerializedName("public_address_id")
    @Expose
    private String publicAddressId;
    /**
     * The unit labels and the three converted values below are stored as delivered; no conversion
     * between raw and converted values happens in this class.
     */
    @SerializedName("growing_area_unit_label")
    @Expose
    private String growingAreaUnitLabel;
    @SerializedName("spacing_unit_label")
    @Expose
    private String spacingUnitLabel;
    @SerializedName("row_spacing_converted")
    @Expose
    private String rowSpacingConverted;
    @SerializedName("plant_spacing_converted")
    @Expose
    private String plantSpacingConverted;
    @SerializedName("growing_area_converted")
    @Expose
    private String growingAreaConverted;
    /**
     * Raw flag text; read it through hasChildren(), which accepts only "true" or "1".
     */
    @SerializedName("has_children")
    @Expose
    private String hasChildren;


    /**
     * Sets only the id and type id; every other field stays null until a setter runs.
     */
    public FarmNode(String farmNodeId, String farmNodeTypeId) {
        this.farmNodeId = farmNodeId;
        this.farmNodeTypeId = farmNodeTypeId;
    }

    /**
     * Joins name, crop, variety, type label and planting date with commas in that fixed order.
     * With name North, crop Apple, variety Gala and type Block the result begins
     * "North,Apple,Gala,Block," followed by the date text, and an empty field leaves two commas
     * side by side.
     */
    public String getQueryString() {
        return TextUtils.join(",", Arrays.asList(farmNodeName, crop, variety, farmNodeType, plantingDate));
    }

    public String getFarmNodeId() {
        return farmNodeId;
    }

    public void setFarmNodeId(String farmNodeId) {
        this.farmNodeId = farmNodeId;
    }

    public String getFarmNodeName() {
        return farmNodeName;
    }

    public void setFarmNodeName(String farmNodeName) {
        this.farmNodeName = farmNodeName;
    }

    /**
     * Maps null and "" to "", so the string switch in getFarmNodeCategory, which would throw on a
     * null string, and the equals calls in isAdhoc always get a non-null value.
     */
    public String getFarmNodeTypeId() {
        if (TextUtils.isEmpty(farmNodeTypeId)) {
            return "";
        }
        return farmNodeTypeId;
    }

    public void setFarmNodeTypeId(String farmNodeTypeId) {
        this.farmNodeTypeId = farmNodeTypeId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getGrowerId() {
        return growerId;
    }

    public void setGrowerId(String growerId) {
        this.growerId = growerId;
    }

    public String getAssociationGrowerId() {
        return associationGrowerId;
    }

    public void setAssociationGrowerId(String associationGrowerId) {
        this.associationGrowerId = associationGrowerId;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getAltBlockId() {
        return altBlockId;
    }

    public void setAltBlockId(String altBlockId) {
        this.altBlockId = altBlockId;
    }

    public String getVarietyId() {
        return varietyId;
    }

    public void setVarietyId(String varietyId) {
        this.varietyId = varietyId;
    }

    public String getCropTypeId() {
        return cropTypeId;
    }

    public void setCropTypeId(String cropTypeId) {
        this.cropTypeId = cropTypeId;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getMeasuredArea() {
        return measuredArea;
    }

    public void setMeasuredArea(String measuredArea) {
        this.measuredArea = measuredArea;
    }

    public String getGrowingArea() {
        return growingArea;
    }

    public void setGrowingArea(String growingArea) {
        this.growingArea = growingArea;
    }

    public String getInventoryArea() {
        return inventoryArea;
    }

    public void setInventoryArea(String inventoryArea) {
        this.inventoryArea = inventoryArea;
    }

    public String getRowCount() {
        return rowCount;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public String getRowSpacing() {
        return rowSpacing;
    }

    public void setRowSpacing(String rowSpacing) {
        this.rowSpacing = rowSpacing;
    }

    public String getPlantCount() {
        return plantCount;
    }

    public void setPlantCount(String plantCount) {
        this.plantCount = plantCount;
    }

    public String getSprayRatePercent() {
        return sprayRatePercent;
    }

    public void setSprayRatePercent(String sprayRatePercent) {
        this.sprayRatePercent = sprayRatePercent;
    }

    public String getPlantSpacing() {
        return plantSpacing;
    }

    public void setPlantSpacing(String plantSpacing) {
        this.plantSpacing = plantSpacing;
    }

    public String getPlantingDate() {
        return plantingDate;
    }

    public void setPlantingDate(String plantingDate) {
        this.plantingDate = plantingDate;
    }

    public String getRootstock() {
        return rootstock;
    }

    public void setRootstock(String rootstock) {
        this.rootstock = rootstock;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public String getLeftId() {
        return leftId;
    }

    public void setLeftId(String leftId) {
        this.leftId = leftId;
    }

    public String getRightId() {
        return rightId;
    }

    public void setRightId(String rightId) {
        this.rightId = rightId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public Object getHash() {
        return hash;
    }

    public void setHash(Object hash) {
        this.hash = hash;
    }

    public String getFarmNodeDateCreated() {
        return farmNodeDateCreated;
    }

    public void setFarmNodeDateCreated(String farmNodeDateCreated) {
        this.farmNodeDateCreated = farmNodeDateCreated;
    }

    public String getFarmNodeCreatedBy() {
        return farmNodeCreatedBy;
    }

    public void setFarmNodeCreatedBy(String farmNodeCreatedBy) {
        this.farmNodeCreatedBy = farmNodeCreatedBy;
    }

    public String getFarmNodeLastUpdated() {
        return farmNodeLastUpdated;
    }

    public void setFarmNodeLastUpdated(String farmNodeLastUpdated) {
        this.farmNodeLastUpdated = farmNodeLastUpdated;
    }

    public String getFarmNodeUpdatedBy() {
        return farmNodeUpdatedBy;
    }

    public void setFarmNodeUpdatedBy(String farmNodeUpdatedBy) {
        this.farmNodeUpdatedBy = farmNodeUpdatedBy;
    }

    public String getPgSource() {
        return pgSource;
    }

    public void setPgSource(String pgSource) {
        this.pgSource = pgSource;
    }

    public String getFarmNodeDisableDate() {
        return farmNodeDisableDate;
    }

    public void setFarmNodeDisableDate(String farmNodeDisableDate) {
        this.farmNodeDisableDate = farmNodeDisableDate;
    }

    public String getFarmNodePreviousId() {
        return farmNodePreviousId;
    }

    public void setFarmNodePreviousId(String farmNodePreviousId) {
        this.farmNodePreviousId = farmNodePreviousId;
    }

    public String getNurserySource() {
        return nurserySource;
    }

    public void setNurserySource(String nurserySource) {
        this.nurserySource = nurserySource;
    }

    public String getBudwoodSource() {
        return budwoodSource;
    }

    public void setBudwoodSource(String budwoodSource) {
        this.budwoodSource = budwoodSource;
    }

    public String getTileSpacing() {
        return tileSpacing;
    }

    public void setTileSpacing(String tileSpacing) {
        this.tileSpacing = tileSpacing;
    }

    public String getTrainingSystem1() {
        return trainingSystem1;
    }

    public void setTrainingSystem1(String trainingSystem1) {
        this.trainingSystem1 = trainingSystem1;
    }

    public String getTrainingSystem2() {
        return trainingSystem2;
    }

    public void setTrainingSystem2(String trainingSystem2) {
        this.trainingSystem2 = trainingSystem2;
    }

    public String getOrganic() {
        return organic;
    }

    public void setOrganic(String organic) {
        this.organic = organic;
    }

    public String getRowOrientation() {
        return rowOrientation;
    }

    public void setRowOrientation(String rowOrientation) {
        this.rowOrientation = rowOrientation;
    }

    public String getNettingType() {
        return nettingType;
    }

    public void setNettingType(String nettingType) {
        this.nettingType = nettingType;
    }

    public String getTrellisType() {
        return trellisType;
    }

    public void setTrellisType(String trellisType) {
        this.trellisType = trellisType;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReplantFarmNodeId() {
        return replantFarmNodeId;
    }

    public void setReplantFarmNodeId(String replantFarmNodeId) {
        this.replantFarmNodeId = replantFarmNodeId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getFarmNodeNameOverride() {
        return farmNodeNameOverride;
    }

    public void setFarmNodeNameOverride(String farmNodeNameOverride) {
        this.farmNodeNameOverride = farmNodeNameOverride;
    }

    public String getFarmNodeType() {
        return farmNodeType;
    }

    public void setFarmNodeType(String farmNodeType) {
        this.farmNodeType = farmNodeType;
    }

    public String getCrop() {
        return crop;
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public Integer getChildCount() {
        return childCount;
    }

    public void setChildCount(Integer childCount) {
        this.childCount = childCount;
    }

    public String getPublicAddressId() {
        return publicAddressId;
    }

    public void setPublicAddressId(String publicAddressId) {
        this.publicAddressId = publicAddressId;
    }

    public String getGrowingAreaUnitLabel() {
        return growingAreaUnitLabel;
    }

    public void setGrowingAreaUnitLabel(String growingAreaUnitLabel) {
        this.growingAreaUnitLabel = growingAreaUnitLabel;
    }

    public String getSpacingUnitLabel() {
        return spacingUnitLabel;
    }

    public void setSpacingUnitLabel(String spacingUnitLabel) {
        this.spacingUnitLabel = spacingUnitLabel;
    }

    public String getRowSpacingConverted() {
        return rowSpacingConverted;
    }

    public void setRowSpacingConverted(String rowSpacingConverted) {
        this.rowSpacingConverted = rowSpacingConverted;
    }

    public String getPlantSpacingConverted() {
        return plantSpacingConverted;
    }

    public void setPlantSpacingConverted(String plantSpacingConverted) {
        this.plantSpacingConverted = plantSpacingConverted;
    }

    public String getGrowingAreaConverted() {
        return growingAreaConverted;
    }

    public void setGrowingAreaConverted(String growingAreaConverted) {
        this.growingAreaConverted = growingAreaConverted;
    }

    /**
     * Case-sensitive: "true" and "1" give true, while null, "", "false", "0", "TRUE" and "yes" all
     * give false. The isEmpty check keeps equals from being called on null.
     */
    public boolean hasChildren() {
        return !TextUtils.isEmpty(hasChildren) && (hasChildren.equals("true") || hasChildren.equals("1"));
    }

    public void setHasChildren(String hasChildren) {
        this.hasChildren = hasChildren;
    }

    /**
     * Parses the stored text as a base-10 int. Null, blank or non-numeric text, and values outside
     * int range such as "3000000000" (above 2147483647), all end in the catch and return 0, so a
     * result of 0 cannot tell a missing value from a real zero.
     */
    public int getPlantingDateTs() {
        try {
            int d = Integer.parseInt(plantingDateTs);
            return d;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Passes crop then variety to Utils.joinNonEmpty with " - " as the separator; how empty or
     * null parts are treated is decided there.
     */
    public String getCropVarietyString() {
        return Utils.joinNonEmpty(" - ",getCrop(),getVariety());
    }

    /**
     * Collapses the nine type ids into four categories. An empty string (from a null or empty id)
     * or any unlisted id falls through to null, and callers that switch on the result must rule
     * that out first.
     */
    public FarmNodeCategories getFarmNodeCategory(){
        switch(getFarmNodeTypeId()){
            case TYPE_ORGANISATION:
            case TYPE_ADHOC_ORGANISATION:
                return FarmNodeCategories.ORG;
            case TYPE_FARM:
            case TYPE_VINEYARD:
            case TYPE_ORCHARD:
            case TYPE_ADHOC_FARM:
                return FarmNodeCategories.FARM;
            case TYPE_BLOCK:
            case TYPE_ADHOC_BLOCK:
                return FarmNodeCategories.BLOCK;
            case TYPE_ROW:
                return FarmNodeCategories.ROW;
        }
        return null;
    }

    /**
     * True only for ids 7, 8 and 9; an unknown, null or empty id gives false rather than throwing,
     * because getFarmNodeTypeId never returns null.
     */
    public boolean isAdhoc(){
        return getFarmNodeTypeId().equals(TYPE_ADHOC_ORGANISATION) || getFarmNodeTypeId().equals(TYPE_ADHOC_FARM) || getFarmNodeTypeId()
                .equals(TYPE_ADHOC_BLOCK);
    }

    /**
     * Switching on the enum throws NullPointerException when getFarmNodeCategory returns null, so
     * this needs a recognised type id. ORG nodes return null here, and adhoc ids get the same
     * screen as their regular category.
     */
    public Class<?> getEditActivity(){
        switch(getFarmNodeCategory()){
            case FARM: return FarmActivity.class;
            case BLOCK: return BlockActivity.class;
            case ROW: return RowActivity.class;
        }
        return null;
    }

    /**
     * Maps each category to the screen for the next level down: ORG to FarmActivity, FARM to
     * BlockActivity and BLOCK to RowActivity. ROW returns null because rows have no child level,
     * and the same non-null category precondition as getEditActivity applies.
     */
    public Class<?> getAddChildActivity(){
        switch(getFarmNodeCategory()){
            case ORG: return FarmActivity.class;
            case FARM: return BlockActivity.class;
            case BLOCK: return RowActivity.class;
        }
        return null;
    }

    /**
     * Label for the next level down, in step with getAddChildActivity; ROW gives null, so callers
     * that display it must handle that.
     */
    public String getChildTypeString(){
        switch(getFarmNodeCategory()){
            case ORG: return "Farm";
            case FARM: return "Block";
            case BLOCK: return "Row";
        }
        return null;
    }

    /**
     * Icon for a node's children: ORG gets ic_farm, BLOCK gets ic_row, and FARM and ROW both reach
     * default and get ic_block. A null category still throws before default is reached.
     */
    public int getChildIcon(){
        switch (getFarmNodeCategory()){
            case ORG: return R.drawable.ic_farm;
            case BLOCK: return R.drawable.ic_row;
            default: return R.drawable.ic_block;
        }
    }

    /**
     * Icon for the node itself: FARM gets ic_farm, ROW gets ic_row, and ORG and BLOCK both reach
     * default and get ic_block. A null category throws here as it does in getChildIcon.
     */
    public int getIcon(){
        switch(getFarmNodeCategory()){
            case FARM: return R.drawable.ic_farm;
            case ROW: return R.drawable.ic_row;
            default: return R.drawable.ic_block;
        }
    }

/**
 * Four levels listed from top to bottom, onto which all nine type ids map; being nested, the enum
 * is implicitly static and is named FarmNode.FarmNodeCategories outside this class.
 */
public enum FarmNodeCategories{
        ORG,FARM,BLOCK,ROW
}



}
