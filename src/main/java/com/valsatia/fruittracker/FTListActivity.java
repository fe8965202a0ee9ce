/*
 * Loads a JSON array from a URL, turns each element into an object of the configured type with
 * Gson, and shows the objects in a ListView through an adapter the subclass supplies. onCreate
 * sets the layout and calls the subclass's setUp() to fill in the configuration: adapter, url,
 * item type, flags and messages. It then wires the list and the optional Load More footer and
 * starts the first refresh. Each refresh() shows a progress dialog and runs a NetworkTask:
 * parseResults collects the items, and loadIntoUI appends them to the shared itemList, sorts it,
 * notifies the adapter and switches the no-results view on or off.
 */
package com.valsatia.fruittracker;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Generic List Activity with basic setup and generic refresh capabilities. Subclasses will need perform any
 * setup for displaying the list in a particular manner and implement the onListItemClick for processing the
 * user select list item.
 *
 */
public abstract class FTListActivity<T> extends AppCompatActivity {
    private FruitTrackerApp app;
    /**
     * Defaults to the activity itself and is the context passed to NetworkTask, the progress
     * dialogs and error reporting, so setContext changes all of them.
     */
    private Context context = this;

    //state saving items for pagination
    private int index;
    /**
     * index and top hold the first visible position and that row's pixel offset, captured when
     * Load More is pressed and restored after the next page is appended, so the list does not
     * jump.
     */
    private int top;
    private Button mBtnLoadMore;
    private View mFooter;
    private ListView mListView;

    private ProgressDialog progressDialog;
    /**
     * Created in onCreate before setUp() runs, so a subclass can build its adapter over it;
     * notifyDataSetChanged only shows the appends if the adapter wraps this same list.
     */
    private ArrayList<T> itemList;
    /**
     * Must be set in setUp(): onCreate attaches it and refresh notifies it with no null check.
     */
    private ArrayAdapter<T> adapter;
    private boolean hasLoadMore;
    private String url;

    private String noResultsMsg;
    private String noResultsInstructions;
    private String loadingMsg;
    private boolean showNoResultsScreen;
    /**
     * Read by setContentView before setUp() runs, so a different layout has to be set before
     * onCreate; the layout must contain android.R.id.list.
     */
    private int layoutViewResId = R.layout.general_list_view;
    private RelativeLayout mNoResultsView;
    private TextView mNoResultsMsg;
    private TextView mNoResultsInstructions;
    /**
     * Optional; when set, the whole list, including any placeholder, is re-sorted after every
     * successful load.
     */
    private Comparator<T> comparator;
    /**
     * Gson target class for every JSON element; set it with setType before the first response is
     * parsed.
     */
    private Class<T> listItemType;


    public void setType(Class<T> listItemType) {
        this.listItemType = listItemType;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutViewResId);
        this.app = (FruitTrackerApp) getApplicationContext();

        itemList = new ArrayList<T>();
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setVisibility(View.VISIBLE);

