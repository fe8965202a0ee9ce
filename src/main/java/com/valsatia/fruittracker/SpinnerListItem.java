package com.valsatia.fruittracker;

import java.io.Serializable;
import java.util.Objects;

/**
 * One choice of a spinner: the id sent to the server and the label shown. An id of "-1" means no
 * choice. Two items with the same id are the same choice.
 */
public class SpinnerListItem implements Serializable {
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

    @Override
    public boolean equals(Object other) {
        return other instanceof SpinnerListItem && Objects.equals(id, ((SpinnerListItem) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
