package com.valsatia.fruittracker;

/**
 * One choice of a spinner: the id sent to the server and the label shown. An id of "-1" means no
 * choice.
 */
public class SpinnerListItem {
    public static final SpinnerListItem PLACEHOLDER = new SpinnerListItem("-1", "Please choose...");

    private final String id;
    private final String item;

    public SpinnerListItem(String id, String item) {
        this.id = id;
        this.item = item;
    }

    public String getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    @Override
    public String toString() {
        return item;
    }
}