        //set list item listeners
        mListView.setOnItemClickListener(onListItemClick());
        // The default onLongItemClick returns null, which leaves the list with no long-click
        // listener.
        mListView.setOnItemLongClickListener(onLongItemClick());
        // setUp() must fill in adapter, url, type and flags here, because hasLoadMore and
        // showNoResultsScreen are read right after it returns.
        setUp();
        if (hasLoadMore) {
            mFooter = getLayoutInflater().inflate(R.layout.loadmore_footer, null);
            // The footer is added before setAdapter below, which older Android versions require.
            mListView.addFooterView(mFooter);
            mBtnLoadMore = (Button) mFooter.findViewById(R.id.loadMoreButton);
            mBtnLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //keep the current view position
                    index = mListView.getFirstVisiblePosition();
                    // With no visible rows getChildAt(0) is null, so the offset falls back to 0.
                    top = (mListView.getChildAt(0) == null) ? 0 : mListView.getChildAt(0).getTop();
                    refresh(true);
                }
            });
        }
        mListView.setAdapter(adapter);


        // The no-results views are looked up only here, and loadIntoUI uses them only under the
        // same flag, so the flag should not be turned on after onCreate.
        if (showNoResultsScreen) {
            mNoResultsView = (RelativeLayout) findViewById(R.id.noResultsView);
            mNoResultsMsg = (TextView) findViewById(R.id.noResults);
            mNoResultsInstructions = (TextView) findViewById(R.id.noResultsInstr);
            mNoResultsView.setVisibility(View.GONE);
        }
        refresh(false);
    }

    @Override
    protected void onRestart() {
        // Reloads from the first page and re-adds the footer that onStop removed, so there is one
        // footer after each stop and restart.
        refresh(false);
        if (hasLoadMore) {
            mListView.addFooterView(mFooter);
        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skips removal when there is no list or no footer, as when hasLoadMore is false.
        if (mListView != null && mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooter);
        }
    }

    /**
     * Refresh the list results and display them in the list view.
     *
     * @param isLoadMore determines if we are loading more item or starting over for the first was entries.
     */
    public void refresh(final boolean isLoadMore) {

        // showProgressDialog reuses a dialog that is already showing, so repeated refreshes do not
        // stack dialogs.
        showProgressDialog(loadingMsg, getString(R.string.please_wait));
        if (!isLoadMore) {
            // A fresh load empties the list and notifies at once so old rows disappear before the
            // response arrives; the placeholder, if any, becomes the first entry again.
            itemList.clear();
            adapter.notifyDataSetChanged(); // starting over so clear the list.
            if (getPlaceholderItem() != null) {
                itemList.add(getPlaceholderItem());
            }
        }

        // Belongs to this one request: items reach itemList only through loadIntoUI and only on
        // success, so an exception partway through the array discards the elements already parsed.
        final ArrayList<T> parsedItems = new ArrayList<T>();
        NetworkTask networkTask = new NetworkTask(context, url, new AsyncInterface() {

            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess resultSuccess = new NetworkResultSuccess();
                try {
                    // Any response that is not an array, such as an error object, becomes a
                    // failure that carries the raw body in its message.
                    if (!Utils.isJSONArray(result)) {
                        resultSuccess.setSuccess(false);
                        resultSuccess.setErrorMsg("Received JSONObject instead of JSONArray: " + result);
                        return resultSuccess;
                    }
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject rec = jsonArray.getJSONObject(i);
                        // Each element is re-serialized to a string and mapped to listItemType.
                        T item = new Gson().fromJson(rec.toString(), FTListActivity.this.listItemType);
                        // Parsed items are collected here and appended on the UI thread. A fresh
                        // load relies on the clear at the start of refresh(); a load more appends
                        // to what is already shown.
                        parsedItems.add(item);
                    }
                } catch (Exception e) {
                    // The exception is reported through the app, then turned into a failure result
                    // whose message loadIntoUI shows to the user.
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    resultSuccess.setSuccess(false);
                    resultSuccess.setErrorMsg(e.getMessage());
                    return resultSuccess;
                }
                return resultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {

                if (networkResultSuccess.isSuccess()) {
                    itemList.addAll(parsedItems);
                    if (isLoadMore) {
                        //keep the current view position
                        mListView.setSelectionFromTop(index, top);
                    }

                    if (getComparator() != null && !itemList.isEmpty()) {
                        // Sorting after the append means a new page's items mix with the earlier
                        // ones in comparator order rather than staying at the end.
                        Collections.sort(itemList, getComparator());
                    }
                    adapter.notifyDataSetChanged();

                    if (showNoResultsScreen) {
                        // Show "no results" message if applicable
                        if (itemList.isEmpty()) {
                            mListView.setVisibility(View.GONE);
                            mNoResultsView.setVisibility(View.VISIBLE);
                            // Html.fromHtml lets these messages carry simple markup.
                            mNoResultsMsg.setText(Html.fromHtml(noResultsMsg));
                            mNoResultsInstructions.setText(Html.fromHtml(noResultsInstructions));
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mNoResultsView.setVisibility(View.GONE);
                        }
                    }
                    dismissProgressDialog();
                } else {
                    // On failure itemList is left as it is; for a fresh load that means empty, or
                    // holding only the placeholder.
                    dismissProgressDialog();
                    Utils.showErrorMessage(context, getString(R.string.err_retriev_list),
                            "Error message: " + networkResultSuccess.getErrorMsg(), false);
                }


            }
        });
        // Load More sends a start offset equal to the number of real items already loaded; fresh
        // loads send none.
        if (isLoadMore) {
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            if (getPlaceholderItem() != null) {
                // For example, a placeholder plus 20 fetched items gives size 21 and start=20, the
                // same offset as 20 items with no placeholder.
                nameValuePairs.put("start", String.valueOf(itemList.size() - 1));//subtract the placeholder item
            } else {
                nameValuePairs.put("start", String.valueOf(itemList.size()));
            }

            networkTask.setNameValuePairs(nameValuePairs);
        }
        networkTask.execute((Void) null);
    }

    protected abstract AdapterView.OnItemClickListener onListItemClick();

    protected AdapterView.OnItemLongClickListener onLongItemClick() {
        return null;
    }

    /**
     * Initializes the list screen.
     */
    protected abstract void setUp();

    /**
     * Default null; a non-null value is inserted on every fresh load and left out of the start
     * offset.
     */
    protected T getPlaceholderItem() {
        return null;
    }

    public FruitTrackerApp getApp() {
        return app;
    }

    /**
     * Unlike showProgressDialog, an empty title or message keeps the current text; if no dialog is
     * showing, a new one is opened with the given values.
     */
    public void updateProgressDialog(String title, String msg) {

        if (progressDialog != null && progressDialog.isShowing()) {

            if (!TextUtils.isEmpty(title)) {
                progressDialog.setTitle(title);
            }
            if (!TextUtils.isEmpty(msg)) {
                progressDialog.setMessage(msg);
            }
        } else {
            showProgressDialog(title, msg);
        }


    }


    /**
     * Overwrites both title and message when a dialog is already showing; otherwise opens a new
     * one and keeps it for later updates and dismissal.
     */
    public void showProgressDialog(String title, String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        } else {
            progressDialog = ProgressDialog.show(context, title, msg);
        }
    }

    public void dismissProgressDialog() {

        // Skips dismissal while the activity is finishing or destroyed.
        if (progressDialog != null && progressDialog.isShowing()
                && !isFinishing() && !isDestroyed()) {

            progressDialog.dismiss();

        }
    }

    public ListView getListView() {
        return mListView;
    }

    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }

    public ArrayList<T> getItemList() {
        return itemList;
    }

    /**
     * refresh appends to whichever list is set here; the adapter displays it only if it was built
     * over the same list.
     */
    public void setItemList(ArrayList<T> itemList) {
        this.itemList = itemList;
    }

    public Context getxContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ArrayAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(ArrayAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public boolean isHasLoadMore() {
        return hasLoadMore;
    }

    /**
     * Read in onCreate right after setUp() and again in onRestart, so it should be set in setUp().
     */
    public void setHasLoadMore(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNoResultsMsg() {
        return noResultsMsg;
    }

    public void setNoResultsMsg(String noResultsMsg) {
        this.noResultsMsg = noResultsMsg;
    }

    public String getNoResultsInstructions() {
        return noResultsInstructions;
    }

    public void setNoResultsInstructions(String noResultsInstructions) {
        this.noResultsInstructions = noResultsInstructions;
    }

    public String getLoadingMsg() {
        return loadingMsg;
    }

    public void setLoadingMsg(String loadingMsg) {
        this.loadingMsg = loadingMsg;
    }

    public boolean isShowNoResultsScreen() {
        return showNoResultsScreen;
    }

    public void setShowNoResultsScreen(boolean showNoResultsScreen) {
        this.showNoResultsScreen = showNoResultsScreen;
    }

    public int getLayoutViewResId() {
        return layoutViewResId;
    }

    public void setLayoutViewResId(int layoutViewResId) {
        this.layoutViewResId = layoutViewResId;
    }

    public RelativeLayout getmNoResultsView() {
        return mNoResultsView;
    }

    public void setmNoResultsView(RelativeLayout mNoResultsView) {
        this.mNoResultsView = mNoResultsView;
    }

    public TextView getmNoResultsMsg() {
        return mNoResultsMsg;
    }

    public void setmNoResultsMsg(TextView mNoResultsMsg) {
        this.mNoResultsMsg = mNoResultsMsg;
    }

    public TextView getmNoResultsInstructions() {
        return mNoResultsInstructions;
    }

    public void setmNoResultsInstructions(TextView mNoResultsInstructions) {
        this.mNoResultsInstructions = mNoResultsInstructions;
    }

    public Comparator<T> getComparator() {
        return comparator;
    }

    /**
     * A null comparator skips sorting, so items keep the order they arrived in.
     */
    public void setComparator(Comparator<T> comparator) {
        this.comparator = comparator;
    }
}
