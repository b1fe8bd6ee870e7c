/*
 * Lays out one MonthView per month, starting at the model's start month, and owns the selection
 * state the views draw from. A tap goes from MonthView.onTouchEvent to onDayClick. onDayClick
 * filters out past and busy days, updates mFirstDay and mLastDay, calls the controller, and
 * redraws every month. CalendarDay compares and matches dates by year, month and day only.
 */
package com.garrivex.app.banlv.ui.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DayPickerView的适配器，每项是一个月。今天之前的日期和busyDays不可选。
 * 单选(mostDaysNum为1)点一天回调onDayOfMonthSelected；
 * 区间模式先后点开始和结束日，合规则回调onDateRangeSelected，否则回调alertSelectedFail并重选
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.ViewHolder> {

	private final Context mContext;
	private final DayPickerView.DataModel mDataModel;
	private final DatePickerController mController;
	/**
	 * Taken once at construction, so the past-day cutoff does not advance while the adapter stays
	 * alive.
	 */
	private final CalendarDay mToday;
	/**
	 * mFirstDay set with mLastDay null means a start is waiting for an end. Both set means a
	 * complete range. In single mode only mFirstDay is used.
	 */
	private CalendarDay mFirstDay, mLastDay;

	public SimpleMonthAdapter(Context context, DayPickerView.DataModel dataModel, DatePickerController controller) {
		mContext = context;
		mDataModel = dataModel;
		mController = controller;
		mToday = new CalendarDay(Calendar.getInstance(), "");
	}

	@Override
	public int getItemCount() {
		return mDataModel.monthCount;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MonthView view = new MonthView(mContext);
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Months past December roll into the next year. For example, monthStart 10 with position 3
		// gives month 13, which becomes the next year and month index 1.
		int month = mDataModel.monthStart + position;
		((MonthView) holder.itemView).setMonth(mDataModel.yearStart + month / 12, month % 12);
	}

	/**
	 * A linear search that uses date-only equality and returns the stored busy entry, so the
	 * caller gets that entry's tag.
	 */
	private CalendarDay getBusyDay(CalendarDay day) {
		if (mDataModel.busyDays != null) {
			for (CalendarDay busy : mDataModel.busyDays) {
				if (busy.equals(day)) {
					return busy;
				}
			}
		}
		return null;
	}

	private void onDayClick(CalendarDay day) {
		// Past and busy days are ignored with no callback and no redraw.
		if (day.compareTo(mToday) < 0 || getBusyDay(day) != null) {
			return;
		}
		// Runs for every accepted tap, even in range mode, and before the range is checked.
		mController.onDayOfMonthSelected(day);
		if (mDataModel.mostDaysNum <= 1) {
			mFirstDay = day;
			mLastDay = null;
		} else if (mFirstDay == null || mLastDay != null) {
			mFirstDay = day;
			mLastDay = null;
		} else if (day.compareTo(mFirstDay) < 0) {
			mController.alertSelectedFail(DatePickerController.FailEven.END_MT_START);
			mFirstDay = day;
		} else {
			// Walks day by day from the start to the tapped day, both included. A busy day inside
			// the range sets the failure, but the walk continues to the end. For example, start on
			// the 10th and tap the 12th: 3 days, which passes when leastDaysNum is 2 and
			// mostDaysNum is 3.
			List<CalendarDay> days = new ArrayList<>();
			DatePickerController.FailEven fail = null;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mFirstDay.getDate());
			while (true) {
				CalendarDay d = new CalendarDay(calendar, "");
				if (getBusyDay(d) != null) {
					fail = DatePickerController.FailEven.CONTAIN_NO_SELECTED;
				}
				days.add(d);
				if (d.equals(day)) {
					break;
				}
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			if (fail == null && days.size() < mDataModel.leastDaysNum) {
				fail = DatePickerController.FailEven.NO_REACH_LEAST_DAYS;
			} else if (fail == null && days.size() > mDataModel.mostDaysNum) {
				fail = DatePickerController.FailEven.NO_REACH_MOST_DAYS;
			}
			// Unlike the earlier-end case, a failure here clears the start, so the next tap begins
			// a new range.
			if (fail != null) {
				mFirstDay = null;
				mController.alertSelectedFail(fail);
			} else {
				mLastDay = day;
				mController.onDateRangeSelected(days);
			}
		}
		notifyDataSetChanged();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * 一个月的日历格子：标题、星期行、日期(下方为tag文字)
	 */
	private class MonthView extends View {
		/**
		 * The weekday headers begin on Sunday, matching mOffset, which counts from
		 * Calendar.SUNDAY.
		 */
		private static final String WEEKS = "日一二三四五六";
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float mDensity;
		private final int mTitleHeight, mWeekHeight, mRowHeight;
		private int mYear, mMonth, mOffset, mDayNum;
		private float mDownX, mDownY;

		MonthView(Context context) {
			super(context);
			mDensity = context.getResources().getDisplayMetrics().density;
			mTitleHeight = (int) (40 * mDensity);
			mWeekHeight = (int) (30 * mDensity);
			mRowHeight = (int) (48 * mDensity);
			mPaint.setTextAlign(Paint.Align.CENTER);
		}

		void setMonth(int year, int month) {
			mYear = year;
			mMonth = month;
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(year, month, 1);
			// The column of the 1st, from 0 for Sunday to 6 for Saturday. Earlier cells in the
			// first row stay blank.
			mOffset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			mDayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			requestLayout();
			invalidate();
		}

		private int getRows() {
			// Rounds up to whole weeks. For example, offset 6 and 31 days give (6+31+6)/7 = 6
			// rows.
			return (mOffset + mDayNum + 6) / 7;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height depends on the month's row count, which is why setMonth calls
			// requestLayout as well as invalidate.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mTitleHeight + mWeekHeight + getRows() * mRowHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cell = getWidth() / 7f;
			mPaint.setColor(Color.parseColor("#333333"));
			mPaint.setTextSize(16 * mDensity);
			canvas.drawText(mYear + "年" + (mMonth + 1) + "月", getWidth() / 2f, mTitleHeight * 0.65f, mPaint);
			mPaint.setTextSize(13 * mDensity);
			mPaint.setColor(Color.parseColor("#999999"));
			for (int i = 0; i < 7; i++) {
				canvas.drawText(WEEKS.substring(i, i + 1), cell * (i + 0.5f), mTitleHeight + mWeekHeight * 0.65f, mPaint);
			}
			for (int d = 1; d <= mDayNum; d++) {
				int index = mOffset + d - 1;
				float cx = cell * (index % 7 + 0.5f);
				float top = mTitleHeight + mWeekHeight + (index / 7) * mRowHeight;
				CalendarDay day = new CalendarDay(mYear, mMonth, d);
				CalendarDay busy = getBusyDay(day);
				String tag = mDataModel.defTag;
				int textColor = Color.parseColor("#333333");
				boolean isFirst = day.equals(mFirstDay), isLast = day.equals(mLastDay);
				// Cell style priority: endpoints, then days strictly between them, then busy days,
				// then past days. A selected endpoint shows tag1 or tag2 instead of its busy tag.
				if (isFirst || isLast) {
					mPaint.setColor(Color.parseColor("#1e9bfa"));
					canvas.drawRect(cx - cell / 2, top, cx + cell / 2, top + mRowHeight, mPaint);
					textColor = Color.WHITE;
					tag = isFirst ? mDataModel.tag1 : mDataModel.tag2;
				} else if (mFirstDay != null && mLastDay != null && day.compareTo(mFirstDay) > 0 && day.compareTo(mLastDay) < 0) {
					mPaint.setColor(Color.parseColor("#d2ebfe"));
					canvas.drawRect(cx - cell / 2, top, cx + cell / 2, top + mRowHeight, mPaint);
				} else if (busy != null) {
					textColor = Color.parseColor("#cccccc");
					tag = busy.tag;
				} else if (day.compareTo(mToday) < 0) {
					textColor = Color.parseColor("#cccccc");
				}
				mPaint.setColor(textColor);
				mPaint.setTextSize(15 * mDensity);
				canvas.drawText(String.valueOf(d), cx, top + mRowHeight * 0.45f, mPaint);
				// Null and empty tags draw no second line.
				if (tag != null && !tag.equals("")) {
					mPaint.setTextSize(10 * mDensity);
					canvas.drawText(tag, cx, top + mRowHeight * 0.85f, mPaint);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getX();
					mDownY = event.getY();
					return true;
				case MotionEvent.ACTION_UP:
					// A release counts as a tap only if the finger moved less than 10dp on both
					// axes. Larger moves are left as scrolling.
					float slop = 10 * mDensity;
					if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
						// Example: with offset 3, row 1 and column 2 give d = 7 + 2 - 3 + 1 = 7.
						// Cells before the 1st or after the last day give d outside the month and
						// are dropped below.
						int row = (int) ((event.getY() - mTitleHeight - mWeekHeight) / mRowHeight);
						int column = (int) (event.getX() / (getWidth() / 7f));
						int d = row * 7 + column - mOffset + 1;
						// A touch in the title or weekday rows can still truncate to row 0, so the
						// y check is what rejects it. A tap at the exact right edge gives column
						// 7, which is also rejected.
						if (event.getY() >= mTitleHeight + mWeekHeight && column < 7 && d >= 1 && d <= mDayNum) {
							onDayClick(new CalendarDay(mYear, mMonth, d));
						}
					}
					return true;
			}
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 日历中的一天(月份从0开始)，tag为显示在日期下方的文字
	 */
	public static class CalendarDay implements Serializable, Comparable<CalendarDay> {
		public int year;
		public int month;
		public int day;
		public String tag;

		/**
		 * Only this constructor sets a tag. The three-number constructor leaves it null.
		 */
		public CalendarDay(Calendar calendar, String tag) {
			this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			this.tag = tag;
		}

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		public Date getDate() {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(year, month, day);
			return calendar.getTime();
		}

		/**
		 * The month index (0 to 11) times 100 plus the day stays below 10000, so keys sort in date
		 * order. Example: Y*10000 + 1131 for the last day of December.
		 */
		private int key() {
			return year * 10000 + month * 100 + day;
		}

		@Override
		public int compareTo(CalendarDay other) {
			// The sign of the key difference gives the date order.
			return key() - other.key();
		}

		@Override
		public boolean equals(Object o) {
			// Ignores the tag, so a busy day with a tag equals an untagged day on the same date.
			return o instanceof CalendarDay && ((CalendarDay) o).key() == key();
		}

		@Override
		public int hashCode() {
			return key();
		}
	}
}
