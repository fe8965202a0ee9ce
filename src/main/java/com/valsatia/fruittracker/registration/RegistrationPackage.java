/*
 * Holds one package as sent by the server; Gson fills the fields by the JSON names in
 * @SerializedName. Identity rests on the subscription key alone: equals and hashCode use only that
 * field, so two objects with the same key are equal whatever their other values. PackageSelection
 * relies on this to tell cards apart. hideRate turns the string flag into a boolean.
 */
package com.valsatia.fruittracker.registration;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//*****************************************************************************************************
//    FileName          : RegistrationPackage.java
//    Description       : Model class for representing packages
//***************************************************************************************************/

/** Model class for a registration package **/
public class RegistrationPackage {
	@Expose
	@SerializedName("subscription_key")
	private String subscriptionKey;

	/**
	 * Kept as a string from the JSON; hideRate treats the value "1" as true.
	 */
	@Expose
	@SerializedName("hide_rate")
	private String hide_rate;

	@Expose
	@SerializedName("label")
	private String title;

	@Expose
	@SerializedName("rate")
	private String price;

	@Expose
	@SerializedName("description")
	private String description;

	@Expose
	@SerializedName("html")
	private String html;

	@Expose
	@SerializedName("html_short")
	private String html_short;

	@Expose
	@SerializedName("plaintext_description")
	private String plaintextDescription;

	//---------------- Getters and Setters -------------------

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubscriptionKey() {
		return subscriptionKey;
	}

	public void setSubscriptionKey(String subscriptionKey) {
		this.subscriptionKey = subscriptionKey;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getHtml_short() {
		return html_short;
	}

	public void setHtml_short(String html_short) {
		this.html_short = html_short;
	}

	public String getPlaintextDescription() {
		return plaintextDescription;
	}

	public void setPlaintextDescription(String plaintextDescription) {
		this.plaintextDescription = plaintextDescription;
	}

	public boolean hideRate(){
		// Only the exact string "1" gives true; null, "", "0" and "true" all give false.
		return !TextUtils.isEmpty(hide_rate) && hide_rate.equals("1");
	}

	//---------------------------------------------------------

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof RegistrationPackage)) return false;

		RegistrationPackage pkg = (RegistrationPackage) obj;

		// Requires subscriptionKey to be set on this object; a null key here throws a
		// NullPointerException.
		return this.subscriptionKey.equals(pkg.subscriptionKey);
	}

	@Override
	public int hashCode() {
		// Consistent with equals, because both use only the subscription key.
		return subscriptionKey.hashCode();
	}
}
