/*
 * One-method callback that takes an int index; implementers decide what it shows.
 */
package com.garrivex.app.banlv.blinterface;

public interface CampaignInterface {

	void showCampaign(int index);
}
