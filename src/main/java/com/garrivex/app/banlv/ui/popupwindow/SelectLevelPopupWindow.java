/*
 * Bottom popup that filters by a price range and by a set of level options. The range bar updates
 * minPrice, maxPrice and their labels, while six check boxes update mIds. button_1 clears the
 * other boxes and the list, and every other box unchecks button_1 and adds or removes its own key.
 * Reset restores the 0 to 500 range and unchecks all boxes. Submit packs the two prices and mIds
 * into a FilterData, passes it to the listener if one is set, and dismisses the popup. setDatas
 * presets this state and needs the views that generateCustomView creates.
 */
package com.garrivex.app.banlv.ui.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.BaseActivity;
import com.garrivex.app.banlv.bean.FilterData;
import com.garrivex.app.banlv.ui.RangeSeekBar;

import java.util.ArrayList;

public class SelectLevelPopupWindow extends BottomPushPopupWindow<BaseActivity> implements CompoundButton.OnCheckedChangeListener, RangeSeekBar.OnRangeChangedListener {
    private SelectLevelPopupWindowListener popupWindowListener;
    private RangeSeekBar mRangeSelectView;
    private TextView mMinPriceTv, mMaxPriceTv;
    private Button mSubmitBtn, mRestBtn;
    private CheckBox mRadioButton1, mRadioButton2, mRadioButton3, mRadioButton4, mRadioButton5, mRadioButton6;

    /**
     * An empty string means no bound. maxPrice is emptied whenever the range top reaches 500,
     * while minPrice is empty only until the range bar reports a value or after reset.
     */
    private String minPrice, maxPrice;

    /**
     * Level keys of the checked boxes. The second box contributes the single string "0,1", not two
     * keys.
     */
    private ArrayList<String> mIds;

    public SelectLevelPopupWindow(Context context, BaseActivity hotelReserveActivity) {
        super(context, hotelReserveActivity);
    }

