/*
 * Shows one shipping event's header, a swipeable pager of its transactions and a pager of RFID
 * tags as they are read. onCreate takes the event id from the intent, builds both pagers, requests
 * the event and its transaction list, then starts tag listening. Transaction details load one card
 * at a time: the first card as soon as the list arrives, and any other card when a swipe settles
 * on it, replacing that list entry. Each tag read adds a card, and a later server response for the
 * same EPC updates that card in place.
 */
package com.valsatia.fruittracker.shipping.rfid;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.gcm.ZoomOutPagerTransformer;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.TagDownloadListener;
import com.valsatia.fruittracker.utils.Utils;
import com.valsatia.fruittracker.warehouse.tagbotlistener.Bot;
import com.valsatia.fruittracker.warehouse.tagbotlistener.ScannedTag;
import com.valsatia.fruittracker.warehouse.tagbotlistener.Tag;
import com.valsatia.fruittracker.warehouse.tagbotlistener.TagBeepCallback;
import com.valsatia.fruittracker.warehouse.tagbotlistener.TagBroadcastProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RFIDShippingScreen extends FTActivity {

	private static final String TAG = "RFIDShippingScreen";

	/**
	 * Every request URL carries this id; when it is empty onCreate returns before any pager,
	 * request or listener is set up.
	 */
	private String shippingEventId;
	private JSONObject event;

	private TextView shippingTitle;
	private TextView customer;
	private TextView destination;
	private ViewPager transactionViewPager;
	private TransactionCardPagerAdapter transactionAdapter;
	/**
	 * This list is shared by reference with transactionAdapter, so adding or replacing entries
	 * here is what the pager shows once it is notified.
	 */
	private ArrayList<JSONObject> transactions;
	private TextView transactionPlaceholder;
	private TextView transactionPageCount;
	/**
	 * This list is shared by reference with tagsAdapter and grows by one entry for each beep.
	 */
	private ArrayList<ScannedTag> tags;
	private ViewPager tagsViewPager;
	private TagPagerAdapter tagsAdapter;
	private TextView tagsPlaceholder;
	private TagBroadcastProcessor listener;
	private TextView tagsPageCount;
	/**
	 * Set when a new page is selected and cleared once its details are requested, so a fetch
	 * happens only after a swipe settles and not while it is still moving.
	 */
	private boolean isPageChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rfid_shipping_screen);
		shippingTitle = (TextView) findViewById(R.id.shipping_event_id);
		customer = (TextView) findViewById(R.id.customer);
		destination = (TextView) findViewById(R.id.destination);
		transactionViewPager = (ViewPager) findViewById(R.id.transactionViewPager);
		transactionPlaceholder = (TextView) findViewById(R.id.transactionPlaceholder);
		transactionPageCount = (TextView) findViewById(R.id.trxPageCount);
		tagsViewPager = (ViewPager) findViewById(R.id.tagsPager);
		tagsPlaceholder = (TextView) findViewById(R.id.placeholderView);
		tagsPageCount = (TextView) findViewById(R.id.pageCount);

		shippingEventId = getIntent().getStringExtra("com.valsatia.fruittracker.SHIPPING");
		if (TextUtils.isEmpty(shippingEventId)) {
			Utils.showErrorMessage(c, "Error", "Invalid event_id passed in", true);
			return;
		}
		// Both pagers must exist before the fetch and the listener start, because their callbacks
		// add to the lists and notify the adapters.
		setupTransactionsPager();
		setupTagsPager();
		getEventTransactions();
		setupTagListener();
	}

	private void getEventTransactions() {
		if (!TextUtils.isEmpty(shippingEventId)) {
			showProgressDialog("Loading transactions", "Please wait...");
			String slug = "/croptracker/shipping/action/getRFIDShippingScreen?event_id=" + shippingEventId;
			new NetworkTask(c, slug, new AsyncInterface() {

				@Override
				public NetworkResultSuccess parseResults(String resultString) {
					NetworkResultSuccess result = new NetworkResultSuccess();
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						// The event object is kept for loadIntoUI, which fills the header from it.
						event = jsonObject.getJSONObject("event");
						JSONArray transactionArray = jsonObject.getJSONArray("transaction_ids");
						for (int i = 0; i < transactionArray.length(); i++) {
							JSONObject transaction = transactionArray.getJSONObject(i);
							// Each summary entry starts flagged as loading until its details
							// replace it.
							transaction.put("loading", true);
							transactions.add(transaction);
						}
					} catch (Exception ex) {
						app.sendErrorMessage(c, ex);
						ex.printStackTrace();
						result.setErrorMsg(ex.getMessage());
						result.setSuccess(false);
					}
					return result;
				}

				@Override
				public void loadIntoUI(NetworkResultSuccess result) {
					// Customer and destination are hidden when they are empty, so the header
					// shrinks instead of showing bare labels.
					shippingTitle.setText("Shipping # " + Utils.getJsonSafe(event, "reference_number"));
					String customStr = Utils.getJsonSafe(event, "customer");
					if (TextUtils.isEmpty(customStr)) {
						customer.setVisibility(View.GONE);
					} else {
						customer.setText("Customer: " + customStr);
						customer.setVisibility(View.VISIBLE);
					}
					String destinationAddress = Utils.getJsonSafe(event, "customer_address");
					if (TextUtils.isEmpty(destinationAddress)) {
						destination.setVisibility(View.GONE);
					} else {
						destination.setText("Destination: " + destinationAddress);
						destination.setVisibility(View.VISIBLE);
					}
				  // Only the first card is fetched here; the other cards are fetched by the
				  // page-change listener when the user swipes to them.
				  if (!transactions.isEmpty()) {
						JSONObject currentTransaction = transactions.get(0);
						try {
							currentTransaction.put("loading", true);
						} catch (Exception e) {}
						notifyTransactionAdapter();
						getTransactionDetails(Utils.getJsonSafe(currentTransaction, "transaction_id"), 0);
					}
					dismissProgressDialog();
				}

			}).execute((Void) null);
		}
	}

	/**
	 * Fetches one transaction and stores it at the given index. An empty id sends no request and
	 * leaves the card as it is.
	 */
	private void getTransactionDetails(String transactionId, final int position) {
		if (!TextUtils.isEmpty(transactionId)) {
			String slug =
							"/croptracker/shipping/action/getTransactionDetails?transaction_id=" + transactionId + "&event_id=" +
											shippingEventId;
			new NetworkTask(c, slug, new AsyncInterface() {

				@Override
				public NetworkResultSuccess parseResults(String resultString) {
					NetworkResultSuccess result = new NetworkResultSuccess();
					try {
						JSONObject currentTransaction = transactions.get(position);
						JSONObject transactionDetails = new JSONObject(resultString);
						// The details response is stored in place of the summary, so order_id is
						// copied over from the summary to keep it on the card.
						transactionDetails.put("order_id", currentTransaction.getString("order_id"));
						// Replacing the entry also drops the loading flag that was set on the old
						// summary object.
						transactions.set(position, transactionDetails);
					} catch (Exception ex) {
						app.sendErrorMessage(c, ex);
						ex.printStackTrace();
						result.setErrorMsg(ex.getMessage());
						result.setSuccess(false);
					}
					return result;
				}

				@Override
				public void loadIntoUI(NetworkResultSuccess result) {
					notifyTransactionAdapter();
				}

			}).execute((Void) null);
		}
	}

	/**
	 * The placeholder is shown only while the transaction list is empty.
	 */
	private void notifyTransactionAdapter() {
		transactionAdapter.notifyDataSetChanged();
		updateTransactionsPageCount();
		transactionPlaceholder.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void notifyTagsAdapter() {
		tagsAdapter.notifyDataSetChanged();
		updateTagsPageCount();
		tagsPlaceholder.setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void updateTransactionsPageCount() {
		// The pager index starts at zero, so with item 2 current out of 5 the text reads "3 of 5".
		transactionPageCount.setText((transactionViewPager.getCurrentItem() + 1) + " of " + transactionAdapter.getCount());
	}

	private void updateTagsPageCount() {
		tagsPageCount.setText((tagsViewPager.getCurrentItem() + 1) + " of " + tagsAdapter.getCount());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tags are listened for only while the screen is visible; onStop stops the listener again.
		listener.startListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
		listener.stopListener();
	}

	private void setupTagListener() {
		listener = new TagBroadcastProcessor(c, new TagBeepCallback() {

			@Override
			public void onTagBeeped(Tag tag, Bot bot, long when) {
				// The appended card is placed last, and the scroll below passes getCount(), which
				// ViewPager clamps to that final card.
				tags.add(new ScannedTag(tag, bot, when));
				notifyTagsAdapter();
				// Scroll to the last page
				tagsViewPager.setCurrentItem(tagsAdapter.getCount(), true);
			}

			@Override
			public void onTagResponseUpdate(Tag tag) {
				// Responses are matched to stored tags by EPC. A response for an EPC that has not
				// been read on this screen is ignored.
				int indexOfTag = indexOfTag(tag);
				if (indexOfTag != -1) {
					Tag oldTag = tags.get(indexOfTag);
					// The card is redrawn only when the stored response is empty or differs from
					// the new one, which avoids rebuilding every card for a repeated response.
					if (TextUtils.isEmpty(oldTag.getResponse()) || !oldTag.getResponse().equals(tag.getResponse())) {
						oldTag.setResponse(tag.getResponse());
						notifyTagsAdapter();
					}
				}
			}
		});
		showProgressDialog("Loading...", "Please wait...");
		// The listener is given the two EPC lists only after the download finishes.
		Utils.downloadMyEPCs(c, new TagDownloadListener() {

			@Override
			public void onDownloadFinish(ArrayList<String> myEPCs,
																	 ArrayList<String> otherCartEPCs) {
				dismissProgressDialog();
				listener.setMyEPCs(myEPCs);
				listener.setOtherCartEPCs(otherCartEPCs);
			}

		});
	}

	/**
	 * Returns the index of the first stored tag with the same EPC, or -1. An entry that throws
	 * during the comparison is skipped, so the search still continues.
	 */
	private int indexOfTag(Tag tag) {
		for (int i = 0; i < tags.size(); i++) {
			try {
				if (tags.get(i).getEpc().equals(tag.getEpc())) {
					return i;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return -1;
	}

	private void setupTransactionsPager() {
		transactions = new ArrayList<JSONObject>();
		transactionAdapter = new TransactionCardPagerAdapter(transactions, c);
		transactionViewPager.setAdapter(transactionAdapter);
		transactionViewPager.setPageTransformer(true, new ZoomOutPagerTransformer());
		transactionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// The details request waits for the idle state after a selection, so a quick fling
				// across several pages fetches only the page it stops on.
				if (state == ViewPager.SCROLL_STATE_IDLE && isPageChanged) {
					// Request transaction's details
					int currentIndex = transactionViewPager.getCurrentItem();
					JSONObject currentTransaction = transactions.get(currentIndex);
					try {
						currentTransaction.put("loading", true);
					} catch (Exception e) {}
					notifyTransactionAdapter();
					getTransactionDetails(Utils.getJsonSafe(currentTransaction, "transaction_id"), currentIndex);
					isPageChanged = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      @Override
      public void onPageSelected(int position) {
        // This only marks the change; the request itself is made in onPageScrollStateChanged.
        isPageChanged = true;
      }
		});
	}

	private void setupTagsPager() {
		tags = new ArrayList<ScannedTag>();
		tagsAdapter = new TagPagerAdapter(tags, c);
		tagsViewPager.setAdapter(tagsAdapter);
		tagsViewPager.setPageTransformer(true, new ZoomOutPagerTransformer());
		tagsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) { }

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int position) {
				// Only the counter needs refreshing here, because tag cards are not loaded on
				// demand.
				updateTagsPageCount();
			}
		});
	}
}
