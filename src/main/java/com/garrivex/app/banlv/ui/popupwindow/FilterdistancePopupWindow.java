/*
 * Bottom popup offering three hotel sort orders to a HotelListActivity. Each row works like a
 * radio option: a click checks its own box and unchecks the other two, writes a sort key into the
 * activity's data, sets the shown label, reloads the list, and closes the popup.
 */
package com.garrivex.app.banlv.ui.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.HotelListActivity;

public class FilterdistancePopupWindow extends BottomPushPopupWindow<HotelListActivity> {
    public FilterdistancePopupWindow(Context context, HotelListActivity hotelListActivity) {
        super(context, hotelListActivity);
    }

    @Override
    protected View generateCustomView(final HotelListActivity hotelListActivity) {
        View root = View.inflate(context, R.layout.view_filter_popup, null);
        View  filterView1=root.findViewById(R.id.filter_view1);
        View  filterView2=root.findViewById(R.id.filter_view2);
        View  filterView3=root.findViewById(R.id.filter_view3);
        final CheckBox checkBox1 = root.findViewById(R.id.seclect_checkbox1);
        final CheckBox checkBox2 = root.findViewById(R.id.seclect_checkbox2);
        final CheckBox checkBox3 = root.findViewById(R.id.seclect_checkbox3);
        // When the view is built, only the first box is checked. No sort key is written and no
        // reload is requested until a row is clicked.
        checkBox1.setChecked(true);

        filterView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                hotelListActivity.getmData().sorttype = "ascdistance";
                hotelListActivity.setSortType("距离最近");
                    // The sort key is written before this call, so the reload uses the newly
                    // chosen order. All three rows pass the same arguments.
                    hotelListActivity.getHotelListDatas(1,10,0);
                // Dismissed only after the reload request, so the popup also closes on each click
                // of the option that is already selected.
                dismiss();
            }
        });

        filterView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(false);
                checkBox3.setChecked(false);
                checkBox2.setChecked(true);

                hotelListActivity.getmData().sorttype = "ascprice";
                hotelListActivity.setSortType("价格由低到高");
                hotelListActivity.getHotelListDatas(1,10,0);
                dismiss();
            }
        });

        filterView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox3.setChecked(true);
                hotelListActivity.getmData().sorttype = "descprice";
                hotelListActivity.setSortType("价格由高到低");
                hotelListActivity.getHotelListDatas(1,10,0);
                dismiss();
            }
        });

        return root;
    }
}
