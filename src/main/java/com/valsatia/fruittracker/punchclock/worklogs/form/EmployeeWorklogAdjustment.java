/*
 * Observable model of one bulk adjustment. For each editable worklog field it keeps a value and a
 * matching adjust flag, and each setter notifies bound views. The end-time flag and the open flag
 * exclude each other, since turning either one on clears the other. asMap turns the state into
 * request parameters, including most fields only when their adjust flag is set, so unchecked
 * fields are left out of the update. The target worklog ids are held separately and are never
 * null.
 */
package com.valsatia.fruittracker.punchclock.worklogs.form;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmployeeWorklogAdjustment extends BaseObservable {
    /**
     * Starts as an empty list in the constructor and is only ever replaced by a non-null list.
     */
    private List<String> employeeWorklogIds;

    private String eventId;
    @Bindable
    public String getEventId() { return eventId; }
    public void setEventId(String eventId) {
        this.eventId = eventId;
        notifyPropertyChanged(13);
    }

    /**
     * The adjust flags decide which values asMap sends; a value whose flag is false is kept but
     * not sent.
     */
    private boolean adjustEventId;
    @Bindable
    public boolean isAdjustEventId() {
        return adjustEventId;
    }
    public void setAdjustEventId(boolean adjustEventId) {
        this.adjustEventId = adjustEventId;
        notifyPropertyChanged(24);
    }

    private String categoryId;
    @Bindable
    public String getCategoryId() {
        return categoryId;
    }
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        notifyPropertyChanged(27);
    }

    private boolean adjustCategoryId;
    @Bindable
    public boolean isAdjustCategoryId() {
        return adjustCategoryId;
    }
    public void setAdjustCategoryId(boolean adjustCategoryId) {
        this.adjustCategoryId = adjustCategoryId;
        notifyPropertyChanged(3);
    }

    private String activityTypeId;
    @Bindable
    public String getActivityTypeId() {
        return activityTypeId;
    }
    public void setActivityTypeId(String activityTypeId) {
        this.activityTypeId = activityTypeId;
        notifyPropertyChanged(11);
    }

    private boolean adjustActivityTypeId;
    @Bindable
    public boolean isAdjustActivityTypeId() {
        return adjustActivityTypeId;
    }
    public void setAdjustActivityTypeId(boolean adjustActivityTypeId) {
        this.adjustActivityTypeId = adjustActivityTypeId;
        notifyPropertyChanged(2);
    }

    private String farmNodeId;
    @Bindable
    public String getFarmNodeId() {
        return farmNodeId;
    }
    public void setFarmNodeId(String farmNodeId) {
        this.farmNodeId = farmNodeId;
        notifyPropertyChanged(20);
    }

    private boolean adjustFarmNodeId;
    @Bindable
    public boolean isAdjustFarmNodeId() {
        return adjustFarmNodeId;
    }
    public void setAdjustFarmNodeId(boolean adjustFarmNodeId) {
        this.adjustFarmNodeId = adjustFarmNodeId;
        notifyPropertyChanged(5);
    }

    /**
     * startTs and endTs default to 0 and are sent as their decimal text, so 1500 becomes "1500".
     */
    private long startTs;
    @Bindable
    public long getStartTs() {
        return startTs;
    }
    public void setStartTs(long startTs) {
        this.startTs = startTs;
        notifyPropertyChanged(17);
    }

    private boolean adjustStartTs;
    @Bindable
    public boolean isAdjustStartTs() {
        return adjustStartTs;
    }
    public void setAdjustStartTs(boolean adjustStartTs) {
        this.adjustStartTs = adjustStartTs;
        notifyPropertyChanged(1);
    }

    private long endTs;
    @Bindable
    public long getEndTs() {
        return endTs;
    }
    public void setEndTs(long endTs) {
        this.endTs = endTs;
        notifyPropertyChanged(22);
    }

    private boolean adjustEndTs;
    @Bindable
    public boolean isAdjustEndTs() {
        return adjustEndTs;
    }
    public void setAdjustEndTs(boolean adjustEndTs) {
        this.adjustEndTs = adjustEndTs;
        // Only turning the flag on touches open, and setOpen(false) does not call back here, so
        // the two setters cannot loop.
        if (adjustEndTs) {
            // Can't have both open and setting the end time.
            setOpen(false);
        }
        notifyPropertyChanged(9);
    }

    private boolean piecework;
    @Bindable
    public boolean isPiecework() {
        return piecework;
    }
    public void setPiecework(boolean piecework) {
        this.piecework = piecework;
        notifyPropertyChanged(16);
    }

    private boolean adjustPiecework;
    @Bindable
    public boolean isAdjustPiecework() {
        return adjustPiecework;
    }
    public void setAdjustPiecework(boolean adjustPiecework) {
        this.adjustPiecework = adjustPiecework;
        notifyPropertyChanged(21);
    }

    private boolean open;
    @Bindable
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
        // setAdjustEndTs(false) does not call setOpen, so this chain stops after one step; turning
        // open off leaves adjustEndTs as it was.
        if (open) {
            // Can't have both open and setting the end time.
            setAdjustEndTs(false);
        }
        notifyPropertyChanged(28);
    }

    public EmployeeWorklogAdjustment() {
        employeeWorklogIds = new ArrayList<>();
    }

    public List<String> getEmployeeWorklogIds() {
        return employeeWorklogIds;
    }

    /**
     * A null argument is ignored, so passing null cannot clear the ids already held.
     */
    public void setEmployeeWorklogIds(List<String> employeeWorklogIds) {
        // A null list is ignored so the ids list is never null.
        if (employeeWorklogIds != null) {
            this.employeeWorklogIds = employeeWorklogIds;
        }
    }

    /**
     * Builds a fresh map on each call. Example: with adjustStartTs on, startTs 1000 and every
     * other flag off, the result is {start_ts=1000, is_piecework=-1}.
     */
    public HashMap<String, String> asMap() {
        HashMap<String, String> hashMap = new HashMap<>();

        if (isAdjustStartTs()) {
            hashMap.put("start_ts", String.valueOf(getStartTs()));
        }

        if (isAdjustEndTs()) {
            hashMap.put("end_ts", String.valueOf(getEndTs()));
        }

        // is_open has no separate adjust flag: it is sent as "1" only when open is true and left
        // out otherwise.
        if (isOpen()) {
            hashMap.put("is_open", "1");
        }

        // is_piecework is always present: "1" or "0" when adjusting, "-1" when not.
        if (isAdjustPiecework()) {
            hashMap.put("is_piecework", (isPiecework()) ? "1" : "0");
        } else {
            hashMap.put("is_piecework", "-1");
        }

        // When the flag is on the id is put even if it is null, as it is after a cleared
        // selection.
        if (isAdjustFarmNodeId()) {
            hashMap.put("farm_node_id", getFarmNodeId());
        }

        if (isAdjustActivityTypeId()) {
            hashMap.put("activity_type_id", getActivityTypeId());
        }

        if (isAdjustEventId()) {
            hashMap.put("event_id", getEventId());
        }

        if (isAdjustCategoryId()) {
            hashMap.put("category_id", getCategoryId());
        }
        return hashMap;
    }

    @Override
    public String toString() {
        // Shows the id count rather than the ids themselves.
        return "EmployeeWorklogAdjustment{" +
                "employeeWorklogIds.size()=" + employeeWorklogIds.size() +
                ", eventId='" + eventId + '\'' +
                ", adjustEventId=" + adjustEventId +
                ", categoryId='" + categoryId + '\'' +
                ", adjustCategoryId=" + adjustCategoryId +
                ", activityTypeId='" + activityTypeId + '\'' +
                ", adjustActivityTypeId=" + adjustActivityTypeId +
                ", farmNodeId='" + farmNodeId + '\'' +
                ", adjustFarmNodeId=" + adjustFarmNodeId +
                ", startTs=" + startTs +
                ", adjustStartTs=" + adjustStartTs +
                ", endTs=" + endTs +
                ", adjustEndTs=" + adjustEndTs +
                ", piecework=" + piecework +
                ", adjustPiecework=" + adjustPiecework +
                '}';
    }
}
