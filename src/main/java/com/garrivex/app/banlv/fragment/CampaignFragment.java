/*
 * Declares an empty class with no fields or methods.
 */
package com.garrivex.app.banlv.fragment;

public class CampaignFragment {
}
