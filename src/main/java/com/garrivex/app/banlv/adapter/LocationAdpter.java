/*
 * Shows position search results mixed with section header rows in one list. The layout for each
 * item is chosen by its type field. A tapped place row is handed to
 * SearchPositionActivity.selectPosition; header rows have no click handler.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SearchPositionActivity;
import com.garrivex.app.banlv.bean.LocationData;

import java.util.ArrayList;

public class LocationAdpter extends BaseAdapter {

    private SearchPositionActivity mActivity;
    private ArrayList<LocationData> mDatas;

    public LocationAdpter(SearchPositionActivity searchPositionActivity,ArrayList<LocationData> mDatas) {

        this.mActivity = searchPositionActivity;
        this.mDatas = mDatas;
    }

    /**
     * getViewTypeCount returns 2, so every item's type must be 0 or 1 for ListView to accept it.
     */
    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LocationData locationData = mDatas.get(position);
        // Each call inflates a fresh view and ignores convertView, so rows are never recycled,
        // whatever their type.
        View view = null;

        // Type 1 renders a header that shows only the name; any other type renders a selectable
        // place row.
        if (getItemViewType(position) == 1) {
            view = View.inflate(mActivity, R.layout.view_location_type_item, null);
            TextView typeTv = view.findViewById(R.id.type_tv);
            typeTv.setText(locationData.name);
        } else {
            view = View.inflate(mActivity, R.layout.view_location_item, null);
            TextView NameTv = view.findViewById(R.id.name_tv);
            TextView DistrictTv = view.findViewById(R.id.district_tv);
            NameTv.setText(locationData.name);
            // The address is preferred; when it is null or empty, the second line shows city and
            // district joined with no separator.
            if(locationData.addr!=null&&!locationData.addr.equals("")) {
                DistrictTv.setText(locationData.addr);
            }else{
                DistrictTv.setText(locationData.city+locationData.district);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.selectPosition(locationData);
                }
            });
        }


        return view;
    }
}
