/*
 * Shows the user's point balance and a history list filtered by three tabs: all, income and
 * payments. Clicking a tab first resets every tab to the unselected look, then highlights the
 * chosen one and asks the activity for data with filter "", "1" or "-1". The activity returns
 * results through updataData, which refills the single list shared with the inner adapter and
 * toggles the empty view. The balance comes from the launching intent, and the rules button opens
 * a page in WebViewActivity.
 */
package com.garrivex.app.banlv.contentview;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyCreditActivity;
import com.garrivex.app.banlv.activity.WebViewActivity;
import com.garrivex.app.banlv.bean.CreditData;
import com.garrivex.app.banlv.ui.xlistview.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyCreditContentView extends BaseContentView {
    /**
     * Shared by reference with MyAdapter; updataData changes it in place so the adapter sees every
     * update.
     */
    private ArrayList<CreditData> mCreditListDatas;

    private View mAllView;

    private View mIncome;

    private View mPayView;

    private TextView mSumTv;

    private TextView mAllTv;
    private TextView mInComeTv;
    private TextView mPayTv;

    private View mAllLine;

    private View mIncomeLine;

    private View mPayLine;

    private XListView mCreditLv;

    private MyAdapter mAdpter;

    private View mBackView;
    private TextView mRightTv;

    private View mEmtryView;

    private WeakReference<MyCreditActivity> mWeakReference;

    private MyCreditActivity mActivity;

    public MyCreditContentView(MyCreditActivity myCreditActivity) {

        mWeakReference = new WeakReference<>(myCreditActivity);
        // 获取具体的操作实例
        mActivity = mWeakReference.get();

        initBaseContentView();

        setListener();

    }

    private void setListener() {

        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setSelectState must run before setState, or the tab highlighted earlier would
                // stay highlighted.
                setSelectState();
                setState(0);
                mActivity.getCreditListData("");
            }
        });

        mIncome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectState();
                setState(1);
                mActivity.getCreditListData("1");
            }
        });

        mPayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectState();
                setState(2);
                mActivity.getCreditListData("-1");
            }
        });

        mRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // The page address and its title are passed to WebViewActivity as extras.
                intent.putExtra("url", "https://h5.app.example/myapp/contentView.html?key=blv_creditrule");
                intent.putExtra("title", "积分规则");
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void initBaseContentView() {

        mActivity.setContentView(R.layout.activity_mycredit);

        mCreditListDatas = new ArrayList<CreditData>();

        mBackView = mActivity.findViewById(R.id.back_btn);

        // 设置标题
        TextView title = (TextView) mActivity.findViewById(R.id.title_textview);

        mRightTv = (TextView) mActivity.findViewById(R.id.right_tv);
        title.setText("我的积分");
        mRightTv.setText("规则");

        mSumTv = (TextView) mActivity.findViewById(R.id.sum_tv);

        // The balance text is taken straight from the creditCount extra of the intent that started
        // the activity.
        mSumTv.setText(mActivity.getIntent().getStringExtra("creditCount"));

        mAllView = mActivity.findViewById(R.id.all_view);

        mIncome = mActivity.findViewById(R.id.income_view);

        mPayView = mActivity.findViewById(R.id.pay_view);

        mAllTv = (TextView) mActivity.findViewById(R.id.all_tv);

        mInComeTv = (TextView) mActivity.findViewById(R.id.income_tv);

        mPayTv = (TextView) mActivity.findViewById(R.id.pay_tv);

        mAllLine = mActivity.findViewById(R.id.all_line);

        mIncomeLine = mActivity.findViewById(R.id.income_line);

        mPayLine = mActivity.findViewById(R.id.pay_line);

        mEmtryView = mActivity.findViewById(R.id.emtry_view);

        // The screen opens with the all tab highlighted.
        setSelectState();
        setState(0);
        // 加载框
        initLoadingDialog(false, mActivity);

        mCreditLv = (XListView) mActivity.findViewById(R.id.credit_lv);

        // Pull-to-refresh and pull-to-load are both off, so the list changes only through
        // updataData.
        mCreditLv.setPullRefreshEnable(false);

        mCreditLv.setPullLoadEnable(false);

        // The adapter gets the same list instance that updataData fills.
        mAdpter = new MyAdapter(mActivity, mCreditListDatas);

        mCreditLv.setAdapter(mAdpter);

    }

    // 设置选中状态
    private void setState(int state) {
        // Only the tab for state 0, 1 or 2 gets the highlight color on its text and underline; any
        // other value changes nothing.
        switch (state) {
            case 0:
                mAllTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));

                mAllLine.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                break;
            case 1:
                mInComeTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));

                mIncomeLine.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                break;
            case 2:
                mPayTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));

                mPayLine.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                break;

            default:
                break;
        }
    }

    // 设置非选中状态
    private void setSelectState() {
        // Puts all three tabs in the unselected look: dark text and a white underline.
        mAllTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));

        mAllLine.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));

        mInComeTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));

        mIncomeLine.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));

        mPayTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));

        mPayLine.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
    }

    /**
     * Adapter over CreditData rows that stores a ViewHolder in each row view's tag, so recycled
     * views skip the view lookups.
     */
    private class MyAdapter extends BaseAdapter {

        private ArrayList<CreditData> arrayList;
        private MyCreditActivity mActivity;

        MyAdapter(MyCreditActivity context, ArrayList<CreditData> arrayList) {
            this.mActivity = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CreditData detailedData = arrayList.get(i);
            ViewHolder viewHolder;
            // A null view means no recycled row is available, so a new one is inflated and its
            // three TextViews are cached.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(mActivity, R.layout.view_detailed_item, null);
                viewHolder.detailedSumTv = (TextView) view
                        .findViewById(R.id.detailed_sum_tv);
                viewHolder.detailedTimeTv = (TextView) view
                        .findViewById(R.id.detailed_time_tv);
                viewHolder.detailedTitleTv = (TextView) view
                        .findViewById(R.id.detailed_title_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The sign comes from comparing balances before and after: beginning 100 and ending
            // 150 shows "+" before increased, while an equal or lower ending shows "-".
            if (detailedData.beginning < detailedData.ending) {
                viewHolder.detailedSumTv.setText("+" + detailedData.increased);
            } else {
                viewHolder.detailedSumTv.setText("-" + detailedData.increased);
            }

            // Titles longer than 22 characters are cut to their first 22 plus "...", so a
            // 30-character title shows 22 characters and the ellipsis.
            if (detailedData.title.length() > 22) {
                String title = detailedData.title.substring(0, 22);
                viewHolder.detailedTitleTv.setText(title + "...");
            } else {
                viewHolder.detailedTitleTv.setText(detailedData.title);
            }
            viewHolder.detailedTimeTv.setText(detailedData.createdate);
            return view;
        }

        class ViewHolder {

            TextView detailedTitleTv;

            TextView detailedTimeTv;

            TextView detailedSumTv;
        }

    }

    public void updataData(ArrayList<CreditData> mDatas) {
        // Cleared and refilled rather than reassigned, so the adapter keeps pointing at the same
        // list.
        mCreditListDatas.clear();
        mCreditListDatas.addAll(mDatas);

        // The empty view appears only when the new data has no rows.
        if (mCreditListDatas.size() == 0) {
            mEmtryView.setVisibility(View.VISIBLE);
        } else {
            mEmtryView.setVisibility(View.GONE);
        }

        mAdpter.notifyDataSetChanged();
    }
}
