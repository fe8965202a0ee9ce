/*
 * Activity screen for one RFID receiving event. It loads the event header, a list of transaction
 * summaries and an EPC-keyed pallet cache from the server, then shows either transaction cards or
 * a totals table, chosen by a radio toggle, above a pager of scanned tags. A five-unit countdown
 * timer refreshes whichever view is selected, and every refresh restarts the countdown when its
 * network load finishes, so refreshes keep chaining. Tag beeps from the broadcast processor are
 * appended to the tag list and matched against the pallet cache. An EPC missing from the cache
 * triggers one full reload, after which every scanned tag gets its pallet attached again.
 */
package com.valsatia.fruittracker.receiving.rfid;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.gcm.ZoomOutPagerTransformer;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.shipping.rfid.TagPagerAdapter;
import com.valsatia.fruittracker.shipping.rfid.TransactionCardPagerAdapter;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.FTCountdownTimer;
import com.valsatia.fruittracker.utils.FTCountdownTimerListener;
import com.valsatia.fruittracker.utils.TagDownloadListener;
import com.valsatia.fruittracker.utils.Utils;
import com.valsatia.fruittracker.warehouse.tagbotlistener.Bot;
import com.valsatia.fruittracker.warehouse.tagbotlistener.ScannedTag;
import com.valsatia.fruittracker.warehouse.tagbotlistener.Tag;
import com.valsatia.fruittracker.warehouse.tagbotlistener.TagBeepCallback;
import com.valsatia.fruittracker.warehouse.tagbotlistener.TagBroadcastProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFIDReceivingScreen extends FTActivity
{
	private static final String TAG = "RFIDReceivingScreen";
	
	/**
	 * Read from the intent extra in onCreate; when it is empty, none of the pagers, listeners or
	 * timer are created and those fields stay null.
	 */
	private String receivingEventId;
	
	// event details
	private JSONObject event, eventPallets;
	
	// transactions
	private ArrayList<JSONObject> transactions;
	/**
	 * Wraps the same transactions list instance, so changing the list and then calling
	 * notifyTransactionAdapter is how the cards get updated.
	 */
	private TransactionCardPagerAdapter transactionAdapter;
	/**
	 * Set when a page is selected and cleared once scrolling settles, so details are fetched once
	 * per finished swipe rather than during the animation.
	 */
	private boolean isPageChanged;
	
	// tags
	private ArrayList<ScannedTag> tags;
	/**
	 * Shares the tags list the same way the transaction adapter shares transactions.
	 */
	private TagPagerAdapter tagsAdapter;
	
	// UI references
	private TextView receivingTitle, supplier, destination, autoRefreshCountdownLabel, transactionPageCount, transactionPlaceholder, tagsPageCount, tagsPlaceholder;
	private ProgressBar autoRefreshLoadingSpinner;
	private ViewPager transactionViewPager, tagsViewPager;
	/**
	 * Null until setupTagListener has run, which is why onDestroy checks it first.
	 */
	private FTCountdownTimer refreshTimer;
	private RadioGroup viewToggles;
	private FrameLayout transactionCards;
	private LinearLayout totalsTable;
	
	// RFID functions
	public TagBroadcastProcessor listener;
	
	public RFIDReceivingScreen()
	{
	}
	
	/**
	 * EPCs that have already triggered a reload, so each unknown EPC causes at most one call to
	 * getRFIDReceivingScreen.
	 */
	private ArrayList<String> uncachedEPCs = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rfid_receiving_screen);
		
		receivingTitle = findViewById(R.id.receiving_event_id);
		supplier = findViewById(R.id.supplier);
		destination = findViewById(R.id.destination);
		viewToggles = findViewById(R.id.viewToggles);
		autoRefreshCountdownLabel = findViewById(R.id.refreshMsg);
		autoRefreshLoadingSpinner = findViewById(R.id.loadingSpinner);
		
		transactionCards = findViewById(R.id.transactionCards);
		transactionViewPager = findViewById(R.id.transactionViewPager);
		transactionPlaceholder = findViewById(R.id.transactionPlaceholder);
		transactionPageCount = findViewById(R.id.trxPageCount);
		
		totalsTable = findViewById(R.id.totalsTable);
		
		tagsViewPager = findViewById(R.id.tagsPager);
		tagsPlaceholder = findViewById(R.id.placeholderView);
		tagsPageCount = findViewById(R.id.pageCount);
		
		// Assignment inside the condition: a missing or empty extra skips all setup and only shows
		// the error.
		if (!TextUtils.isEmpty(receivingEventId = getIntent().getStringExtra("com.valsatia.fruittracker.RECEIVING")))
		{
			// The pagers must run first because they create the transactions and tags lists that
			// the load callbacks clear and fill.
			setupTransactionsPager();
			setupTagsPager();
			getRFIDReceivingScreen();
			setupTagListener();
			setupViewToggleListener();
			setupRefreshTimer();
		}
		else
		{
			Utils.showErrorMessage(c, "Error", "Invalid event_id passed in", true);
		}
	}
	
	/**
	 * Fetches the event header, pallet cache and transaction summaries. It is called from onCreate
	 * and again from getCachedPalletForEPC when a scanned EPC is missing from the cache.
	 */
	private void getRFIDReceivingScreen()
	{
		if (!TextUtils.isEmpty(receivingEventId))
		{
			showProgressDialog("Loading transactions", "Please wait...");
			
			String urlPath = "/croptracker/receiving/action/getRFIDReceivingScreen?event_id=" + receivingEventId;
			NetworkTask task = new NetworkTask(c, urlPath, new AsyncInterface()
			{
				@Override
				public NetworkResultSuccess parseResults(String dataObjectAsString)
				{
					NetworkResultSuccess result = new NetworkResultSuccess();
					
					try
					{
						JSONObject data = new JSONObject(dataObjectAsString);
						
						// "event" is required, so a missing key throws and is reported as a failed
						// result.
						event = data.getJSONObject("event");
						
						// "event_pallets" is optional, and when it is absent the previous cache
						// (null on the first load) is kept.
						if (data.has("event_pallets"))
						{
							eventPallets = data.getJSONObject("event_pallets");
						}
						
						JSONArray transactionIds = data.getJSONArray("transaction_ids");
						
						// a reload replaces the list rather than appending to it
						transactions.clear();
						
						// load transactions into list
						for (int i = 0; i < transactionIds.length(); i++)
						{
							JSONObject transaction = transactionIds.getJSONObject(i);
							
							// Each summary is flagged as loading until getTransactionDetails swaps
							// in the full object.
							transaction.put("loading", true);
							
							transactions.add(transaction);
						}
					}
					catch (Exception ex)
					{
						app.sendErrorMessage(c, ex);
						ex.printStackTrace();
						
						result.setErrorMsg(ex.getMessage());
						result.setSuccess(false);
					}
					
					return result;
				}
				
				@Override
				public void loadIntoUI(NetworkResultSuccess result)
				{
					// set event details into UI
					receivingTitle.setText("Receiving # " + Utils.getJsonSafe(event, "reference_number"));
					
					String supplierStr = Utils.getJsonSafe(event, "supplier");
					if(TextUtils.isEmpty(supplierStr)){
						supplier.setVisibility(View.GONE);
					}else{
						supplier.setText("Supplier: " + supplierStr);
						supplier.setVisibility(View.VISIBLE);
					}
					
					String destinationStr = Utils.getJsonSafe(event, "receiving_location");
					if(TextUtils.isEmpty(destinationStr)){
						destination.setVisibility(View.GONE);
					}else{
						destination.setText("Receiving Location: " + destinationStr);
						destination.setVisibility(View.VISIBLE);
					}
					
					// Only the first card's details are fetched here; other cards are fetched when
					// the user settles on them.
					if (!transactions.isEmpty())
					{
						// get details for the first transaction
						getTransactionDetails(0);
					}
					
					// Both this call and getTransactionDetails(0) restart the countdown when they
					// finish.
					getEventTotals();
					
					dismissProgressDialog();
					
					// Pallets are attached again to tags scanned before this reload, using the
					// updated cache.
					onCacheRefreshed();
				}
			});
			
			task.execute((Void) null);
		}
	}
	
	private void getSelectedTransactionDetails()
	{
		getTransactionDetails(transactionViewPager.getCurrentItem());
	}
	
	/**
	 * The position must be a valid index into transactions. The card is marked loading, its
	 * details are fetched, and the response replaces the summary at the same index.
	 */
	private void getTransactionDetails(final int position)
	{
		if (!transactions.isEmpty())
		{
			final JSONObject basicTransactionInfo = transactions.get(position);
			String eventItemId = Utils.getJsonSafe(basicTransactionInfo, "transaction_id");
			
			if (!TextUtils.isEmpty(eventItemId))
			{
				try
				{
					basicTransactionInfo.put("loading", true);
				}
				catch (Exception ex){}
				
				notifyTransactionAdapter();
				
				String urlPath = "/croptracker/receiving/action/getTransactionDetails?transaction_id=" + eventItemId + "&event_id=" + this.receivingEventId;
				NetworkTask task = new NetworkTask(c, urlPath, new AsyncInterface()
				{
					@Override
					public NetworkResultSuccess parseResults(String dataObjectAsString)
					{
						NetworkResultSuccess result = new NetworkResultSuccess();
						
						try
						{
							// save order id
							JSONObject orderTransaction = transactions.get(position);
							
							// get transaction object returned in network task
							JSONObject transaction = new JSONObject(dataObjectAsString);
							
							// merge the objects
							transaction.put("order_id", orderTransaction.getString("order_id"));
							
							// replace the transaction in the list
							transactions.set(position, transaction);
						}
						catch (Exception ex)
						{
							app.sendErrorMessage(c, ex);
							ex.printStackTrace();
							
							result.setErrorMsg(ex.getMessage());
							result.setSuccess(false);
						}
						
						return result;
					}
					
					@Override
					public void loadIntoUI(NetworkResultSuccess result)
					{
						// The countdown restarts whatever the outcome, so auto-refresh continues
						// after a failed load.
						refreshTimer.startCountdown();
						notifyTransactionAdapter();
					}
				});
				
				task.execute((Void) null);
			}
			else
			{
				// nothing to load, restart the countdown
				refreshTimer.startCountdown();
			}
		}
		else
		{
			// nothing to load, restart the countdown
			refreshTimer.startCountdown();
		}
	}
	
	
	private void getEventTotals()
	{
		String urlPath = "/croptracker/receiving/action/getEventTotals?event_id=" + this.receivingEventId;
		// Loads the per-product totals for the event and rebuilds the totals table, then restarts
		// the countdown.
		NetworkTask task = new NetworkTask(c, urlPath, new AsyncInterface()
		{
			// Holds the parsed array from parseResults until loadIntoUI runs; it stays null if
			// parsing failed, which leaves the existing table unchanged.
			private JSONArray totals;
			
			@Override
			public NetworkResultSuccess parseResults(String dataObjectAsString)
			{
				NetworkResultSuccess result = new NetworkResultSuccess();
				
				try
				{
					totals = new JSONArray(dataObjectAsString);
				}
				catch (Exception ex)
				{
					app.sendErrorMessage(c, ex);
					ex.printStackTrace();
					
					result.setErrorMsg(ex.getMessage());
					result.setSuccess(false);
				}
				
				return result;
			}
			
			@Override
			public void loadIntoUI(NetworkResultSuccess result)
			{
				if (totals != null)
				{
					buildEventTotalsTable(totals);
				}
				
				refreshTimer.startCountdown();
				notifyTransactionAdapter();
				notifyTagsAdapter();
			}
		});
		
		task.execute((Void) null);
	}
	
	/**
	 * Refreshes only the view the toggle currently selects. With no radio button checked, nothing
	 * is fetched and the countdown is not restarted.
	 */
	private void refreshCurrentCard()
	{
		switch (viewToggles.getCheckedRadioButtonId())
		{
			case R.id.viewTotals:
				getEventTotals();
				break;
			case R.id.viewTransactions:
				getSelectedTransactionDetails();
				break;
			default:
				break;
		}
	}
	
	private void notifyTransactionAdapter()
	{
		transactionAdapter.notifyDataSetChanged();
		updateTransactionsPageCount();
		transactionPlaceholder.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
	}
	
	private void notifyTagsAdapter()
	{
		tagsAdapter.notifyDataSetChanged();
		updateTagsPageCount();
		tagsPlaceholder.setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
	}
	
	private void updateTransactionsPageCount()
	{
		// Shows a one-based position, for example current item 0 with 3 cards reads "1 of 3".
		transactionPageCount.setText(transactionViewPager.getCurrentItem() + 1 + " of " + transactionAdapter.getCount());
	}
	
	private void updateTagsPageCount()
	{
		tagsPageCount.setText((tagsViewPager.getCurrentItem() + 1) + " of " + tagsAdapter.getCount());
	}
	
	//region rfid functions
	@Override
	protected void onStart()
	{
		super.onStart();
		
		if (listener != null)
		{
			listener.startListener();
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		if (listener != null)
		{
			listener.stopListener();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (refreshTimer != null)
		{
			// Runs after super.onDestroy so that no timer tick can start another refresh on a
			// destroyed screen.
			refreshTimer.stopCountdown(true);
		}
	}
	
	private void setupTagListener()
	{
		// Each beep adds a new ScannedTag, even for an EPC already in the list, and its pallet is
		// looked up with refreshIfMissing true.
		listener = new TagBroadcastProcessor(c, new TagBeepCallback()
		{
			@Override
			public void onTagBeeped(Tag tag, Bot bot, long beepTimestamp)
			{
				ScannedTag scannedTag = new ScannedTag(tag, bot, beepTimestamp);
				scannedTag.setPalletFromCache(getCachedPalletForEPC(tag.getEpc(), true));
				
				tags.add(scannedTag);
				notifyTagsAdapter();
				
				// ViewPager clamps an index past the end to the last page, so passing the count
				// jumps to the newest tag.
				tagsViewPager.setCurrentItem(tagsAdapter.getCount(), true);
				refreshTimer.expediteCountdown(0);
			}
			
			@Override
			public void onTagResponseUpdate(Tag tag)
			{
				// Only the first response for a tag is stored; later updates for a tag that
				// already has a response are ignored.
				int index = indexOfTag(tag);
				
				if (index != -1)
				{
					ScannedTag scannedTag = tags.get(index);
					
					if (TextUtils.isEmpty(scannedTag.getResponse()))
					{
						scannedTag.setResponse(tag.getResponse());
						notifyTagsAdapter();
						
						// A new response can change server-side progress, so the visible card is
						// fetched again.
						refreshCurrentCard();
					}
				}
			}
		});
		
		// The dialog stays up until the EPC lists download, and only then does the listener
		// receive its "my" and "other cart" EPC sets.
		showProgressDialog("Loading...", "Please wait...");
		Utils.downloadMyEPCs(c, new TagDownloadListener()
		{
			@Override
			public void onDownloadFinish(ArrayList<String> myEPCs, ArrayList<String> otherCartEPCs)
			{
				dismissProgressDialog();
				
				listener.setMyEPCs(myEPCs);
				listener.setOtherCartEPCs(otherCartEPCs);
			}
		});
	}
	
	private void setupViewToggleListener()
	{
		// Switches which container is visible, then fetches fresh data for the newly shown view.
		viewToggles.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
			{
				switch (checkedId)
				{
					case R.id.viewTransactions:
						transactionCards.setVisibility(View.VISIBLE);
						totalsTable.setVisibility(View.GONE);
						break;
					case R.id.viewTotals:
						transactionCards.setVisibility(View.GONE);
						totalsTable.setVisibility(View.VISIBLE);
						break;
				}
				
				refreshCurrentCard();
			}
		});
	}
	
	private void setupRefreshTimer()
	{
		// set refresh timer
		refreshTimer = new FTCountdownTimer(5, autoRefreshCountdownLabel, autoRefreshLoadingSpinner, new FTCountdownTimerListener()
		{
			@Override
			public void onTimerFinish()
			{
				refreshCurrentCard();
			}
			
			@Override
			public void onTimerTick(int millisUntilFinished){}
		});
	}
	
	/**
	 * find the index of the given tag in the tags list
	 */
	private int indexOfTag(Tag tag)
	{
		// Scans from the end so that, when one EPC was scanned several times, the most recent
		// entry is the one returned; an element that throws during comparison is skipped.
		for (int i = tags.size() - 1; i >= 0; i--)
		{
			try
			{
				if (tags.get(i).getEpc().equals(tag.getEpc()))
					return i;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		return -1;
	}
	
	/**
	 * Get a pallet from the cache for the given EPC
	 */
	private JSONObject getCachedPalletForEPC(String epc, boolean refreshIfMissing)
	{
		// Returns null without any reload when the EPC is empty or no pallet cache has been loaded
		// yet.
		if (!TextUtils.isEmpty(epc) && eventPallets != null)
		{
			try
			{
				// The cache is keyed by EPC, and a missing key throws a JSONException instead of
				// returning null.
				return eventPallets.getJSONObject(epc);
			}
			catch (JSONException e)
			{
				// Reloads only for an EPC not seen before and only when the caller asks for it, so
				// the pass in onCacheRefreshed cannot start another reload.
				if (!uncachedEPCs.contains(epc) && refreshIfMissing)
				{
					uncachedEPCs.add(epc);
					getRFIDReceivingScreen();
				}
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Called after the cache is refreshed
	 */
	private void onCacheRefreshed()
	{
		// iterate over the tags and get the corresponding pallet obj
		for (ScannedTag tag : tags)
		{
			// refreshIfMissing is false here, so EPCs still absent after a reload just get a null
			// pallet.
			tag.setPalletFromCache(getCachedPalletForEPC(tag.getEpc(), false));
		}
		
		// update the adapter
		notifyTagsAdapter();
	}
	
	private void setupTransactionsPager()
	{
		transactions = new ArrayList<>();
		transactionAdapter = new TransactionCardPagerAdapter(transactions, c);
		
		transactionViewPager.setAdapter(transactionAdapter);
		transactionViewPager.setPageTransformer(true, new ZoomOutPagerTransformer());
		transactionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				isPageChanged = true;
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
				// State 0 is the idle scroll state, meaning the pager has settled on the selected
				// page.
				if (state == 0 && isPageChanged)
				{
					getSelectedTransactionDetails();
					isPageChanged = false;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				
			}
		});
	}
	
	private void setupTagsPager()
	{
		tags = new ArrayList<>();
		tagsAdapter = new TagPagerAdapter(tags, c);
		
		tagsViewPager.setAdapter(tagsAdapter);
		tagsViewPager.setPageTransformer(true, new ZoomOutPagerTransformer());
		tagsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				
			}
			
			@Override
			public void onPageSelected(int position)
			{
				// The tag page count changes on selection, unlike the transaction pager, which
				// fetches data when scrolling settles.
				updateTagsPageCount();
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}
		});
	}
	//endregion
	/**
	 * Given an array of totals, create the table to display them in the totals view
	 */
	private void buildEventTotalsTable(JSONArray totals)
	{
		int mutedTextColor = ContextCompat.getColor(c, android.R.color.tertiary_text_light);
		int primaryTextColor = ContextCompat.getColor(c, R.color.colorPrimary);
		
		// The table is rebuilt from scratch on every totals refresh.
		totalsTable.removeAllViews();
		
		if (totals != null)
		{
			for (int i = 0; i < totals.length(); i++)
			{
				JSONObject total = null;
				
				try
				{
					// An element that is not an object leaves total null, and a row is still added
					// for it.
					total = totals.getJSONObject(i);
				}
				catch (Exception ex)
				{
				}
				
				// create view and context for the line item
				LinearLayout lineItem = new LinearLayout(c);
				// Zero height with weight 1 gives every row an equal share of a vertical parent's
				// height.
				LinearLayout.LayoutParams lineItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
				lineItem.setLayoutParams(lineItemParams);
				lineItem.setOrientation(LinearLayout.VERTICAL);
				
				View itemView = LayoutInflater.from(c).inflate(R.layout.line_item_large_format, totalsTable, false);
				
				// find the line item views
				TextView product = itemView.findViewById(R.id.product);
				TextView progress = itemView.findViewById(R.id.progress);
				TextView remaining = itemView.findViewById(R.id.remaining);
				ImageView complete = itemView.findViewById(R.id.complete);
				
				// get info for elements
				String productStr = Utils.getJsonSafe(total, "product_name");
				String progressStr = Utils.getJsonSafe(total, "progress");
				String totalStr = Utils.getJsonSafe(total, "total");
				String remainingStr = Utils.getJsonSafe(total, "remaining");
				
				// set element info
				product.setText(productStr);
				progress.setText(progressStr + "/" + totalStr);
				remaining.setText(remainingStr + " remaining");
				
				// set complete visibility
				if (remainingStr.equals("0"))
				{
					complete.setVisibility(View.VISIBLE);
					remaining.setVisibility(View.GONE);
					progress.setTextColor(primaryTextColor);
					progress.setGravity(Gravity.CENTER);
				}
				else
				{
					complete.setVisibility(View.GONE);
					remaining.setVisibility(View.VISIBLE);
					progress.setTextColor(mutedTextColor);
					progress.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				}
				
				// set background for the line item
				String type = Utils.getJsonSafe(total, "row_class");
				
				// Only rows whose "row_class" is "warning" get a tint; all other rows keep the
				// default background.
				if (!TextUtils.isEmpty(type) && type.equals("warning"))
				{
					lineItem.setBackgroundColor(Color.parseColor("#FCF8E3"));
				}
				
				lineItem.addView(itemView);
				totalsTable.addView(lineItem);
				
				// add the divider
				if (i + 1 != totals.length())
				{
					View divider = new View(c);
					divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
					divider.setBackgroundColor(ContextCompat.getColor(c, R.color.dividers));
					totalsTable.addView(divider);
				}
			}
		}
	}
}
