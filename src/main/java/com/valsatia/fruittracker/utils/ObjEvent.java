/*
 * Holds one event's id, date, type text, locked flag and its list of ObjArea objects. The event
 * keeps no selection state of its own: isSelected reads it from the areas and setSelected writes
 * it to them, so the event's selection always follows its areas.
 */
package com.valsatia.fruittracker.utils;

import java.util.ArrayList;

public class ObjEvent {

    private String eventId;
    private String date;
    private String type;
    private ArrayList<ObjArea> areas;
    private boolean locked;


    public ObjEvent(String eventId, String date, String type, ArrayList<ObjArea> areas, boolean locked) {
        this.eventId = eventId;
        this.date = date;
        this.type = type;
        this.areas = areas;
        this.locked = locked;
    }

    /**
     * Returns true only when every area reports selected. With areas [selected, not selected,
     * selected] the result is false, and once val is false the && skips the calls for later areas.
     * A null or empty list gives true.
     */
    public boolean isSelected() {
        boolean val = true;

        if (areas != null) {
            for (ObjArea area : areas) {
                val = val && area.isSelected();
            }
        }
        return val;
    }

    public void setSelected(boolean selected) {
        if (areas != null) {
            for (ObjArea area : areas) {
                area.setSelected(selected);
            }
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ObjArea> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<ObjArea> areas) {
        this.areas = areas;
    }

}
