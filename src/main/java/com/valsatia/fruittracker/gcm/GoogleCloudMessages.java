/*
 * Shows incoming push messages in one pager and the packing input queue, fetched from the server,
 * in a second pager below it. Broadcast receivers registered only while the screen is resumed pass
 * messages to handleNotificationReceived and trigger queue refreshes. Packing messages are
 * coloured by whether their tag heads the fetched queue, sits elsewhere in it, or is among the
 * packed items. Each fetch goes through getInputQueue, whose callback first runs
 * parseQueueResults, which replaces both item lists, and then hands the new queue list to the
 * queue adapter. The isRefreshing flag stops refreshInputQueue from starting overlapping
 * refreshes.
 */
package com.valsatia.fruittracker.gcm;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleCloudMessages extends AppCompatActivity {

	private ViewPager viewPager;
	private ViewPager inputQueue;
	private TextView queueCount;
	private Typeface typeface;
	private TextView placeholderView;
	private TextView queuePlaceholder;
	private TextView countdownMessage;
	private FruitTrackerApp app;

	/**
	 * Holds the activity itself, so adapters, the broadcast manager and network tasks all receive
	 * this activity as their context.
	 */
	private Context context = this;
	private String TAG = "GCM";

	private GCMPagerAdapter adapter;
	/**
	 * New messages are only ever appended, so a message's index stays valid for later recolouring
	 * from an asynchronous callback.
	 */
	private ArrayList<PushMessage> messagesArray;
	private BroadcastReceiver pushMsgBroadcastReceiver;
	private BroadcastReceiver triggerRefreshBroadcastReceiver;
	private SharedPreferences prefs;

	/**
	 * Replaced with new lists by every parseQueueResults call, so the queue adapter keeps showing
	 * the old list until swapItems is given the new one; index 0 is treated as the next item to be
	 * packed.
	 */
	private ArrayList<QueuedInventoryItem> queuedInventoryItems;
	private ArrayList<QueuedInventoryItem> packedInventoryItems;

	/**
	 * Set by refreshInputQueue and cleared only in the loadIntoUI of standardOnQueueRefresh;
	 * fetches started from handleNotificationReceived neither set nor clear it.
	 */
	private boolean isRefreshing = false;

	private TextView pageCount;
	private LinearLayout refreshingLayout;

	private InputQueuePagerAdapter inputQueueAdapter;

	private CountDownTimer countdown;
	/**
	 * With a 1000 ms tick, the countdown label shows whole seconds left, since millisUntilFinished
	 * / 1000 truncates: 9500 ms shows "9".
	 */
	private int COUNTDOWN_MILLIS = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gcm_screen);

		typeface = Typeface.createFromAsset(getAssets(), "DejaVuSans-Bold.ttf");
		app = (FruitTrackerApp)getApplicationContext();

		viewPager = (ViewPager)findViewById(R.id.viewPager);
		inputQueue = (ViewPager)findViewById(R.id.inputQueue);
		queueCount = (TextView)findViewById(R.id.queueCount);
		placeholderView = (TextView)findViewById(R.id.placeholderView);
		queuePlaceholder = (TextView)findViewById(R.id.queuePlaceholder);
		countdownMessage = (TextView)findViewById(R.id.refreshMsg);
		pageCount = (TextView)findViewById(R.id.pageCount);
		refreshingLayout = (LinearLayout)findViewById(R.id.refreshing);

		prefs = getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE);

		placeholderView.setVisibility(View.VISIBLE);
		queuePlaceholder.setVisibility(View.VISIBLE);
		messagesArray = new ArrayList<PushMessage>();
		adapter = new GCMPagerAdapter(messagesArray, context, typeface);
		viewPager.setAdapter(adapter);
		viewPager.setPageTransformer(true, new ZoomOutPagerTransformer());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position)
			{
				// Positions are zero-based, so page 0 of three shows "1 of 3".
				pageCount.setText((position + 1) + " of " + adapter.getCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		queuedInventoryItems = new ArrayList<>();
		packedInventoryItems = new ArrayList<>();
		inputQueueAdapter = new InputQueuePagerAdapter(queuedInventoryItems, context, typeface);
		inputQueue.setAdapter(inputQueueAdapter);
		inputQueue.setPageTransformer(true, new ZoomOutPagerTransformer());
		inputQueue.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position)
			{
				queueCount.setText((position + 1) + " of " + inputQueueAdapter.getCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		// Initial load runs straight away, without a countdown, while both placeholders are
		// visible.
		refreshInputQueue(false);

		pushMsgBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context passedContext, Intent intent)
			{
				// The action is checked again here although the filter registered in onResume only
				// matches "MESSAGE_RECEIVED".
				if (intent.getAction() != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("MESSAGE_RECEIVED")) {
					PushMessage message = (PushMessage)intent.getSerializableExtra("EXTRA_PUSH_MSG");
					Log.v("cloud msgs",message.toString());
					handleNotificationReceived(message);
				}
			}
		};

		// Any "REFRESH_INPUT_QUEUE" broadcast fetches the queue at once; it is ignored while a
		// refresh started by refreshInputQueue is still pending.
		triggerRefreshBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context passedContext, Intent intent)
			{
				refreshInputQueue(false);
			}
		};
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Registered here and unregistered in onPause, so broadcasts are handled only while this
		// screen is in the foreground.
		LocalBroadcastManager.getInstance(context).registerReceiver(pushMsgBroadcastReceiver, new IntentFilter("MESSAGE_RECEIVED"));
		LocalBroadcastManager.getInstance(context).registerReceiver(triggerRefreshBroadcastReceiver, new IntentFilter("REFRESH_INPUT_QUEUE"));
	}

	@Override
	protected void onPause()
	{
		// Exceptions from unregistering are only printed, so super.onPause is still reached.
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(pushMsgBroadcastReceiver);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(triggerRefreshBroadcastReceiver);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling keeps a pending onFinish from starting a network fetch after the activity is
		// destroyed.
		if (countdown != null) {
			countdown.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Drops messages whose type is disabled in preferences, otherwise appends the message as the
	 * last page and shows it. For packing messages whose tag already heads the cached queue, it
	 * schedules a countdown refresh and leaves the card uncoloured; every other packing message is
	 * marked yellow at once, then recoloured once a fresh queue arrives.
	 */
	private void handleNotificationReceived(final PushMessage message)
	{
		if (Utils.hasNotificationPref(message.getType(), prefs)) {

			//beep
			if (prefs.getBoolean("PREFS_PLAY_BEEP", true)) {
				Utils.playProcessSound(context);
			}

			viewPager.setVisibility(View.VISIBLE);
			placeholderView.setVisibility(View.GONE);
			pageCount.setVisibility(View.VISIBLE);

			// The new message's index is captured before the add so the asynchronous callback
			// recolours this card even if more messages arrive first.
			final int idx = messagesArray.size();
			messagesArray.add(idx, message);
			adapter.notifyDataSetChanged();
			// Rebuilds the pager's pages so the new message appears before scrolling.
			updatePageCount(viewPager);
			// ViewPager clamps an index past the end to the last page, so passing the count
			// scrolls to the message just added.
			viewPager.setCurrentItem(adapter.getCount(), true);

			/**
			 * r - red - not in queue
			 * g - green - in queue index 0
			 * y - yellow - in queue or packed
			 */
			if (!TextUtils.isEmpty(message.getType()) && message.getType().equals("packing")) {
				if (isTagNextInQueue(message)) {
					refreshInputQueue(true);
				}
				else {
					// Provisional yellow until the fetched queue decides the final colour.
					setNotificationBackgroundColour(idx, R.drawable.rounded_corners_yellow);
					getInputQueue(new AsyncInterface() {
						@Override
						public NetworkResultSuccess parseResults(String result)
						{
							return GoogleCloudMessages.this.parseQueueResults(result);
						}

						@Override
						public void loadIntoUI(NetworkResultSuccess networkResult)
						{
							// By this point parseQueueResults has replaced queuedInventoryItems,
							// so the adapter is pointed at the new list.
							inputQueueAdapter.swapItems(queuedInventoryItems);
							// The label is reset to "1 of N" because swapping rebuilds the pages;
							// with an empty queue it is hidden on the next line.
							queueCount.setText((1) + " of " + inputQueueAdapter.getCount());
							queueCount.setVisibility(queuedInventoryItems.isEmpty() ? View.GONE : View.VISIBLE);
							// Same rule as the legend above: green if the tag is now first in the
							// queue, yellow if queued further back or already packed, otherwise
							// red.
							if (isTagNextInQueue(message)) {
								setNotificationBackgroundColour(idx, R.drawable.rounded_corners_green);
							}
							else if (isTagInQueue(message) || isTagPacked(message)) {
								setNotificationBackgroundColour(idx, R.drawable.rounded_corners_yellow);
							}
							else {
								setNotificationBackgroundColour(idx, R.drawable.rounded_corners_red);
							}
							inputQueue.setVisibility(View.VISIBLE);
							refreshingLayout.setVisibility(View.GONE);
							queuePlaceholder.setVisibility(queuedInventoryItems.isEmpty() ? View.VISIBLE : View.GONE);
						}
					});
				}
			}
		}
	}

	private void setNotificationBackgroundColour(int idx, int drawable)
	{
		// Assumes idx is a valid index into messagesArray, which holds because messages are only
		// appended.
		PushMessage m = messagesArray.get(idx);
		m.setBackground(ContextCompat.getDrawable(context, drawable));
		messagesArray.set(idx, m);
		adapter.notifyDataSetChanged();
	}

	private boolean isTagNextInQueue(PushMessage message)
	{
		// Only the head of the queue is compared; a null message, an empty tag or an empty queue
		// gives false.
		if (message != null && !TextUtils.isEmpty(message.getTag()) && !queuedInventoryItems.isEmpty()) {
			QueuedInventoryItem item = queuedInventoryItems.get(0);
			if (item != null && !TextUtils.isEmpty(item.getOrgRfidtagLabel()) && item.getOrgRfidtagLabel().equals(message.getTag())) {
				return true;
			}
		}
		return false;
	}

	private boolean isTagInQueue(PushMessage message)
	{

		// Linear scan of the whole queue; matches on the exact tag label string.
		if (message != null && !TextUtils.isEmpty(message.getTag()) && !queuedInventoryItems.isEmpty()) {
			for (QueuedInventoryItem item : queuedInventoryItems) {
				if (item != null && !TextUtils.isEmpty(item.getOrgRfidtagLabel()) && item.getOrgRfidtagLabel().equals(message.getTag())) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isTagPacked(PushMessage message)
	{
		// Same scan as isTagInQueue but over the packed items returned alongside the queue.
		if (message != null && !TextUtils.isEmpty(message.getTag()) && !packedInventoryItems.isEmpty()) {
			for (QueuedInventoryItem item : packedInventoryItems) {
				if (item != null && !TextUtils.isEmpty(item.getOrgRfidtagLabel()) && item.getOrgRfidtagLabel().equals(message.getTag())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * With hasCountdown true, the fetch starts only after COUNTDOWN_MILLIS with a visible
	 * countdown; otherwise it starts now. Calls made while a refresh is pending are dropped, not
	 * queued.
	 */
	private void refreshInputQueue(final boolean hasCountdown)
	{
		if (!isRefreshing) {
			isRefreshing = true;

			if (hasCountdown) {
				countdownMessage.setVisibility(View.VISIBLE);
				countdown = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
					public void onTick(long millisUntilFinished)
					{
						countdownMessage.setText(String.valueOf(millisUntilFinished / 1000));
					}

					public void onFinish()
					{
						getInputQueue(standardOnQueueRefresh());
					}
				}.start();
			}
			else {
				getInputQueue(standardOnQueueRefresh());
			}
		}
	}

	private void getInputQueue(AsyncInterface handler)
	{
		// Hides the placeholder, countdown label and queue pager and shows the refreshing layout;
		// the loadIntoUI callbacks undo this when results arrive.
		queuePlaceholder.setVisibility(View.GONE);
		countdownMessage.setVisibility(View.GONE);
		refreshingLayout.setVisibility(View.VISIBLE);
		inputQueue.setVisibility(View.GONE);
		// The given handler's parseResults and loadIntoUI receive the server response for this
		// path.
		NetworkTask networkTask = new NetworkTask(context, "/croptracker/packing/action/getPackingInputQueue", handler);
		networkTask.execute(new Void[]{null});
	}

	private AsyncInterface standardOnQueueRefresh()
	{
		return new AsyncInterface() {
			@Override
			public NetworkResultSuccess parseResults(String result)
			{
				return GoogleCloudMessages.this.parseQueueResults(result);
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess networkResult)
			{
				inputQueueAdapter.swapItems(queuedInventoryItems);
				queueCount.setText((1) + " of " + inputQueueAdapter.getCount());
				queueCount.setVisibility(queuedInventoryItems.isEmpty() ? View.GONE : View.VISIBLE);
				isRefreshing = false;
				inputQueue.setVisibility(View.VISIBLE);
				refreshingLayout.setVisibility(View.GONE);
				queuePlaceholder.setVisibility(queuedInventoryItems.isEmpty() ? View.VISIBLE : View.GONE);
			}
		};
	}

	/**
	 * Builds fresh packed and queued lists from the JSON response. Packed items are always read;
	 * queued items are read only when no "errorMessage" key is present, in which case the error
	 * text is shown in the queue placeholder instead. A missing array or malformed JSON is caught,
	 * reported, and marks the result unsuccessful, keeping whatever items were added before the
	 * failure.
	 */
	private NetworkResultSuccess parseQueueResults(String result)
	{
		NetworkResultSuccess results = new NetworkResultSuccess();
		String errorMessage = null;
		try {
			// New lists rather than clear(), so items from an earlier response never mix with this
			// one.
			queuedInventoryItems = new ArrayList<>();
			packedInventoryItems = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(result);
			JSONArray packedItems = jsonObject.getJSONArray("aPackedInventoryItems");
			for (int i = 0; i < packedItems.length(); i++) {
				// Each array element is read back as JSON text and decoded by Gson into a
				// QueuedInventoryItem.
				packedInventoryItems.add(new Gson().fromJson(packedItems.getString(i), QueuedInventoryItem.class));
			}

			if (jsonObject.has("errorMessage")) {
				errorMessage = jsonObject.getString("errorMessage");
				queuePlaceholder.setText(errorMessage);
			}
			else {
				// Restores the default placeholder text in case an earlier response replaced it
				// with an error.
				queuePlaceholder.setText("Queued inventory will show up here");
				JSONArray jsonArray = jsonObject.getJSONArray("aQueuedInventoryItems");
				for (int i = 0; i < jsonArray.length(); i++) {
					queuedInventoryItems.add(new Gson().fromJson(jsonArray.getString(i), QueuedInventoryItem.class));
				}
			}
		}
		catch (Exception e) {
			app.sendErrorMessage(context, e);
			e.printStackTrace();
			results.setSuccess(false);
			results.setErrorMsg(e.getMessage());
		}
		return results;
	}

	/**
	 * Setting the same adapter again forces the pager to rebuild all pages; the current index is
	 * saved first and restored afterwards because setAdapter resets it.
	 */
	private void updatePageCount(ViewPager viewPager)
	{
		int i = viewPager.getCurrentItem();
		viewPager.setAdapter(viewPager.getAdapter());
		viewPager.setCurrentItem(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// inflate menu
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.gcm_stream_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case R.id.gcm_settings:
				// Order matters: indexes 0, 1, 2 here match the entries of buckChecks and the
				// cases in the click listener below.
				CharSequence choices[] = {"View Packing Notifications", "View Harvest Notifications", "Enable Beep On Receive"};

				// Defaults of true match the default used when reading "PREFS_PLAY_BEEP" in
				// handleNotificationReceived.
				boolean buckChecks[] = {prefs.getBoolean("PREFS_PACK_NOTIFICATIONS", true), prefs.getBoolean("PREFS_HARVEST_NOTIFICATIONS", true), prefs.getBoolean("PREFS_PLAY_BEEP", true)};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Notification Preferences");
				builder.setMultiChoiceItems(choices, buckChecks, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked)
					{

						switch (which) {
							case 0:
								// Each toggle is saved immediately with apply, so the OK button
								// only needs to dismiss.
								prefs.edit().putBoolean("PREFS_PACK_NOTIFICATIONS", isChecked).apply();
								break;
							case 1:
								prefs.edit().putBoolean("PREFS_HARVEST_NOTIFICATIONS", isChecked).apply();
								break;
							case 2:
								prefs.edit().putBoolean("PREFS_PLAY_BEEP", isChecked).apply();
								break;
						}
					}
				}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			case R.id.receive999:
				// Builds a packing message locally and runs it through the same path a received
				// broadcast takes; the other three cases differ only in their text and final
				// argument.
				handleNotificationReceived(new PushMessage("tagbot", "packing", "Packing Input", "<br><br>25.00 Bin(s)<br>19AUG2016-TESTORCHARDBLOCK-0001<br>0.00 (s)<br><br>Cold Storage #2, 1, b, middle", "999"));
				return true;
			case R.id.receive998:
				handleNotificationReceived(new PushMessage("tagbot", "packing", "Packing Input", "<br><br>25.00 Bin(s)<br>19AUG2016-TESTORCHARDBLOCK-0002<br>0.00 (s)<br><br>Cold Storage #2, 1, b, middle", "998"));
				return true;
			case R.id.receive997:
				handleNotificationReceived(new PushMessage("tagbot", "packing", "Packing Input", "<br><br>25.00 Bin(s)<br>19AUG2016-TESTORCHARDBLOCK-0003<br>0.00 (s)<br><br>Cold Storage #2, 1, b, middle", "997"));
				return true;
			case R.id.receive996:
				handleNotificationReceived(new PushMessage("tagbot", "packing", "Packing Input", "<br><br>25.00 Bin(s)<br>19AUG2016-TESTORCHARDBLOCK-0004<br>0.00 (s)<br><br>Cold Storage #2, 1, b, middle", "996"));
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
