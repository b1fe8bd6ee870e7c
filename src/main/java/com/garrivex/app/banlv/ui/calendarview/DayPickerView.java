/*
 * A vertical RecyclerView of month grids. It shows nothing until setParameter installs an adapter
 * built from the data model and the controller that receives the selection results.
 */
package com.garrivex.app.banlv.ui.calendarview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按月纵向排列的日历，选择单天或一段日期，结果通过DatePickerController回调
 */
public class DayPickerView extends RecyclerView {

	public DayPickerView(Context context) {
		this(context, null);
	}

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
	}

	/**
	 * Each call replaces the adapter, so any selection made in the old adapter is lost.
	 */
	public void setParameter(DataModel dataModel, DatePickerController controller) {
		setAdapter(new SimpleMonthAdapter(getContext(), dataModel, controller));
	}

	/**
	 * 日历参数
	 */
	public static class DataModel implements Serializable {
		public int yearStart; // 起始年
		public int monthStart; // 起始月，从0开始
		public int monthCount; // 显示的月数
		public ArrayList<SimpleMonthAdapter.CalendarDay> busyDays; // 不可选的日期，显示各自的tag
		public String defTag; // 普通日期下方的文字
		public int leastDaysNum; // 区间最少天数(含首尾)
		public int mostDaysNum; // 区间最多天数，为1时是单选
		public String tag1; // 选中的第一天下方的文字
		public String tag2; // 选中的最后一天下方的文字
	}
}
