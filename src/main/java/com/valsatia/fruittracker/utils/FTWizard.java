package com.valsatia.fruittracker.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valsatia.fruittracker.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base activity for multi-step forms. A subclass supplies getPageCount() and implements save().
 * After onCreate it calls addPage() once per page. The right button calls save() on the last page,
 * once every page validates.
 */
public abstract class FTWizard extends FTActivity {

    private String TAG = "FTWizard";

    private TabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private Pager pagerAdapter;
    private Button leftButton;
    private Button rightButton;
    private FTWizardPage[] pages;
    private ArrayList<Class<? extends FTWizardPage>> pageClasses;
    private JSONObject aSelectedEventNodes;
    private ArrayList<String> aSelectedFarmNodeIds;
    private ProgressBar progress;
    private CardView tabsContainer;
    private String eventId;

    //by default, farm nodes are required.
    private boolean farmNodesRequired = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Sized once from getPageCount(). Pages are registered later through addPage, so adding
        // more pages than this count overflows the array in instantiateItem.
        pages = new FTWizardPage[getPageCount()];
        pageClasses = new ArrayList<>();
        tabLayout = this.findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);
        leftButton = findViewById(R.id.left);
        rightButton = findViewById(R.id.right);
        progress = findViewById(R.id.progress);
        tabsContainer = findViewById(R.id.tabsContainer);

        viewPager.setWrapContentHeight(wrapPagerHeight());
        viewPager.setSwipeEnabled(swipeEnabled());

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(viewPager.getCurrentItem() - 1);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page every page is validated before save. On other pages only the
                // current one is validated, and only when validateOnPageExit() returns true.
                if (isOnLastPage()) {
                    if (arePagesValid()) {
                        save();
                    }
                } else {
                    if (validateOnPageExit()) {
                        boolean isValid = pages[viewPager.getCurrentItem()].validate();
                        if (isValid) {
                            changePage(viewPager.getCurrentItem() + 1);
                        }
                    } else {
                        changePage(viewPager.getCurrentItem() + 1);
                    }

                }
            }
        });

        //setup the viewPager
        pagerAdapter = new Pager(getSupportFragmentManager(), pageClasses.size());

        //allow the viewpager and tablayout to react to user swipes
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Kept in a field so triggerFirstPageSelected can call it directly.
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateUI();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        };
        viewPager.addOnPageChangeListener(onPageChangeListener);

        //assign the pageradpater to the viewPager. This calls getItem() on the pageradapter
        viewPager.setAdapter(pagerAdapter);

        /*
        The page count of the individual wizard is used as the offscreen page limit
        so that the pagerAdapter keeps all pages instantiated.
         */
        viewPager.setOffscreenPageLimit(getPageCount() - 1);

        // Tab taps go through changePage, so the current page can veto them just as it can veto
        // the buttons.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changePage(tab.getPosition());
                if (viewPager.getCurrentItem() != tab.getPosition()) {
                    tabLayout.getTabAt(viewPager.getCurrentItem()).select();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        FTWizard.this.updateUI();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * Runs the selection handler as if page 0 had been selected. This only refreshes progress and
     * buttons; the pager position is unchanged.
     */
    public void triggerFirstPageSelected() {
        onPageChangeListener.onPageSelected(0);
    }

    public FruitTrackerApp getApp() {
        return app;
    }

    public int getLayoutId() {
        return R.layout.wizard_pager;
    }

    //change page once the current page allows it.
    public void changePage(final int indexOfRequestedPage) {

        // A request for the page already showing is ignored. Otherwise the current page decides
        // through onPageChangeRequested, and the change happens only when it calls execute(),
        // which may be later or never.
        if (viewPager.getCurrentItem() != indexOfRequestedPage) {
            FTWizardPage currentPage = pages[viewPager.getCurrentItem()];
            currentPage.onPageChangeRequested(indexOfRequestedPage, new ExecutePageChange() {
                @Override
                public void execute() {
                    viewPager.setCurrentItem(indexOfRequestedPage, true);
                    tabLayout.setScrollPosition(indexOfRequestedPage, 0f, true);
                    updateUI();
                }
            });
        }
    }

    public boolean swipeEnabled() {
        return false;
    }

    public String getSaveString() {
        return getString(R.string.save);
    }

    @Override
    public void onBackPressed() {
        // Back also goes through changePage, so a page that refuses a change also blocks stepping
        // back. The activity finishes only from the first page.
        if (viewPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            changePage(viewPager.getCurrentItem() - 1);
        }
    }

    public abstract void save();

    //the event farm nodes selected for this wizard
    public ArrayList<String> getSelectedEventFarmNodeIds() {
        return aSelectedFarmNodeIds;
    }

    public void setSelectedEventFarmNodeIds(ArrayList<String> aSelectedFarmNodeIds) {
        this.aSelectedFarmNodeIds = aSelectedFarmNodeIds;
    }

    public JSONObject getSelectedEventNodes() {
        return aSelectedEventNodes;
    }

    public void setSelectedEventNodes(JSONObject aSelectedEventNodes) {
        this.aSelectedEventNodes = aSelectedEventNodes;
    }

    /**
     * Progress is 1-based: with 4 pages added, the first page shows 1 of 4 and the last shows 4 of
     * 4.
     */
    private void updateProgress() {
        progress.setMax(pageClasses.size());
        progress.setProgress(viewPager.getCurrentItem() + 1);
    }

    private void updateUI() {

        updateProgress();

        // When the bottom buttons are hidden through setBottomButtonsEnabled, their labels and
        // icons are left untouched.
        if (findViewById(R.id.navigation).getVisibility() == View.VISIBLE) {
            if (isOnLastPage()) {
                rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_grey600_24dp, 0);
                // An empty label means the buttons were switched to icon-only earlier, and the
                // label is not restored afterwards.
                if (!rightButton.getText().equals(""))
                    rightButton.setText(getSaveString());
            } else {
                rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                if (!rightButton.getText().equals(""))
                    rightButton.setText(R.string.next);
            }
            //set visibility of left button depending on which page user is on.
            leftButton.setVisibility(viewPager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
            // Posted so line counts are read after layout. If either label wraps or either is
            // already empty, both are cleared so the pair stays consistent as icon-only buttons.
            Runnable clearOverflowingButtons = new Runnable() {
                @Override
                public void run() {
                    if (rightButton.getLineCount() > 1 || leftButton.getLineCount() > 1 || rightButton.getText().equals("") || leftButton.getText().equals("")) {
                        rightButton.setText("");
                        leftButton.setText("");
                    }
                }
            };

            rightButton.post(clearOverflowingButtons);
            leftButton.post(clearOverflowingButtons);
        }
    }

    //overridable in child wizards to require validation of a page at index
    //before allowing user to leave that page. return true to enable.
    public boolean validateOnPageExit() {
        return false;
    }

    //optional function for activities extending wizard... use to get
    //current page data or data from any page by index
    public JSONObject getDataFromPage(int pageIndex) {
        // pageIndex must be within the page count. An uninstantiated page, or a page returning
        // null data, yields an empty object, never null.
        FTWizardPage ftWizardPage = pages[pageIndex];
        JSONObject pageData = ftWizardPage != null ? ftWizardPage.getData() : null;
        return pageData == null ? new JSONObject() : pageData;
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    //override in subclasses for change in last page position
    public boolean isOnLastPage() {
        // Uses the number of pages added, not getPageCount(). Before any addPage this is -1, so no
        // page counts as last.
        return viewPager.getCurrentItem() == pageClasses.size() - 1;
    }

    //override in subclassing activity to wrap the pager's height to its content
    public boolean wrapPagerHeight() {
        return false;
    }

    //get the definition of a specific page
    public FTWizardPage getPage(int position) {
        return pages[position];
    }

    //returns wizard data without org, user or event ids
    public JSONObject getWizardData() {
        return getWizardData(false, false, false);
    }

    /*
    Build and return a JSON object from the data
    of each instantiated FTWizardPage
    */
    public JSONObject getWizardData(boolean addOrgID, boolean addUserID, boolean addEventID) {
        // Pages are merged in index order. Every entry of pages must be instantiated, since
        // getData() is called on each one.
        JSONObject data = new JSONObject();

        for (FTWizardPage page : pages) {
            data = Utils.appendToJSONObject(data, page.getData());
        }
        // ID keys are written after the page data, so JSONObject.put replaces any same-named key
        // from a page. event_id is skipped when the id is null or empty. A failure here is only
        // printed, and the data built so far is returned.
        try {
            if (addOrgID)
                data.put("org_id", app.getCurrentOrgId());
            if (addUserID)
                data.put("usr_id", app.getCurrentUserId());
            if (addEventID && !TextUtils.isEmpty(getEventId()))
                data.put("event_id", getEventId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    //Validate all wizard pages - return true only if all pages report valid.
    public boolean arePagesValid() {
        // There is no early exit, so validate() runs on every page even after one fails. Every
        // page must already be instantiated.
        boolean isValid = true;
        for (FTWizardPage page : pages) {
            if (!page.validate()) {
                isValid = false;
            }
        }
        return isValid;
    }

    /*
    Add a page to the wizard.
    */
    public void addPage(Class<? extends FTWizardPage> pageClass, String title) { //reminder: pageClasses is the CLASS variables to instantiate in pagerAdapter getItem()
        // The tab, the page class and the adapter count must all be updated before
        // notifyDataSetChanged, so the pager only asks for indexes that exist.
        tabLayout.addTab(tabLayout.newTab().setText(title));
        pageClasses.add(pageClass);
        pagerAdapter.tabCount = pageClasses.size();
        pagerAdapter.notifyDataSetChanged();
        FTWizard.this.updateUI();
    }

    public abstract int getPageCount();

    public class Pager extends FragmentStatePagerAdapter {

        int tabCount;

        public Pager(FragmentManager fragmentManager, int tabCount) {
            super(fragmentManager);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            //region getItem
            //Here is where the FTWizardPage class is instantiated
            Fragment fragment = null;
            try {
                // Page classes need a public no-argument constructor. If instantiation throws, the
                // error is only printed and null is returned.
                fragment = pageClasses.get(position).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
            //endregion
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // The cast requires every added class to extend FTWizardPage. super may return a
            // fragment restored from saved state, so the wizard reference and the pages slot are
            // set here rather than in getItem.
            FTWizardPage page = (FTWizardPage) super.instantiateItem(container, position);
            page.setWizard(FTWizard.this);

            // Store the page in a strong reference array, which we will use to access the data in each FTWizardPage.
            pages[position] = page;

            return page;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /*
        By default, pagers are optimized to reuse views.
        Override this function to get the wizard to update all fragments using notifyDatasetChanged
        Returning this constant ensures that this will occur.
        */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    //override to indicate the farm node select type
    //for the current wizard.
    public String farmnodeSelectType() {
        return null;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public boolean areFarmNodesRequired() {
        return farmNodesRequired;
    }

    public void setFarmNodesRequired(boolean farmNodesRequired) {
        this.farmNodesRequired = farmNodesRequired;
    }

    public void setTabsEnabled(boolean enabled) {
        tabsContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    //set the top margin of the pager relative to it's containing layout.
    public void setTopMargin(int topMargin) {

        // Replaces rootView's existing layout params with FrameLayout ones, so rootView's parent
        // must be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, topMargin, 0, 0);
        findViewById(R.id.rootView).setLayoutParams(layoutParams);
    }

    public void setBottomButtonsEnabled(boolean enabled) {
        findViewById(R.id.navigation).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public long getPreSelectStartTs() {
        // Without the extra, this defaults to the current time in whole seconds, so callers should
        // pass seconds as well.
        return getIntent().getLongExtra("PRE_SELECT_START_TS", System.currentTimeMillis() / 1000);
    }

    public String getPreSelectFarmNodeID() {
        return getIntent().getStringExtra("PRE_SELECT_FARM_NODE_ID");
    }

    public String getPreSelectActivityID() {
        return getIntent().getStringExtra("PRE_SELECT_ACTIVITY_ID");
    }

    public String getPreSelectEventID() {
        return getIntent().getStringExtra("PRE_SELECT_EVENT_ID");
    }

    public String getPreSelectCategoryID() {
        return getIntent().getStringExtra("PRE_SELECT_CATEGORY_ID");
    }

    public ArrayList<String> getPreSelectEquipIDs() {
        return getIntent().getStringArrayListExtra("PRE_SELECT_EQUIP_IDS");
    }

    public String getPreSelectWorkcrewID() {
        return getIntent().getStringExtra("PRE_SELECT_WORKCREW_ID");
    }

    public boolean getPreSelectIsPiecework() {
        return getIntent().getBooleanExtra("PRE_SELECT_IS_PIECEWORK", false);
    }

    public ArrayList<String> getPreSelectEmployeeIDs() {
        // Never returns null, unlike getPreSelectEquipIDs, which returns null when its extra is
        // absent.
        ArrayList<String> personIds = getIntent().getStringArrayListExtra("PRE_SELECT_EMPLOYEE_IDS");
        if (personIds == null) {
            personIds = new ArrayList<>();
        }
        return personIds;
    }

}
