/*
 * Holds one area of an event as values fixed at construction; only the selected flag can change,
 * so a list can tick and untick the area in place.
 */
package com.valsatia.fruittracker.utils;

/**
 * One area of an ObjEvent in the EventInputSelector sample.
 */
public class ObjArea {
    private final String eventId, id, name, code, location, quantity;
    /**
     * The only mutable field, changed through setSelected.
     */
    private boolean selected;
    private final boolean editable;

    public ObjArea(String eventId, String id, String name, String code, String location, String quantity, boolean selected, boolean editable) {
        this.eventId = eventId;
        this.id = id;
        this.name = name;
        this.code = code;
        this.location = location;
        this.quantity = quantity;
        this.selected = selected;
        this.editable = editable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
