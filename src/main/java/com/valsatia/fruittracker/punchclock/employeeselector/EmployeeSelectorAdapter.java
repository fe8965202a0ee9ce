/*
 * Lists cached employees and workcrews from a Realm result, with a checkbox on each employee row,
 * and tracks the checked ids in a list supplied by the caller. Each row shows a title, an optional
 * subtitle and the state of the most recent work log: open today, open since an earlier day, or
 * closed or absent. Checking a workcrew adds all of its members' ids, while checking an employee
 * toggles that one id. The static row-filling method is shared with the badge scanner's list,
 * which passes no row view.
 */
package com.valsatia.fruittracker.punchclock.employeeselector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.models.CachedEmployee;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.utils.Utils;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONObject;

public class EmployeeSelectorAdapter extends RealmBaseAdapter<CachedEmployee> implements ListAdapter, CompoundButton.OnCheckedChangeListener, Filterable {

    private Context c;
    /**
     * Shared by reference with EmployeeSelector and null until setSelectedIds is called, so
     * getView depends on that call having happened.
     */
    private ArrayList<String> selectedIds;

    public EmployeeSelectorAdapter(Context context, RealmResults<CachedEmployee> realmResults) {
        super(realmResults);
        c = context;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Create a new view
        ViewHolder holder;
        // Views and their lookups are created once per row view and stored as its tag, and
        // recycled rows reuse that holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.punchclock_employee_selector_cell, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.subtitleLayout = convertView.findViewById(R.id.subtitleLayout);
            holder.subtitleIcon = convertView.findViewById(R.id.subtitle_icon);
            holder.subtitle = convertView.findViewById(R.id.subtitle);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            holder.time = convertView.findViewById(R.id.time);
            holder.statusIndicator = convertView.findViewById(R.id.status_indicator);
            holder.statusIndicatorContainer = convertView.findViewById(R.id.status_indicator_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CachedEmployee employee = getItem(position);
        boolean isWorkcrew = employee.getType().equals("workcrew");

        //Sets up checkbox
        holder.checkBox.setOnCheckedChangeListener(null);
        // The listener was cleared just above, so restoring a recycled row's state here does not
        // reach onCheckedChanged and toggle an id; it is reattached only after both tags are set.
        holder.checkBox.setChecked(selectedIds.contains(employee.getContactId()));
        // Workcrew boxes carry the workcrew id and employee boxes the contact id, and
        // onCheckedChanged uses the KEY_TYPE tag to tell which kind it has.
        holder.checkBox.setTag(R.id.KEY_ID, isWorkcrew ? employee.getWorkcrewId() : employee.getContactId());
        holder.checkBox.setTag(R.id.KEY_TYPE, employee.getType());
        holder.checkBox.setOnCheckedChangeListener(EmployeeSelectorAdapter.this);
        // INVISIBLE keeps the box's space in the row, and the row click in EmployeeSelector can
        // still toggle it.
        holder.checkBox.setVisibility(isWorkcrew ? View.INVISIBLE : View.VISIBLE);

        setEmployeeInView(c, employee, convertView, holder);
        return convertView;
    }

    public static void setEmployeeInView(Context c, CachedEmployee employee, View view, ViewHolder holder) {
        holder.title.setText(employee.getTitle());

        boolean isPiecework = false;
        JSONObject recentWorkLog = employee.getRecentWorkLog();
        if (recentWorkLog != null) {
            // A missing is_piecework value defaults to 0, which counts as not piecework.
            isPiecework = recentWorkLog.optInt("is_piecework", 0) == 1;
            // A log counts as clocked out when end_ts is present and non-empty.
            boolean isClockedOut = !TextUtils.isEmpty(Utils.getJsonSafe(recentWorkLog, "end_ts"));
            // start_ts is read as seconds and multiplied by 1000 to get the milliseconds
            // DateUtils.isToday expects; 60 becomes 60000.
            boolean isToday = DateUtils.isToday(recentWorkLog.optLong("start_ts")*1000L);

            // Three states: an open log from today shows the start time in the active color, an
            // open log from an earlier day shows the time and date in the warning color, and a
            // closed log hides the time.
            if(!isClockedOut && isToday) {
                holder.statusIndicator.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.indicator_active));
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(Utils.getJsonSafe(recentWorkLog, "formatted_start_time"));
                holder.time.setTextColor(ContextCompat.getColor(c, R.color.indicator_active));
            } else if(!isClockedOut && !isToday) {
                holder.statusIndicator.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.indicator_warn));
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setTextColor(ContextCompat.getColor(c, R.color.colorWarn));

