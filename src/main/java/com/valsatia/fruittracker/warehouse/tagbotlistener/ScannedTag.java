/*
 * Wraps a base tag read with the bot that read it and a read time, and turns the tag's JSON
 * response into display text. Every display call parses the response again. When its "message"
 * field holds a JSON object, that object is taken as the pallet, and the pallet, product and
 * supplier text come from it; otherwise the two message fields are joined.
 */
package com.valsatia.fruittracker.warehouse.tagbotlistener;

import android.text.Html;
import android.text.TextUtils;

import com.valsatia.fruittracker.utils.Utils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class ScannedTag extends Tag {

    private static final String WAITING_MSG = "Waiting for response...";

    private Bot bot;
    private long when;
    /**
     * Only stored and returned here; the display methods read the live response instead.
     */
    private JSONObject palletFromCache;

    public ScannedTag(Tag base, Bot bot, long timestamp) {
        // Copies each field of base, so later changes to base don't reach this object.
        super(base.getEpc(), base.getLastReadTimestamp(), base.getResponseTime(),
                base.getFirstRead(), base.getAntenna(), base.getLastSent(),
                base.getResponse());
        this.bot = bot;
        this.when = timestamp;
    }

    public Bot getBot() {
        return bot;
    }

    public void setBot(Bot bot) {
        this.bot = bot;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public JSONObject getPalletFromCache() {
        return palletFromCache;
    }

    public void setPalletFromCache(JSONObject pallet) {
        this.palletFromCache = pallet;
    }

    private JSONObject getPalletFromResponse() {
        JSONObject result = null;
        try {
            // Any parse failure or empty message gives null, so hasPallet is then false.
            String json = Utils.getJsonSafe(new JSONObject(getResponse()), "message");
            if (!TextUtils.isEmpty(json)) {
                result = new JSONObject(json);
            }
        } catch (Exception ex) {
            // swallow this; it just means the response didn't contain a pallet
        }
        return result;
    }

    public boolean hasPallet() {
        return getPalletFromResponse() != null;
    }

    public String palletDisplay() {
        String response = getResponse();
        // A null or empty response means the bot hasn't answered yet.
        if (TextUtils.isEmpty(response)) {
            return WAITING_MSG;
        }
        String result;
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONObject palletJson = getPalletFromResponse();
            if (palletJson != null) {
                result = "Pallet tag: " + Utils.getJsonSafe(palletJson, "pallet_tag");
            } else {
                // Used when the response parses but holds no pallet object; for example,
                // {"message1":"A","message2":"B"} shows "A - B".
                result = Utils.getJsonSafe(responseJson, "message1")
                        + " - " + Utils.getJsonSafe(responseJson, "message2");
            }
        } catch (Exception ex) {
            // A response that isn't a JSON object also shows the waiting text.
            result = WAITING_MSG;
        }
        return result;
    }

    public String productDisplay() {
        return Utils.getJsonSafe(getPalletFromResponse(), "product_name");
    }

    public boolean hasSupplier() {
        JSONObject pftrsp = getPalletFromResponse();
        return pftrsp != null && pftrsp.has("supplier_contact_name");
    }

    public String supplierDisplay() {
        return "Supplier: " + Utils.getJsonSafe(getPalletFromResponse(), "supplier_contact_name");
    }

    public String epcDisplay() {
        return "EPC: " + getEpc();
    }

    public String botDisplay() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
        // when is in seconds, so it is multiplied by 1000 for the formatter. Html.fromHtml then
        // drops the bold tags, leaving plain text.
        String result = "Read by: <b>" + getBot().getName() + "</b>"
                + " at <b>" + sdf.format(getWhen() * 1000L) + "</b>";
        return Html.fromHtml(result).toString();
    }
}
