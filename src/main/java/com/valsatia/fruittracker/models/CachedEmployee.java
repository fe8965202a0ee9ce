/*
 * Stores one employee's record as a Realm object: ids, name parts, scan code, labels, type, a sort
 * value and a recent work log kept as JSON text. Plain getters and setters hold the data. The work
 * log is stored as a string and parsed into a JSONObject only when read, and a display label
 * combines the display name with the scan code.
 */
package com.valsatia.fruittracker.models;

import android.text.TextUtils;

import io.realm.RealmObject;

import org.json.JSONObject;

public class CachedEmployee extends RealmObject {
    private String contactId;
    private String workcrewId;
    private String firstName;
    private String lastName;
    private String displayName;
    private String scanCode;
    private String title;
    private String subtitle;
    private String type;
    /**
     * Has a setter but no string getter, so it is read only through getRecentWorkLog.
     */
    private String recentWorklogJson;
    /**
     * A primitive int, so it reads 0 on any record whose order was never set.
     */
    private int order;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getWorkcrewId() {
        return workcrewId;
    }

    public void setWorkcrewId(String workcrewId) {
        this.workcrewId = workcrewId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRecentWorklogJson(String json){
        this.recentWorklogJson = json;
    }

    /**
     * Builds a new JSONObject from the stored text on each call, so changing the returned object
     * does not change the saved string. Returns null when the text is null or empty, and also when
     * parsing throws, since the exception is printed and swallowed; callers must check for null.
     */
    public JSONObject getRecentWorkLog(){
        if (!TextUtils.isEmpty(recentWorklogJson)){
            try {
                return new JSONObject(recentWorklogJson);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * With displayName "Ana" and scanCode "1042" this gives "Ana (1042)"; with a null or empty
     * scanCode it gives just "Ana". A null displayName turns into the text "null" through string
     * concatenation.
     */
    public String getDisplayNameWithEmployeeNumer(){
        return displayName + (TextUtils.isEmpty(scanCode) ? "" : " ("+scanCode+")");
    }
}
