/*
 * A Gson-mapped worklog record that also serves as a data-binding observable for the UI. Every
 * field keeps the string form it was given. The start and end times and the piecework flag are
 * converted on read or write, and a few setters also notify bound views. Timestamps parse to long,
 * with 0 standing for a missing or unreadable value, and an end time of 0 marks the worklog as
 * still open. asMap turns the record back into string parameters and sends a null end time for
 * open logs.
 */
package com.valsatia.fruittracker.punchclock.worklogs;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Only setters that call notifyPropertyChanged refresh bound views. A setter without that call,
 * such as setFarmNodeName, changes the field but sends no change notice.
 */
public class EmployeeWorklogObject extends BaseObservable {
    /**
     * Each SerializedName value is the JSON key for its field. Expose marks the field for a Gson
     * instance that only handles exposed fields.
     */
    @SerializedName("employee_worklog_id")
    @Expose
    private String employeeWorklogId;
    @SerializedName("org_id")
    @Expose
    private String orgId;
    @SerializedName("event_id")
    @Expose
    private String eventId;
    @SerializedName("activity_type_id")
    @Expose
    private String activityTypeId;
    @SerializedName("activity_label")
    @Expose
    private String activityLabel;
    @SerializedName("farm_node_id")
    @Expose
    private String farmNodeId;
    @SerializedName("farm_node_name")
    @Expose
    private String farmNodeName;
    @SerializedName("contact_id")
    @Expose
    private String contactId;
    @SerializedName("contact_name")
    @Expose
    private String contactName;
    @SerializedName("workcrew_id")
    @Expose
    private String workcrewId;
    @SerializedName("workcrew_label")
    @Expose
    private String workcrewLabel;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_label")
    @Expose
    private String categoryLabel;
    /**
     * Holds "1" or "0" when set through setPiecework. A parsed value of anything else reads as
     * false in isPiecework and is passed on unchanged by asMap.
     */
    @SerializedName("is_piecework")
    @Expose
    private String piecework;
    @SerializedName("added_timestamp")
    @Expose
    private String addedTimestamp;
    @SerializedName("updated_timestamp")
    @Expose
    private String updatedTimestamp;
    @SerializedName("disabled_ts")
    @Expose
    private String disabledTs;
    @SerializedName("pieces")
    @Expose
    private String pieces;
    /**
     * Kept as the raw string; getStartTs parses it on each read.
     */
    @SerializedName("start_ts")
    @Expose
    private String startTs;
    @SerializedName("end_ts")
    @Expose
    private String endTs;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("formatted_start_time")
    @Expose
    private String formattedStartTime;
    @SerializedName("formatted_start_date")
    @Expose
    private String formattedStartDate;
    @SerializedName("formatted_end_time")
    @Expose
    private String formattedEndTime;
    @SerializedName("formatted_end_date")
    @Expose
    private String formattedEndDate;
    @SerializedName("relative_date_range")
    @Expose
    private String relativeDateRange;
    @SerializedName("duration_minutes")
    @Expose
    private String durationMinutes;

    /**
     * These four display fields are filled by the constructor and are not read by asMap or
     * toString.
     */
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("right_title")
    @Expose
    private String rightTitle;

    @SerializedName("subtitle")
    @Expose
    private String subtitle;

    @SerializedName("right_subtitle")
    @Expose
    private String rightSubtitle;

    /**
     * Open means getEndTs returns 0, which also covers a null, empty or non-numeric end time.
     */
    public boolean isOpen() {
        return getEndTs() == 0;
    }

    /**
     * Any parse failure, including null, returns 0. For example, "1234" gives 1234 and "12a" gives
     * 0.
     */
    @Bindable("startTs")
    public long getStartTs() {
        try {
            return Long.parseLong(startTs);
        } catch(Exception e) {
            return 0;
        }
    }

    /**
     * Stores the number as text through the String overload, so the change notice fires either
     * way.
     */
    public void setStartTs(long startTs) {
        setStartTs(String.valueOf(startTs));
    }

    public void setEndTs(long endTs) {
        setEndTs(String.valueOf(endTs));
    }

    /**
     * The string is stored without checking that it parses; a bad value later reads back as 0.
     */
    public void setStartTs(String startTs) {
        this.startTs = startTs;
        notifyPropertyChanged(17);
    }

    @Bindable("endTs")
    public long getEndTs() {
        try {
            return Long.parseLong(endTs);
        } catch(Exception e) {
            return 0;
        }
    }

    public void setEndTs(String endTs) {
        this.endTs = endTs;
        notifyPropertyChanged(22);
    }



    /**
     * The constructor calls setPiecework, so an object built here starts with "1" or "0" while the
     * other fields stay null until set.
     */
    public EmployeeWorklogObject(String employeeWorklogId, String title, String rightTitle, String subtitle, String rightSubtitle, boolean isPiecework) {
        this.employeeWorklogId = employeeWorklogId;
        this.title = title;
        this.rightTitle = rightTitle;
        this.subtitle = subtitle;
        this.rightSubtitle = rightSubtitle;
        this.setPiecework(isPiecework);
    }

