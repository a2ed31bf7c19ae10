/*
 * Month calendar widget: a header label, a weekday title row and a grid of six week rows by seven
 * day cells, each cell an inner CalendarTextView. One Calendar instance holds the shown date.
 * upCalendarData derives the year, month, day, first weekday and month length from it, and
 * setCalendarData builds the grid from those fields. Month changes come from the previous and next
 * buttons or from swipes on a cell, and all go through updateMonthData, which refuses months
 * before the real current month. Tapping a day moves the calendar to that day and tells the
 * listener given to setCalendarItem.
 */
package com.px.fxj.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.px.fxj.R;

import java.util.Calendar;

/**
 * 日历的增强
 * 
 */

@SuppressLint("NewApi")
public class CalendarView extends LinearLayout implements OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons pass the shown month plus or minus one, so the step is always relative to
		// the month on screen.
		case R.id.tv_prev_month:
			updateMonthData(month - 1);
			break;
		case R.id.tv_next_month:
			updateMonthData(month + 1);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置当前月的选择,月份从0开始，0-11
	 * 
	 * @param month
	 */
	public void updateMonthData(int month) {
		int[] ymd = getYearMonthDay();
		// The month is changed only if the shown year is after the real current year, or if it is
		// the same year and the requested month is not before the real month. For example, with
		// today in month 5 of the shown year, a request for month 4 does nothing.
		if (ymd[0] < year || (ymd[0] == year && ymd[1] <= month)) {
			// The month changes on its 1st, so a day past the new month's end (the 31st) does not
			// roll over into the month after; the day is then kept, or the new month's last day.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			if (month == 13) {
				calendar.set(Calendar.MONTH, 1);
				calendar.set(Calendar.YEAR, year + 1);
			} else if (month == 0) {
				calendar.set(Calendar.MONTH, 12);
				calendar.set(Calendar.YEAR, year - 1);
			} else {
				calendar.set(Calendar.MONTH, month);
			}
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			upCalendarData();
			// The old day rows are removed before setCalendarData adds six new ones; the weekday
			// title row is kept in ll_week.
			ll_month_day.removeAllViews();
			setCalendarData();
		}
	}

	/**
	 * Reads a fresh Calendar each time and returns the real current year, month (0 to 11) and day
	 * of month, not the shown date.
	 */
	public int[] getYearMonthDay() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		return new int[] { year, month, day };
	}

	/**
	 * Weekday titles start with Sunday, matching dayOfWeek, where 0 is Sunday.
	 */
	private String[] weekStr = { "日", "一", "二", "三", "四", "五", "六" };

	private int year;
	private int month;
	private int day;
	private Calendar calendar;
	private Context context;
	// 这个月的天数
	private int monthDay;
	/**
	 * Column of the month's first day, from 0 (Sunday) to 6; setCalendarData leaves that many
	 * cells of the first row empty.
	 */
	private int dayOfWeek;
	private LinearLayout ll_week;
	private LinearLayout ll_month_day;
	private LinearLayout calendarView;
	private TextView tv_calendar;
	/**
	 * Full screen width in pixels; each cell gets one seventh of it.
	 */
	private int widthPixels;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getScreentSize();
		init();
	}

	/**
	 * tv_calendar is looked up in initListener, so initListener must run before upCalendarData,
	 * which writes the header text.
	 */
	private void init() {
		calendarView = (LinearLayout) View.inflate(context,
				R.layout.calendar_view, null);
		ll_week = (LinearLayout) calendarView.findViewById(R.id.ll_week);
		ll_month_day = (LinearLayout) calendarView
				.findViewById(R.id.ll_month_day);
		addView(calendarView);
		calendar = Calendar.getInstance();
		initListener();
		upCalendarData();
		initWeekData();
		setCalendarData();
	}

	private void initWeekData() {
		LinearLayout layout = getLayout();
		// 星期标题行
		for (int i = 0; i < 7; i++) {
			CalendarTextView tv = getCalendarText();
			tv.setText(weekStr[i]);
			layout.addView(tv);
		}
		ll_week.addView(layout);

	}

	/**
	 * Fills six rows of seven cells. Every cell is added, but one only gets a day number once the
	 * leading blanks of the first row are past and while dayNum is at most monthDay. Empty cells
	 * stay clickable but their onClick ignores empty text.
	 */
	private void setCalendarData() {
		int dayNum = 1;
		for (int i = 0; i < 6; i++) {

			LinearLayout layout = getLayout();
			for (int j = 0; j < 7; j++) {
				CalendarTextView tv = getCalendarText();
				layout.addView(tv);
				if (i == 0 && dayOfWeek > j) {
					continue;
				}
				if (dayNum > monthDay) {
					continue;
				}
				// 这里设置数据
				int[] ymd = getYearMonthDay();
				// When the shown month is the real current month, days before today are grayed and
				// made unclickable. For example, if today is the 10th, cells 1 to 9 are disabled
				// and 10 onward stay active. A shown month earlier than the real month is fully
				// grayed.
				if (!(ymd[0] < year || (ymd[0] == year && ymd[1] < month))) {
					if (!(ymd[0] == year && ymd[1] == month && ymd[2] <= dayNum)) {
						tv.setBackgroundColor(Color.GRAY);
						tv.setIsClick(false);
					}
				}
				tv.setText(dayNum + "");
				// Marks the cell for the shown day as selected. Only the month is compared with
				// the real date, not the year, and this cell becomes the one the next tap
				// deselects.
				if (Calendar.getInstance().get(Calendar.MONTH) == month
						&& day == dayNum) {
					tv.setSelect(true);
					calendarTextViewSelect = tv;
				}
				dayNum++;
			}
			ll_month_day.addView(layout);
		}
	}

	private void upCalendarData() {
		// The shown day is saved, then the calendar is moved to the 1st so DAY_OF_WEEK gives the
		// month's first weekday, then the day is restored. Subtracting 1 turns the 1 to 7 range of
		// DAY_OF_WEEK into 0 to 6.
		int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 获取这个月开始是星期几？
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		calendar.set(Calendar.DAY_OF_MONTH, tempDay);
		if (dayOfWeek >= 7) {
			dayOfWeek = dayOfWeek % 7;
		}
		// 这个月总共的天数
		monthDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 月份
		month = calendar.get(Calendar.MONTH);
		// 年
		year = calendar.get(Calendar.YEAR);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Month is stored 0-based, so one is added for display; for example, month 0 shows as 1月.
		tv_calendar.setText(year + "年" + (month + 1) + "月" + (day) + "日");
	}

	private void initListener() {
		tv_calendar = (TextView) calendarView.findViewById(R.id.tv_calendar);
		TextView tv_prev_month = (TextView) calendarView
				.findViewById(R.id.tv_prev_month);
		TextView tv_next_month = (TextView) calendarView
				.findViewById(R.id.tv_next_month);
		tv_prev_month.setOnClickListener(this);
		tv_next_month.setOnClickListener(this);
	}

	private CalendarTextView getCalendarText() {
		// Cell width is a seventh of the screen width; on a screen 1080 px wide each cell is 1080
		// / 7 = 154 px.
		CalendarTextView tv = new CalendarTextView(context, this,
				widthPixels / 7);
		tv.setClickCalendarItem(new onClickCalendarItem() {

			@Override
			public void onItemClick(CalendarTextView calendarTextView,
					String text) {
				// Clears the previous selection, moves the calendar to the tapped day and
				// recomputes the fields so getDay and the header show it. The tapped cell has
				// already toggled its own selection in onClick.
				if (calendarTextViewSelect != null) {
					calendarTextViewSelect.setSelect(false);
				}
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
				upCalendarData();
				calendarTextViewSelect = calendarTextView;
				if (calendarItem != null) {
					calendarItem.onItemClick(calendarTextView, text);
				}
			}
		});
		return tv;
	}

	/**
	 * Cell currently marked selected; set in setCalendarData and in the cell click handler.
	 */
	public CalendarTextView calendarTextViewSelect;

	public static interface onClickCalendarItem {
		public void onItemClick(CalendarTextView calendarTextView, String text);
	}

	private onClickCalendarItem calendarItem;

	public void setCalendarItem(onClickCalendarItem calendarItem) {
		this.calendarItem = calendarItem;
	}

	/**
	 * Rows are full width and 80 px high, whatever the cell height.
	 */
	private LinearLayout getLayout() {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 80);
		layout.setLayoutParams(params);
		return layout;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public int getDay() {
		return day;
	}

	/**
	 * Day or weekday cell. It draws a black border, toggles its selection color on click and turns
	 * horizontal swipes into month changes on the owning CalendarView. Swipes only work for cells
	 * made with the constructor that takes the CalendarView.
	 */
	public class CalendarTextView extends TextView implements OnClickListener {
		private int width = 150;
		private int height = 200;
		private Paint paint;
		private onClickCalendarItem onClickCalendarItem;
		private boolean isSelect;
		private boolean isClick = true;
		private GestureDetector gestureDetector;
		private CalendarView calendarView;
		// Whether this touch has already changed the month: one swipe moves one month.
		private boolean swiped;

		public void setClickCalendarItem(
				onClickCalendarItem onClickCalendarItem) {
			this.onClickCalendarItem = onClickCalendarItem;
		}

		public CalendarTextView(Context context) {
			super(context);
		}

		public CalendarTextView(Context context, int width) {
			this(context);
			this.width = width;
			init();
		}

		public CalendarTextView(Context context, CalendarView calendarView,
				int width) {
			this(context);
			this.calendarView = calendarView;
			this.width = width;
			init();
		}

		private void init() {
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(2);
			setTextColor(Color.BLACK);
			setGravity(Gravity.CENTER);
			setOnClickListener(this);
			setWidth(width);
			// Width comes from the constructor, while height keeps the default of 200 px.
			setHeight(height);
			gestureDetector = new GestureDetector(
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							// distanceX is the previous position minus the current one. A swipe to
							// the left (over 5 px) moves forward a month, and a swipe to the right
							// moves back. The header cells stay through the rebuilt grid and keep
							// scrolling, so only the swipe's first such scroll counts.
							if (swiped) {
								return false;
							}
							// swiped becomes true only after a move of more than 5 px, so small
							// starting jitters do not use up the one month change a touch is
							// allowed.
							swiped = Math.abs(distanceX) > 5;
							if (distanceX > 5) {
								calendarView.updateMonthData(calendarView
										.getMonth() + 1);
							} else if (distanceX < -5) {
								calendarView.updateMonthData(calendarView
										.getMonth() - 1);
							}
							return super.onScroll(e1, e2, distanceX, distanceY);
						}

					});
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN starts a new touch, so swiped is reset here to let that touch change the
			// month once.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				swiped = false;
			}
			gestureDetector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Draws the 2 px black border over the whole cell after the text.
			canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
		}

		@Override
		public void onClick(View v) {
			if (!isClick) {
				return;
			}
			String str = getText().toString();
			// Empty cells and weekday title cells are ignored: a weekday title is found in the
			// string of titles, while a day number never is.
			if (TextUtils.isEmpty(str) || "日一二三四五六".indexOf(str) != -1) {
				return;
			}
			// The cell toggles its own state, so tapping the selected cell again turns it white.
			isSelect = !isSelect;
			setBack();
			if (onClickCalendarItem != null) {
				onClickCalendarItem.onItemClick(this, str);
			}
		}

		public void setOnClickCalendarItem(onClickCalendarItem onClickItem) {
			this.onClickCalendarItem = onClickItem;
		}

		private void setBack() {
			if (isSelect) {
				setBackgroundColor(Color.GREEN);
			} else {
				setBackgroundColor(Color.WHITE);
			}
		}

		public boolean getSelect() {
			return isSelect;
		}

		public void setIsClick(boolean b) {
			this.isClick = b;
		}

		public void setSelect(boolean b) {
			this.isSelect = b;
			setBack();
		}

		public CalendarView getCalendarView() {
			return calendarView;
		}
	}

	/**
	 * Reads the default display's width in pixels; the constructor calls this before init so the
	 * cells get their width.
	 */
	private void getScreentSize() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		widthPixels = outMetrics.widthPixels;
	}

}
