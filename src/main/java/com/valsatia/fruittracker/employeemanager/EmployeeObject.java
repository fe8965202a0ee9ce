/*
 * Holds one employee record that Gson fills from the server's JSON, matching each field to the key
 * in its @SerializedName. There are no setters, so deserialization is the only way a value gets
 * in. Any key missing from the JSON leaves its field null. All values, the numbers included, are
 * kept as strings.
 */
package com.valsatia.fruittracker.employeemanager;

import com.google.gson.annotations.SerializedName;

/**
 * An employee as getEmployees lists them and populateEmployeeForm returns one: names, number,
 * contact details, address, pay schedule and the id of their photo.
 */
public class EmployeeObject {
    @SerializedName("contact_id") private String contactId;
    @SerializedName("workcrew_id") private String workcrewId;
    @SerializedName("first_name") private String firstName;
    @SerializedName("last_name") private String lastName;
    /**
     * The full display name comes as its own key; the getters never build it from firstName and
     * lastName.
     */
    @SerializedName("employee_name") private String employeeName;
    @SerializedName("employee_number") private String employeeNumber;
    @SerializedName("telephone") private String telephone;
    @SerializedName("email") private String email;
    /**
     * Only the addr_1 key maps here, so this holds the first address line alone.
     */
    @SerializedName("addr_1") private String address;
    @SerializedName("city") private String city;
    @SerializedName("region") private String region;
    @SerializedName("country") private String country;
    /**
     * Only the schedule's id is stored; nothing in this class looks the schedule up.
     */
    @SerializedName("pay_schedule_id") private String payScheduleId;
    /**
     * The photo is referenced by this id only; no image data is held here.
     */
    @SerializedName("media_id") private String mediaId;
    /**
     * Kept exactly as the server sends it under subtitle3.
     */
    @SerializedName("subtitle3") private String subtitle3;

    public String getContactId() {
        return contactId;
    }

    public String getWorkcrewId() {
        return workcrewId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getPayScheduleId() {
        return payScheduleId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getSubtitle3() {
        return subtitle3;
    }
}
