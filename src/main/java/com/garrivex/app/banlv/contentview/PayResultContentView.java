/*
 * Drives the payment-result screen by inflating the layout, finding its views and wiring the
 * buttons back to the activity. The activity then switches between a load-failure panel and the
 * result panel, and paints the result as success or failure. Both close buttons just finish the
 * activity, while tapping the failure panel asks the activity to fetch the result again.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.PayResultActivity;
import com.garrivex.app.banlv.bean.OrderPayResult;
import com.telvirix.toolset.util.BitMapUtil;

import java.lang.ref.WeakReference;

/**
 * @类描述 订单支付结果显示界面的相关视图控件
 *
 */
public class PayResultContentView extends BaseContentView {
    private TextView mTitleTextView;

    private ImageView mPayTipsImageView;

    private TextView mPayTipsTextView;

    private View mBackBtn, mBackHomeView, mLoadingFailView, mPayResultContentView, mCheckPayOrderInfo;

    private WeakReference<PayResultActivity> mWeakReference;

    private PayResultActivity mActivity;

    /**
     * The views are looked up before the listeners are attached, because setListener uses the
     * views that initBaseContentView finds.
     */
    public PayResultContentView(PayResultActivity activity) {
        mWeakReference = new WeakReference<PayResultActivity>(activity);
        mActivity = mWeakReference.get();
        initBaseContentView();
        setListener();
    }

    private void setListener() {
        mBackHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mLoadingFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This acts as a retry: the activity requests the payment result again after a
                // failed load.
                mActivity.getPayResult();
            }
        });
        mCheckPayOrderInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.checkOrderInfo();
            }
        });
    }

    /**
     * @功能描述 初始化所有控件
     * @参数 no
     */
    @Override
    public void initBaseContentView() {
        mActivity.setContentView(R.layout.activity_pay_result2);
        mTitleTextView = (TextView) mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText("支付结果");
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mBackHomeView = mActivity.findViewById(R.id.back_home_view);
        mPayTipsImageView = (ImageView) mActivity.findViewById(R.id.pay_tips_imageview);
        mPayTipsTextView = (TextView) mActivity.findViewById(R.id.pay_tips_textview);
        mLoadingFailView = mActivity.findViewById(R.id.loading_fail_view);
        mPayResultContentView = mActivity.findViewById(R.id.payresult_content_view);
        mCheckPayOrderInfo = mActivity.findViewById(R.id.check_order_info_view);
        initLoadingDialog(false, mActivity);
    }

    /**
     * @功能描述 数据加载失败显示
     * @参数 no
     */
    public void showLoadingFailView() {
        // The two show methods are opposites, so after either call exactly one of the failure
        // panel and the result panel is visible.
        mLoadingFailView.setVisibility(View.VISIBLE);
        mPayResultContentView.setVisibility(View.GONE);
    }

    /**
     * @功能描述 数据加载成功显示
     * @参数 no
     */
    public void showPayResultContentView() {
        mLoadingFailView.setVisibility(View.GONE);
        mPayResultContentView.setVisibility(View.VISIBLE);
    }

    /**
     * @功能描述 支付结果成功或者失败更新页面显示
     * @参数 OrderPayResult
     */
    public void upDataPayResultView(OrderPayResult payResult) {
        // Only a paystatus of exactly 1 counts as paid; any other value, such as 0 or 2, takes the
        // red failure branch. payResult must not be null, because its field is read directly.
        if (payResult.paystatus == 1) {
            mPayTipsTextView.setTextColor(mActivity.getResources().getColor(R.color.font_color_green));
            mPayTipsTextView.setText("支付成功");
            // The icon bitmap is loaded from resources on each call and matches the text and
            // colour set just above.
            mPayTipsImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.pay_success_tips));
        } else {
            mPayTipsTextView.setTextColor(mActivity.getResources().getColor(R.color.font_color_red));
            mPayTipsTextView.setText("支付失败");
            mPayTipsImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.pay_fail_tips));
        }
    }
}
