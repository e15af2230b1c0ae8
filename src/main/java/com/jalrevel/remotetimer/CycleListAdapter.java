/*
 * Shows a list of cycle-type strings, each set into a LayoutCycleType view from the
 * layout_cycle_type_list_adapter layout. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag, and add appends to the backing list and refreshes the view.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter for the list of cycle types
 */
public class CycleListAdapter extends BaseAdapter {
    private static final String TAG = "CycleListAdapter";

    private ArrayList<String> mCycleTypeList = null;

    private Context mContext = null;

    /**
     * Class constructor
     */
    public CycleListAdapter(Context context, ArrayList<String> cycleTypeList) {
        mContext = context;
        // The list is kept by reference, so the adapter and the caller share the same entries.
        mCycleTypeList = cycleTypeList;
    }

    /**
     * Method of adding a cycle type to the list
     */
    public void add(String cycleType) {
        mCycleTypeList.add(cycleType);
        // Tells the attached list view to redraw with the new entry.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCycleTypeList.size();
    }

    @Override
    public String getItem(int position) {
        return mCycleTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        // A row is inflated only when there is no recycled view; the holder in its tag saves a
        // findViewById on every later reuse.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With a null parent, the root's layout parameters from the XML are not applied.
            view = layoutInflater.inflate(R.layout.layout_cycle_type_list_adapter, null);

            viewHolder = new ViewHolder();
            viewHolder.mLayoutCycleType = (LayoutCycleType)view.findViewById(R.id.layout_cycle_type_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        setViewComponents(viewHolder, position);

        return view;
    }

    /**
     * Method of setting cycle type value to layout cycle type
     */
    private void setViewComponents(ViewHolder viewHolder, int position) {
        viewHolder.mLayoutCycleType.setCycleType(getItem(position));
    }

    /**
     * View holder
     */
    private class ViewHolder {
        public LayoutCycleType mLayoutCycleType = null;       // cycle type
    }
}
