package io.realm;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Stand-in for Realm's list adapter base (see Realm): shows a list of rows until it is given
 * another.
 */
public abstract class RealmBaseAdapter<T extends RealmObject> extends BaseAdapter {
    protected List<T> adapterData;

    public RealmBaseAdapter(List<T> data) {
        this.adapterData = data;
    }

    @Override
    public int getCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Override
    public T getItem(int position) {
        return adapterData == null ? null : adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(List<T> data) {
        this.adapterData = data;
        notifyDataSetChanged();
    }
}