                String timeText = Utils.getJsonSafe(recentWorkLog, "formatted_start_time");
                String dateText = Utils.getJsonSafe(recentWorkLog, "formatted_start_date");

                // The time and date are split onto two lines, with the date in bold.
                holder.time.setText(Html.fromHtml(timeText + "<br><b>" + dateText + "</b>"));
            } else {
                holder.statusIndicator.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.indicator_inactive));
                holder.time.setVisibility(View.GONE);
            }
        } else {
            // An employee with no recent work log is shown the same way as one who is clocked out.
            holder.statusIndicator.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.indicator_inactive));
            holder.time.setVisibility(View.GONE);
        }

        //sets up subtitle line
        if(!TextUtils.isEmpty(employee.getSubtitle())) {
            holder.subtitleLayout.setVisibility(View.VISIBLE);
            holder.subtitle.setText(employee.getSubtitle());
            // The piecework icon shows only when there is a subtitle, and it follows the most
            // recent work log.
            holder.subtitleIcon.setVisibility(isPiecework ? View.VISIBLE : View.GONE);
        } else {
            holder.subtitleLayout.setVisibility(View.GONE);
        }

        //workcrew rows hide the status indicator and get a plain background
        if(view != null) {
            // The scanner's rows pass a null view, so only this adapter's rows get this styling.
            boolean isWorkcrew = employee.getType().equals("workcrew");
            if(isWorkcrew) {
                holder.statusIndicatorContainer.setVisibility(View.GONE);
                view.setBackgroundColor(ContextCompat.getColor(c, R.color.empty_state));
            } else {
                holder.statusIndicatorContainer.setVisibility(View.VISIBLE);
                TypedValue outValue = new TypedValue();
                // Resolves the theme's selectable background so an employee row drops the flat
                // color left by a recycled workcrew row.
                c.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                view.setBackgroundResource(outValue.resourceId);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Both tags were set in getView before the listener was attached.
        String type = (String) compoundButton.getTag(R.id.KEY_TYPE);
        String idTag = (String) compoundButton.getTag(R.id.KEY_ID);
        //when a checkbox of a workcrew is changed we add the employees in that workcrew too
        if(type.equals("workcrew")) {
            // Changing a workcrew box in either direction only adds its members; no ids are ever
            // removed here.
            for(String employeeId : DAO.getWorkcrewEmployeeIds(idTag)) {
                if (!selectedIds.contains(employeeId)) {
                    //add employees
                    selectedIds.add(employeeId);
                }
            }
        } else {
            // The toggle follows list membership, not the new checked state: if id 7 is already
            // present it is removed, otherwise it is added.
            if(selectedIds.contains(idTag)) {
                //remove the employee
                selectedIds.remove(idTag);
            } else {
                //add the employee
                selectedIds.add(idTag);
            }
        }
        // Redraws every row so the boxes match selectedIds, for example the members of a workcrew
        // just added.
        notifyDataSetChanged();
    }

    @Override
    public android.widget.Filter getFilter() {
        return new android.widget.Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on a worker thread and only returns empty results; the
                // actual DAO query runs in publishResults on the main thread.
                return new FilterResults();
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null constraint reloads the full list, while an empty string still goes
                // through the filtered query.
                if(constraint != null) {
                    updateData(DAO.getEmployeesFiltered(true, String.valueOf(constraint)));
                } else {
                    updateData(DAO.getEmployees(true));
                }
            }
        };
    }

    public ArrayList<String> getSelectedIds() {
        // Returns the live list, and EmployeeSelector changes it in place.
        return selectedIds;
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        // Keeps the reference passed in, so later changes made by the caller are seen here as
        // well.
        this.selectedIds = selectedIds;
    }

    /**
     * Holds the row's view lookups; the badge scanner also builds one by hand for its own rows.
     */
    static class ViewHolder {
        TextView title;
        TextView subtitle;
        LinearLayout subtitleLayout;
        CheckBox checkBox;
        TextView time;
        ImageView statusIndicator;
        LinearLayout statusIndicatorContainer;
        ImageView subtitleIcon;
    }
}