    public String getEmployeeWorklogId() {
        return employeeWorklogId;
    }

    public void setEmployeeWorklogId(String employeeWorklogId) {
        this.employeeWorklogId = employeeWorklogId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Bindable
    public String getEventId() {
        return eventId;
    }

    /**
     * Notifies bound views with a fixed property id, as the category, activity type, farm node and
     * piecework setters also do.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
        notifyPropertyChanged(13);
    }

    @Bindable
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        notifyPropertyChanged(27);
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }

    @Bindable
    public String getActivityTypeId() {
        return activityTypeId;
    }

    public void setActivityTypeId(String activityTypeId) {
        this.activityTypeId = activityTypeId;
        notifyPropertyChanged(11);
    }

    public String getActivityLabel() {
        return activityLabel;
    }

    public void setActivityLabel(String activityLabel) {
        this.activityLabel = activityLabel;
    }

    @Bindable
    public String getFarmNodeId() {
        return farmNodeId;
    }

    public void setFarmNodeId(String farmNodeId) {
        this.farmNodeId = farmNodeId;
        notifyPropertyChanged(20);
    }

    public String getFarmNodeName() {
        return farmNodeName;
    }

    public void setFarmNodeName(String farmNodeName) {
        this.farmNodeName = farmNodeName;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getWorkcrewId() {
        return workcrewId;
    }

    public void setWorkcrewId(String workcrewId) {
        this.workcrewId = workcrewId;
    }

    public String getWorkcrewLabel() {
        return workcrewLabel;
    }

    public void setWorkcrewLabel(String workcrewLabel) {
        this.workcrewLabel = workcrewLabel;
    }

    /**
     * Only the exact string "1" counts as true; null gives false.
     */
    @Bindable
    public boolean isPiecework() {
        return "1".equals(piecework);
    }

    public void setPiecework(boolean piecework) {
        this.piecework = piecework ? "1" : "0";
        notifyPropertyChanged(16);
    }

    public String getAddedTimestamp() {
        return addedTimestamp;
    }

    public void setAddedTimestamp(String addedTimestamp) {
        this.addedTimestamp = addedTimestamp;
    }

    public String getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    public void setUpdatedTimestamp(String updatedTimestamp) {
        this.updatedTimestamp = updatedTimestamp;
    }

    public String getDisabledTs() {
        return disabledTs;
    }

    public void setDisabledTs(String disabledTs) {
        this.disabledTs = disabledTs;
    }

    public String getPieces() {
        return pieces;
    }

    public void setPieces(String pieces) {
        this.pieces = pieces;
    }



    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFormattedStartTime() {
        return formattedStartTime;
    }

    public void setFormattedStartTime(String formattedStartTime) {
        this.formattedStartTime = formattedStartTime;
    }

    public String getFormattedStartDate() {
        return formattedStartDate;
    }

    public void setFormattedStartDate(String formattedStartDate) {
        this.formattedStartDate = formattedStartDate;
    }

    public String getFormattedEndTime() {
        return formattedEndTime;
    }

    public void setFormattedEndTime(String formattedEndTime) {
        this.formattedEndTime = formattedEndTime;
    }

    public String getFormattedEndDate() {
        return formattedEndDate;
    }

    public void setFormattedEndDate(String formattedEndDate) {
        this.formattedEndDate = formattedEndDate;
    }

    public String getRelativeDateRange() {
        return relativeDateRange;
    }

    public void setRelativeDateRange(String relativeDateRange) {
        this.relativeDateRange = relativeDateRange;
    }

    public String getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(String durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    /**
     * start_ts is always a number string, "0" when unset, but end_ts is null for an open log.
     * is_piecework is the raw field, which may be null for an object parsed from JSON that lacked
     * that key.
     */
    public HashMap<String, String> asMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("employee_worklog_id", getEmployeeWorklogId());
        map.put("contact_id", getContactId());
        map.put("start_ts", String.valueOf(getStartTs()));
        map.put("end_ts", getEndTs() == 0 ? null : String.valueOf(getEndTs()));
        map.put("is_piecework", piecework);
        map.put("farm_node_id", getFarmNodeId());
        map.put("activity_type_id", getActivityTypeId());
        map.put("event_id", getEventId());
        map.put("category_id", getCategoryId());
        return map;
    }

    /**
     * Lists only the ids and raw timestamp strings, not the display fields.
     */
    @Override
    public String toString() {
        return "EmployeeWorklogObject{" +
                "eventId='" + eventId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", activityTypeId='" + activityTypeId + '\'' +
                ", farmNodeId='" + farmNodeId + '\'' +
                ", startTs='" + startTs + '\'' +
                ", endTs='" + endTs + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getRightSubtitle() {
        return rightSubtitle;
    }

    public void setRightSubtitle(String rightSubtitle) {
        this.rightSubtitle = rightSubtitle;
    }
}
