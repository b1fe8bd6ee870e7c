/*
 * Seven order actions: most take a list position, two take a String id, and showCampaignOrder
 * takes an int id plus a position.
 */
package com.garrivex.app.banlv.blinterface;

public interface CampaignOrderInterface {

	void showRefunedOrder(String refundOrderid);

	void deleteOrder(int position);

	void cancelOrder(int position);

	void showRefunedOrderByTime(String mOrderId);

	void gotoEvaluate(int position);

	void gotoMyEvaluate(int position);

	void showCampaignOrder(int orderId, int position);
}
