package com.valsatia.fruittracker;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * Abstract generic implementation for displaying results in a list view. Supports pagination.
 */
public abstract class FTList<T> extends FTActivity {

	private int layoutViewResId = R.layout.general_list_view;
	private ListView mListView;
	private GenericArrayAdapter adapter;
	private ArrayList<T> itemList;
	private View mFooter;
	private Button mBtnLoadMore;
	private RelativeLayout mNoResultsView;
	private TextView mNoResultsMsg;
	private TextView mNoResultsInstructions;
	/**
	 * Scroll state captured on a Load more click: index is the first visible row and top is its
	 * pixel offset. loadIntoUI restores both, so the list does not jump back to the top.
	 */
	private int top, index;
	private Comparator<T> comparator;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(this.layoutViewResId);
		this.itemList = new ArrayList<T>();
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setVisibility(View.VISIBLE);
		mListView.setOnItemClickListener(onListItemClick());
		mListView.setOnItemLongClickListener(onLongItemClick());
		adapter = getAdapter();

		// The footer is added before setAdapter below. On older Android releases, calling
		// addFooterView after setAdapter throws.
		if (hasLoadMore()) {
			mFooter = getLayoutInflater().inflate(R.layout.loadmore_footer, null);
			mListView.addFooterView(mFooter);
			mBtnLoadMore = (Button) mFooter.findViewById(R.id.loadMoreButton);
			mBtnLoadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// when we click the footer button, call the helper with loadMore = true
					index = mListView.getFirstVisiblePosition();
					// getChildAt(0) is null when no rows are laid out, so the offset falls back to
					// 0.
					View v = mListView.getChildAt(0);
					top = (v == null) ? 0 : (v.getTop());
					refresh(true);
				}
			});
		}
		mListView.setAdapter(adapter);

		// set up the 'No results...' views, hidden until a load returns nothing
		if (shouldShowNoResultsScreen()) {
			// These views are looked up only when shouldShowNoResultsScreen() is true. It must
			// return the same value later in loadIntoUI, or these fields are null there.
			mNoResultsView = (RelativeLayout) findViewById(R.id.noResultsView);
			mNoResultsMsg = (TextView) findViewById(R.id.noResults);
			mNoResultsInstructions = (TextView) findViewById(R.id.noResultsInstr);
			mNoResultsView.setVisibility(View.GONE);
		}

		// setup() runs before the first refresh, so a subclass can prepare state the load depends
		// on.
		setup();
		refresh(false);
	}

	@Override
	protected void onRestart() {
		refresh(false);
		// Re-adds the footer that onStop removed, so exactly one footer exists after a stop and
		// restart.
		if (hasLoadMore()) {
			mListView.addFooterView(mFooter);
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mListView != null && mListView.getFooterViewsCount() > 0) { // remove footer before restarting view
			mListView.removeFooterView(mFooter);
		}
	}

	/**
	 * Loads the list from getUrl(). With loadMore false the contents are replaced; with true the
	 * next page is appended. The progress dialog shown here is dismissed in loadIntoUI on both
	 * success and failure.
	 */
	public void refresh(final boolean loadMore) {

		showProgressDialog(getLoadingMsg(), "Please wait...");
		// A fresh load empties the list and notifies the adapter first, so stale rows vanish while
		// the request runs. The placeholder, if any, becomes the first item.
		if (!loadMore) {
			itemList.clear();
			adapter.notifyDataSetChanged();
			if (getPlaceholderItem()!= null){
				itemList.add(getPlaceholderItem());
			}
		}

		AsyncInterface asyncInterface = new AsyncInterface() {
            private final ArrayList<T> parsed = new ArrayList<T>();

            @Override
            public NetworkResultSuccess parseResults(String results) {
                // blocking method that takes the raw results of an async URL call and parses them
                // into the item list. Returns a result marked as failed if parsing did not succeed.
                NetworkResultSuccess nrs = new NetworkResultSuccess();
                try {

                    // A body that is not an array, such as a single JSON object, is reported as a
                    // failure with the raw body in the message.
                    if(Utils.isJSONArray(results)){
						JSONArray jsonArray = new JSONArray(results);
						// Items are collected one at a time and moved into itemList on the UI
						// thread. If a later element fails to parse, the earlier ones are still moved.
						for(int i=0; i<jsonArray.length(); i ++ ){
							JSONObject jsonObject=jsonArray.getJSONObject(i);
							parsed.add(parseItemFromJSON(jsonObject));
						}
					}else{
						nrs.setSuccess(false);
						nrs.setErrorMsg("Received JSONObject instead of JSONArray: " + results);
						return nrs;
					}

                } catch (Exception e) {
					app.sendErrorMessage(c, e);
					e.printStackTrace();
					nrs.setSuccess(false);
					nrs.setErrorMsg(e.getMessage());
                    return nrs;
                }
                return nrs;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                // method that is called after parseResults returns on the UI thread -
                // guaranteed to run on the UI thread. Any additional post-processing
                // logic that needs to be done with the UI
                itemList.addAll(parsed);
                if (networkResultSuccess.isSuccess()) {
                    // Restores the scroll position saved by the Load more click.
                    if (loadMore) {
                        mListView.setSelectionFromTop(index, top);
                    }

                    // The sort covers the whole list, so appended pages are merged into the same
                    // order as earlier ones.
                    if (getComparator() != null && !itemList.isEmpty()) {
                        Collections.sort(itemList, getComparator());
                    }

                    adapter.notifyDataSetChanged();

                    if (shouldShowNoResultsScreen()) {
                        if (itemList.isEmpty()) {
                            mListView.setVisibility(View.GONE);
                            mNoResultsView.setVisibility(View.VISIBLE);
                            // Both messages are rendered as HTML, so they may carry markup.
                            mNoResultsMsg.setText(Html.fromHtml(getNoResultsMsg()));
                            mNoResultsInstructions.setText(Html.fromHtml(getNoResultsInstructions()));
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mNoResultsView.setVisibility(View.GONE);
                        }
                    }


                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                    Utils.showErrorMessage(c, "Error retrieving list", "Error message: " + networkResultSuccess.getErrorMsg(), false);
                }

            }
        };

		NetworkTask networkTask = new NetworkTask(c, getUrl(), asyncInterface);

		// start is the number of fetched items already held, the placeholder left out. For example,
		// after a first page of 20 items it is sent as "20".
		if(loadMore){
			HashMap<String,String> nameValuePairs = new HashMap<>();
			nameValuePairs.put("start", String.valueOf(itemList.size() - (getPlaceholderItem() != null ? 1 : 0)));
			networkTask.setNameValuePairs(nameValuePairs);
		}


		networkTask.execute(new Void[]{null});
	}

	/**
	 * Post operation upon loading of the activity.
	 */
	public void setup() {

	}

	protected T getPlaceholderItem(){
		return null;
	}

	/**
	 * Parse an item from json result of call to the LIST URL.
	 */
	public T parseItemFromJSON(JSONObject jsonObject) {
		// Gson maps JSON keys onto fields of getItemType() by name and ignores keys with no
		// matching field. Override this method for any other mapping.
		Gson gson = new Gson();
		T item = gson.fromJson(jsonObject.toString(), getItemType());

		return item;
	}

	/**
	 * If you do not wish to implement a list, just override this method to return null;
	 */
	protected abstract AdapterView.OnItemClickListener onListItemClick();

	protected abstract AdapterView.OnItemLongClickListener onLongItemClick();

	/**
	 * The URL to implement for this list.
	 */
	protected abstract String getUrl();

	/**
	 * The item type for this list. All items should be from a POJO whose member variables specifically align with the keys of the list URL return.
	 */
	protected abstract Class<T> getItemType();

	/**
	 * Returns the loading message to display in the progress dialog while initially loading.
	 */
	protected abstract String getLoadingMsg();

	/**
	 * A GenericArrayAdapter implementation with the data that is bound to the items.
	 */
	protected abstract GenericArrayAdapter getAdapter();

	public FruitTrackerApp getApp() {
		return this.app;
	}

	public ArrayList<T> getItemList() {
		return this.itemList;
	}

	public Context getContext() {
		return this.c;
	}

	public void setContext(Context c) {
		this.c = c;
	}

	/**
	 * Whether or not this list supports load more pagination.
	 */
	protected abstract boolean hasLoadMore();

	/**
	 * Whether to show the 'No results...' screen or not
	 */
	protected abstract boolean shouldShowNoResultsScreen();

	/**
	 * Content of 'No results...' screen.
	 */
	protected abstract String getNoResultsMsg();

	/**
	 * Instructions in of 'No results...' screen.
	 */
	protected abstract String getNoResultsInstructions();

	public Comparator<T> getComparator() {
		return comparator;
	}

	public void setComparator(Comparator<T> comparator) {
		this.comparator = comparator;
	}


}