    @Override
    protected View generateCustomView(final BaseActivity mActivity) {
        View root = View.inflate(context, R.layout.view_level_popu, null);

        mIds = new ArrayList<>();
        minPrice = "";
        maxPrice = "";
        mMinPriceTv = root.findViewById(R.id.min_price_tv);
        mMaxPriceTv = root.findViewById(R.id.max_price_tv);
        mRangeSelectView = root.findViewById(R.id.rang_select_view);
        mRangeSelectView.setOnRangeChangedListener(this);

        mRadioButton1 = root.findViewById(R.id.button_1);
        mRadioButton2 = root.findViewById(R.id.button_2);
        mRadioButton3 = root.findViewById(R.id.button_3);
        mRadioButton4 = root.findViewById(R.id.button_4);
        mRadioButton5 = root.findViewById(R.id.button_5);
        mRadioButton6 = root.findViewById(R.id.button_6);

        mRadioButton1.setOnCheckedChangeListener(this);
        mRadioButton2.setOnCheckedChangeListener(this);
        mRadioButton3.setOnCheckedChangeListener(this);
        mRadioButton4.setOnCheckedChangeListener(this);
        mRadioButton5.setOnCheckedChangeListener(this);
        mRadioButton6.setOnCheckedChangeListener(this);

        mRestBtn = root.findViewById(R.id.rest_btn);
        mRestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields and labels are set directly after this call, so they hold the reset
                // state whatever the range bar's callback does.
                mRangeSelectView.setValue(0,500);
                maxPrice = "";
                mMaxPriceTv.setText("不限");
                minPrice = "";
                mMinPriceTv.setText("¥ 0");

                // Each box that was checked fires onCheckedChanged with false and removes its own
                // key, which is how mIds loses those keys on reset. Boxes that were already
                // unchecked fire nothing.
                mRadioButton1.setChecked(false);
                mRadioButton2.setChecked(false);
                mRadioButton3.setChecked(false);
                mRadioButton4.setChecked(false);
                mRadioButton5.setChecked(false);
                mRadioButton6.setChecked(false);

            }
        });

        mSubmitBtn = root.findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent on every submit, even when nothing changed. A null listener only skips the
                // callback, and the popup still closes.
                FilterData filterData = new FilterData(minPrice, maxPrice, mIds);
                if (popupWindowListener != null) {
                    popupWindowListener.onFilterChanged(filterData);
                }
                dismiss();
            }
        });

        // 500 is the top of the range, and onRangeChanged treats it as no upper limit.
        mRangeSelectView.setValue(0, 500);
        return root;
    }


    public interface SelectLevelPopupWindowListener {
        void onFilterChanged(FilterData filterData);
    }

    public void setSelectLevelPopupWindowListener(SelectLevelPopupWindowListener listener) {
        popupWindowListener = listener;

    }

    /**
     * Only the first digit found, checked in the order 1 to 5, is applied. For example, reid "3"
     * checks the fourth box and keeps key "3", while "12" matches only "1" and keeps "0,1".
     * setChecked(true) already fires onCheckedChanged, which adds the key, so the contains guard
     * stops a second copy. reid must not be null, and boxes checked by earlier calls stay checked.
     */
    public void setDatas(int min, int max, String reid) {
        mRangeSelectView.setValue(min, max);
        if (reid.contains("1")) {
            mRadioButton2.setChecked(true);
            if (!mIds.contains("0,1")) mIds.add("0,1");
        } else if (reid.contains("2")) {
            mRadioButton3.setChecked(true);
            if (!mIds.contains("2")) mIds.add("2");
        } else if (reid.contains("3")) {
            mRadioButton4.setChecked(true);
            if (!mIds.contains("3")) mIds.add("3");
        } else if (reid.contains("4")) {
            mRadioButton5.setChecked(true);
            if (!mIds.contains("4")) mIds.add("4");
        } else if (reid.contains("5")) {
            mRadioButton6.setChecked(true);
            if (!mIds.contains("5")) mIds.add("5");
        }
    }

    /**
     * The int cast truncates both ends of the range. For example, min 50.9 and max 500 give
     * minPrice "50" with label "¥ 50", and maxPrice "" with the no-limit label. minPrice is never
     * emptied here, so after any move it stays numeric, even at 0.
     */
    @Override
    public void onRangeChanged(RangeSeekBar view, float min, float max) {
        int min1 = (int) min;
        int max1 = (int) max;
        maxPrice = max1 + "";
        String price = "¥ " + max1;
        if (max1 == 500) {
            price = "不限";
            maxPrice = "";
        }
        mMaxPriceTv.setText(price);

        minPrice = min1 + "";
        String price1 = "¥ " + min1;
        mMinPriceTv.setText(price1);

    }

    /**
     * Checking button_1 unchecks the five other boxes, each of which fires back with false and
     * removes its key, and clear then empties what is left. Checking any other box unchecks
     * button_1, which fires that case with false and changes nothing. Unchecking button_1 by
     * itself also does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.button_1:
                if (isChecked) {
                    mRadioButton2.setChecked(false);
                    mRadioButton3.setChecked(false);
                    mRadioButton4.setChecked(false);
                    mRadioButton5.setChecked(false);
                    mRadioButton6.setChecked(false);
                    mIds.clear();
                }
                break;
            case R.id.button_2:
                if (isChecked) {
                    mRadioButton1.setChecked(false);
                    // This add has no contains check, so duplicates are prevented only by the
                    // guard in setDatas and by the box having to be unchecked before it can be
                    // checked again.
                    mIds.add("0,1");
                } else {
                    mIds.remove("0,1");
                }
                break;
            case R.id.button_3:
                if (isChecked) {
                    mRadioButton1.setChecked(false);
                    mIds.add("2");
                } else {
                    mIds.remove("2");
                }
                break;
            case R.id.button_4:
                if (isChecked) {
                    mRadioButton1.setChecked(false);
                    mIds.add("3");
                } else {
                    mIds.remove("3");
                }
                break;
            case R.id.button_5:
                if (isChecked) {
                    mRadioButton1.setChecked(false);
                    mIds.add("4");
                } else {
                    mIds.remove("4");
                }
                break;
            case R.id.button_6:
                if (isChecked) {
                    mRadioButton1.setChecked(false);
                    mIds.add("5");
                } else {
                    mIds.remove("5");
                }
                break;
        }
    }
}
