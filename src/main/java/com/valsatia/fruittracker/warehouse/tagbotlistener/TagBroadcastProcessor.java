package com.valsatia.fruittracker.warehouse.tagbotlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagBroadcastProcessor {
    private Context c;
    private List<Bot> bots;
    private BroadcastReceiver onBroadcastReceived;
    private TagBeepCallback callback;

    private ArrayList<String> myEPCs = new ArrayList<>();//this cart's epcs
    private ArrayList<String> otherCartEPCs = new ArrayList<>();//other carts' epcs

    private final static String PREFS_TABLET_PALLET_PAIR_THRESHOLD_SECONDS = "PREFS_TABLET_PALLET_PAIR_THRESHOLD_SECONDS";
    private final static String PREFS_BEEP_LIST_DRAIN_SECONDS = "PREFS_BEEP_LIST_DRAIN_SECONDS";

    private SharedPreferences prefs;

    private static final String TAG = "TagBroadcastProcessor";

    private static final int MAX_BOT_READ_SECONDS = 7;

    public TagBroadcastProcessor(Context c, TagBeepCallback callback) {
        this.c = c;
        this.callback = callback;
        prefs = c.getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE);
        bots = new ArrayList<>();
        loadTimingsFromPrefs();
        //define a broadcast receiver to receive udp broadcasts. When it receives a message, it calls the parser
        onBroadcastReceived = new BroadcastReceiver() {
            @Override
            public synchronized void onReceive(Context context, Intent intent) {
                try {
                    String msg = intent.getStringExtra("message");
                    handleBroadcastReceived(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Parses the received broadcast, a JSON array of bots with their tags, and updates
     * the stored bots.
     *
     * @param broadcast_msg JSONArray that contain bots
     */
    private void parseJSON(String broadcast_msg) throws JSONException {
        JSONArray jsonArray = new JSONArray(broadcast_msg);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            // getString and getJSONArray throw on a missing key, which aborts the rest of the
            // array, while bots already updated keep their changes. Numeric fields fall back to 0
            // through safeParseLong.
            String mac_addr = jsonObject.getString("mac_addr");
            String bot_name = jsonObject.getString("bot_name");
            long lastPing = safeParseLong(jsonObject.getString("lastPing"));

            List<Tag> tags = new ArrayList<>();
            JSONArray jsonTags = jsonObject.getJSONArray("tags");

            for (int j = 0; j < jsonTags.length(); j++) {
                JSONObject jsonTagObject = jsonTags.getJSONObject(j);
                String epc = Utils.formatEPC(jsonTagObject.getString("epc"));
                String response = jsonTagObject.getString("response");
                long responseTime = safeParseLong(jsonTagObject.getString("responseTime"));
                long lastRead = safeParseLong(jsonTagObject.getString("lastRead"));
                long firstRead = safeParseLong(jsonTagObject.getString("firstRead"));
                String rssi = jsonTagObject.getString("ant");
                long lastSent = safeParseLong(jsonTagObject.getString("lastSent"));

                Tag t = new Tag(epc, lastRead, responseTime, firstRead, rssi, lastSent, response);
                tags.add(t);
                //perform the callback operation
                if (callback != null) {
                    callback.onTagResponseUpdate(t);
                }
            }

            // update existing bot with tags and ping
            // (or creates a new bot of non-existing and adds it to the list)
            Bot bot = getBotWithMac(mac_addr);
            if (bot != null) {
                bot.setName(bot_name);
                bot.setLastPing(lastPing);
                bot.setTags(new ArrayList(tags));// copy, otherwise SAME OBJS
                // Runs after setTags because beeped entries are checked against the newly set tag
                // list.
                pruneBotBeepedList(bot);
            } else {
                bot = new Bot(mac_addr, bot_name, lastPing);
                bot.setTags(new ArrayList(tags));// copy, otherwise SAME OBJS
                bots.add(bot);
            }
        }
    }


    public void handleBroadcastReceived(String broadcast_msg) {
        try {
            parseJSON(broadcast_msg);
            processRead();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //performs the actual call back with the beep for the tags
    private void processRead() {

        // Bot timestamps are in seconds, hence the division. Only bots that read one of this
        // cart's tags within MAX_BOT_READ_SECONDS take part.
        HashMap<Bot,Long> botsThatHaveSeenMeAndWhen = getBotsThatHaveSeenMeAndWhen(MAX_BOT_READ_SECONDS,System.currentTimeMillis() / 1000);

        if(botsThatHaveSeenMeAndWhen.entrySet().size()==0){
            Log.d(TAG, "No bots have seen me in the last " + MAX_BOT_READ_SECONDS + "secs");
        }
        for (Map.Entry<Bot, Long> bot_when : botsThatHaveSeenMeAndWhen.entrySet()) {
            Bot bot = bot_when.getKey();
            long when = bot_when.getValue();
            boolean beep = false;
            // A tag pairs with this cart when it was read within the pair threshold of this cart's
            // read, on either side. With the default of 2, a read at 1000 pairs with reads from
            // 998 to 1002 but not 1003. This cart's and other carts' own tags are skipped.
            for (Tag tag : bot.getTags()) {
                // ignore tags attached to self, but look for those of others
                if (!myEPCs.contains(tag.getEpc()) && !otherCartEPCs.contains(tag.getEpc())) {
                    // look for tablet/pallet tag pairs read at nearly the same time
                    //noinspection ConstantConditions
                    if (Math.abs(tag.getLastReadTimestamp() - when) <= getTabletPalletPairThresholdSeconds()) {
                        // don't beep if tag already beeped for in this list
                        if (!bot.getBeepedTags().keySet().contains(tag)) {
                            Log.d(TAG, "Going to beep for tag: " + tag.getEpc());
                            long currTimeSeconds = System.currentTimeMillis() / 1000;
                            // Recording the beep time stops the same tag beeping again on later
                            // broadcasts until pruning drops it.
                            bot.getBeepedTags().put(tag, currTimeSeconds);
                            if (callback != null) {
                                callback.onTagBeeped(tag, bot, currTimeSeconds);
                            }
                            beep = true;
                        }
                    }
                }
            }
            // Beeps at most once per bot per broadcast, however many new tags it found, but
            // several bots can each beep.
            if (beep) {
                beep();
            }
        }
    }

    public void pruneBotBeepedList(Bot bot) {
        // prune old tags from beep list
        Iterator iter = bot.getBeepedTags().entrySet().iterator();
        // An entry is dropped when its tag is missing from the bot's latest tags, or when it
        // beeped more than the drain seconds ago (default 15), so the tag can beep again.
        // Membership relies on Tag equality, since tags are rebuilt on every broadcast.
        while (iter.hasNext()) {
            Map.Entry pairs = (Map.Entry) iter.next();
            // remove from beeped list if not in most recent tags or timestamp is now more distant
            if (!bot.getTags().contains(pairs.getKey()) || (Math.abs((System.currentTimeMillis() / 1000) -
                    (long) pairs.getValue()) > getBeepListDrainSeconds())) {
                Log.d("BOT", "pruneBeepedList: removing " + ((Tag)pairs.getKey()).getEpc() +
                        " from bot " + bot.getName() + "'s beep list");
                iter.remove();
            }
        }
        // note: this means the beeped can decrease in length
    }

    /**
     * Helper for bots list in storage
     *
     * @param macAddress the mac address to find in the BOTS list
     * @return null if not found
     */
    private Bot getBotWithMac(String macAddress) {
        for (Bot bot : bots) {
            if (bot.getMacAddress().equals(macAddress)) {
                return bot;
            }
        }
        return null;
    }


    /**
     * Checks if any bot has seen me recently, returning each such bot with the time it
     * last read one of my tags.
     */
    private HashMap<Bot, Long> getBotsThatHaveSeenMeAndWhen(int maxSecondsAgo, long nowTimestamp) {
        HashMap<Bot, Long> result = new HashMap<>();
        for (Bot bot : bots) {
            for (Tag tag : bot.getTags()) {
                if(myEPCs.contains(tag.getEpc())){
                    Log.d(TAG, "bot "+bot.getName()+" saw me "+Math.abs(tag.getLastReadTimestamp() - nowTimestamp) +
                            "secs ago");
                }
                // Math.abs also accepts reads up to maxSecondsAgo in the future. If a bot read
                // several of this cart's tags, the last matching one in its list sets the value.
                if (myEPCs.contains(tag.getEpc()) &&
                        Math.abs(tag.getLastReadTimestamp() - nowTimestamp) <= maxSecondsAgo) {
                    result.put(bot, tag.getLastReadTimestamp());
                }
            }
        }
        return result;
    }

    public void startListener() {
        //start service to listen on the udp broadcasts
        Intent i = new Intent(c, UDPListenerService.class);
        c.startService(i);

        c.registerReceiver(onBroadcastReceived, new IntentFilter(UDPListenerService.UDP_BROADCAST));
    }

    public void stopListener() {
        c.stopService(new Intent(c, UDPListenerService.class));
        try {
            // unregisterReceiver throws when the receiver is not registered, for example on stop
            // before start, and that is caught here.
            c.unregisterReceiver(onBroadcastReceived);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Plays the scan sound, switching to the speakerphone if a wired headset is on.
     */
    public void beep() {
        Utils.playProcessSound(c);
    }

    private long safeParseLong(String s) {
        long result = 0;
        try {
            // Null or non-numeric input yields 0.
            result = Long.parseLong(s);
        } catch (Exception ex) {
            // unparsable values default to 0
        }
        return result;
    }

    /**
     * Given a duration in seconds, returns a breakdown in hours, minutes and seconds.
     *
     * @param timestamp duration in seconds
     * @return simple string showing hours/mins/secs
     */
    public static String getDurationBreakdown(long timestamp) {
        // Zero and negative durations give the HTML-escaped form of "<0 sec". For example, 3725
        // becomes "1h 2m5s" and 60 becomes "1m".
        if (timestamp <= 0) {
            return "&lt;0 sec";
        }
        StringBuilder sb = new StringBuilder(64);
        timestamp *= 1000L; // convert to millis
        long hours = TimeUnit.MILLISECONDS.toHours(timestamp);
        timestamp -= TimeUnit.HOURS.toMillis(hours);
        long mins = TimeUnit.MILLISECONDS.toMinutes(timestamp);
        timestamp -= TimeUnit.MINUTES.toMillis(mins);
        long secs = TimeUnit.MILLISECONDS.toSeconds(timestamp);
        if (hours > 0) {
            sb.append(hours).append("h ");
        }
        if (mins > 0) {
            sb.append(mins).append("m");
        }
        if (secs > 0) {
            sb.append(secs).append("s");
        }
        return sb.toString();
    }

    public ArrayList<String> getMyEPCs() {
        return myEPCs;
    }

    /**
     * Keeps the caller's list itself, so later changes to it take effect here immediately.
     */
    public void setMyEPCs(ArrayList<String> myEPCs) {
        this.myEPCs = myEPCs;
    }

    public ArrayList<String> getOtherCartEPCs() {
        return otherCartEPCs;
    }

    public void setOtherCartEPCs(ArrayList<String> otherCartEPCs) {
        this.otherCartEPCs = otherCartEPCs;
    }

    private void loadTimingsFromPrefs() {
        // Writes each current value, or its default (2 and 15), back so the preferences always
        // hold explicit values.
        setTabletPalletPairThresholdSeconds(getTabletPalletPairThresholdSeconds());
        setBeepListDrainSeconds(getBeepListDrainSeconds());
    }

    public int getBeepListDrainSeconds() {
        return prefs.getInt(PREFS_BEEP_LIST_DRAIN_SECONDS, 15);
    }

    public void setBeepListDrainSeconds(int seconds) {
        prefs.edit().putInt(PREFS_BEEP_LIST_DRAIN_SECONDS, seconds).apply();
    }

    public int getTabletPalletPairThresholdSeconds() {
        return prefs.getInt(PREFS_TABLET_PALLET_PAIR_THRESHOLD_SECONDS, 2);
    }

    public void setTabletPalletPairThresholdSeconds(int seconds) {
        prefs.edit().putInt(PREFS_TABLET_PALLET_PAIR_THRESHOLD_SECONDS, seconds).apply();
    }
}
