/*
 * A month calendar widget that inflates its own layout, then keeps three month grids in a
 * ViewFlipper: the shown month, the month after it and the month before it, in that child order.
 * The next and previous arrows, horizontal flings and the today button move the view. Each move
 * first updates calStartDate, the mMonthViewCurrentMonth/Year counters and the year-month title.
 * When a slide animation ends, the grids around the shown child are rebound to months around
 * calStartDate. onFinishInflate must run before any of this, since it finds the header views,
 * builds the flipper, loads the animations and creates the gesture detector.
 */
package comm.cchong.DataRecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import comm.cchong.BloodAssistant.R;
import app.health.view.NumberUtil;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class CalendarView extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Id shared by the flipper and its three grids and used by the divider's BELOW rule; every
	 * constructor replaces it with a fresh value from generateViewId, so each instance has its
	 * own.
	 */
	public int CAL_LAYOUT_ID = 55;
	
	/**
	 * Fling limits in pixels, and in pixels per second for velocity: a swipe must travel more than
	 * 120 horizontally at more than 40 speed and drift no more than 250 vertically.
	 */
	private final int SWIPE_MIN_DISTANCE = 120;
	private final int SWIPE_MAX_OFF_PATH = 250;
	private final int SWIPE_THRESHOLD_VELOCITY = 40;

	ViewFlipper viewFlipper;

	Animation slideLeftIn;
	Animation slideLeftOut;
	Animation slideRightIn;
	Animation slideRightOut;

	/**
	 * first holds the month before calStartDate and last the month after; all three references are
	 * reassigned from flipper positions after each slide.
	 */
	private GridView firstGridView;
	GridView currentGridView;
	private GridView lastGridView;

	CalendarGridAdapter firstGridAdapter;
	CalendarGridAdapter currentGridAdapter;
	CalendarGridAdapter lastGridAdapter;

	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	GestureDetector mGesture = null;
	RelativeLayout mCalendarMainLayout;
	private Context mContext = null;

	Calendar calStartDate = Calendar.getInstance();// 当前视图的开始时间
	Calendar calSelected = Calendar.getInstance();// 当前选择的时间
	private Calendar calToday = Calendar.getInstance();// 今天
	/**
	 * Zero-based month and year on screen; setNextViewItem and setPrevViewItem step these and
	 * rebuild calStartDate from them, so updateStartDateForMonth must seed them first.
	 */
	private int mMonthViewCurrentMonth = 0; // 当前视图月
	private int mMonthViewCurrentYear = 0; // 当前视图年

	private int iFirstDayOfWeek = Calendar.MONDAY;

	private Button mTodayBtn;
	private ImageView mPreMonthImg;
	private ImageView mNextMonthImg;
	private TextView mDayMessage;

	public CalendarView(Context context) {
		super(context);
		this.mContext = context;
		CAL_LAYOUT_ID = generateViewId();
		initCalendarView();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		CAL_LAYOUT_ID = generateViewId();
		initCalendarView();
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		CAL_LAYOUT_ID = generateViewId();
		initCalendarView();
	}

	/**
	 * Each adapter gets its own Calendar copy, so adding or subtracting a month here leaves
	 * calStartDate unchanged; all three grids send touches to this view's gesture detector.
	 */
	final void CreateGirdView() {

		Calendar calFirst = Calendar.getInstance();
		Calendar calCurrent = Calendar.getInstance();
		Calendar calLast = Calendar.getInstance();

		calFirst.setTime(calStartDate.getTime());
		calCurrent.setTime(calStartDate.getTime());
		calLast.setTime(calStartDate.getTime());

		firstGridView = new CalendarGridView(mContext);
		calFirst.add(Calendar.MONTH, -1); //get pre month
		firstGridAdapter = new CalendarGridAdapter(mContext, calFirst);
		firstGridView.setAdapter(firstGridAdapter);
		firstGridView.setId(CAL_LAYOUT_ID);

		currentGridView = new CalendarGridView(mContext);
		currentGridAdapter = new CalendarGridAdapter(mContext, calCurrent);
		currentGridView.setAdapter(currentGridAdapter);
		currentGridView.setId(CAL_LAYOUT_ID);

		lastGridView = new CalendarGridView(mContext);
		calLast.add(Calendar.MONTH, 1); //get next month
		lastGridAdapter = new CalendarGridAdapter(mContext, calLast);
		lastGridView.setAdapter(lastGridAdapter);
		lastGridView.setId(CAL_LAYOUT_ID);

		currentGridView.setOnTouchListener(this);
		firstGridView.setOnTouchListener(this);
		lastGridView.setOnTouchListener(this);

		// Clearing first keeps exactly three children, which the modulo-3 lookup in
		// SlideAnimationListener depends on.
		if (viewFlipper.getChildCount() != 0)
			viewFlipper.removeAllViews();

		// Child 0 is the current month, 1 the next and 2 the previous, so showNext and
		// showPrevious, which wrap around, land on the right neighbour.
		viewFlipper.addView(currentGridView);
		viewFlipper.addView(lastGridView);
		viewFlipper.addView(firstGridView);
		
		// Calendar months are zero-based, so one is added before padding to two digits: MONTH 2
		// shows as 03.
		String yearMonth = calStartDate.get(Calendar.YEAR) + "年"
				+ NumberUtil.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";

		mDayMessage.setText(yearMonth);
	}

	/**
	 * Resets calStartDate through getCalendarStartDate before the grids are built, then adds a
	 * one-pixel, full-width strip in the activity background colour, placed with a BELOW rule on
	 * CAL_LAYOUT_ID.
	 */
	final void generateContetView(RelativeLayout parentView) {
		viewFlipper = new ViewFlipper(mContext);
		viewFlipper.setId(CAL_LAYOUT_ID);
		calStartDate = getCalendarStartDate(); // 设置calStartDate时间为开始时间

		CreateGirdView();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		parentView.addView(viewFlipper, params);

		LinearLayout buttonLayoutView = new LinearLayout(mContext);
		RelativeLayout.LayoutParams paramButtonLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		paramButtonLayout.addRule(RelativeLayout.BELOW, CAL_LAYOUT_ID);
		buttonLayoutView.setBackgroundColor(getResources().getColor(R.color.cy_activity_bg));
		parentView.addView(buttonLayoutView, paramButtonLayout);
	}
	/**
	 * Hands out increasing ids from 1 within 1..0x00FFFFFF. The compareAndSet loop retries when
	 * another thread changed the counter between the read and the write, so each caller gets a
	 * distinct value until the range wraps.
	 */
	public static int generateViewId() {

		for (;;) {
			final int result = sNextGeneratedId.get();

			int newValue = result + 1;
			if (newValue > 0x00FFFFFF)
				newValue = 1; // Roll over to 1, not 0.

			if (sNextGeneratedId.compareAndSet(result, newValue)) {

				return result;
			}
		}
	}

	/**
	 * Refreshes calToday to now and points calStartDate at calSelected's instant, or at the
	 * current time when calSelected is at epoch zero, with Monday as the first weekday. Returns
	 * the same calStartDate object, not a copy.
	 */
	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis()); // 设置时间
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);// 设置每周第一天

		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		return calStartDate;
	}

	private void initView() {

		mTodayBtn = (Button) findViewById(R.id.today_btn);
		mDayMessage = (TextView) findViewById(R.id.day_message);
		mCalendarMainLayout = (RelativeLayout) findViewById(R.id.calendar_main);

		mPreMonthImg = (ImageView) findViewById(R.id.left_img);
		mNextMonthImg = (ImageView) findViewById(R.id.right_img);

		mTodayBtn.setOnClickListener(onTodayClickListener);
		mPreMonthImg.setOnClickListener(onPreMonthClickListener);
		mNextMonthImg.setOnClickListener(onNextMonthClickListener);
	}

	//点击了今天
	private OnClickListener onTodayClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The grids are rebuilt around the current instant first; updateStartDateForMonth then
			// reseeds the counters and title and moves calStartDate back to the Monday on or
			// before the first of the month.
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			CreateGirdView();
			updateStartDateForMonth();

		}
	};

	//点击了上个月按钮
	private OnClickListener onPreMonthClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The flip only starts the animation, while setPrevViewItem updates calStartDate at
			// once, so when an animation ends SlideAnimationListener rebinds around the new month.
			viewFlipper.setInAnimation(slideRightIn);
			viewFlipper.setOutAnimation(slideRightOut);
			viewFlipper.showPrevious();
			setPrevViewItem();
		}
	};
	
	//点击了下个月
	private OnClickListener onNextMonthClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			viewFlipper.setInAnimation(slideLeftIn);
			viewFlipper.setOutAnimation(slideLeftOut);
			viewFlipper.showNext();
			setNextViewItem();
		}
	};

	//设置为下个月时间
	final void setNextViewItem() {
		// Advances one month and carries into the year: month 11 becomes 0 of the next year.
		mMonthViewCurrentMonth++;

		if (mMonthViewCurrentMonth == 12) {
			mMonthViewCurrentMonth = 0;
			mMonthViewCurrentYear++;
		}

		// Setting the day to 1 keeps a day such as 31 from rolling past a shorter target month.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);

		String yearMonth = calStartDate.get(Calendar.YEAR) + "年"
				+ NumberUtil.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";

		mDayMessage.setText(yearMonth);

	}

	//设置为上个月时间
	final void setPrevViewItem() {
		// Steps back one month and borrows from the year: month 0 becomes 11 of the previous year.
		mMonthViewCurrentMonth--;

		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}

		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
		
		String yearMonth = calStartDate.get(Calendar.YEAR) + "年"
				+ NumberUtil.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";

		mDayMessage.setText(yearMonth);
	}

	//设置为当月第一周的开始
	final void updateStartDateForMonth() {
		// The counters and title are taken from the first of the month before calStartDate moves,
		// since the move below can land in the previous month.
		calStartDate.set(Calendar.DATE, 1);// 设置成当月第一天
		mMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);// 获得当前月
		mMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);// 获得当前年
		
		String yearMonth = calStartDate.get(Calendar.YEAR) + "年"
				+ NumberUtil.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";

		mDayMessage.setText(yearMonth);
		
		int iDay = 0;
		int iFirstDayOfWeek = Calendar.MONDAY;
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting Monday gives the days since
		// Monday. A Wednesday first gives 2; a Sunday gives -1, which is replaced by 6 to reach
		// the previous Monday.
		iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - iFirstDayOfWeek;

		if (iDay < 0) {
			iDay = 6;
		}

		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Reads which flipper child is shown and treats the next child (mod 3) as the following month
	 * and the one after as the previous month, then gives all three grids new adapters built from
	 * copies of calStartDate. It is set on all four animations, so it runs for both the in and the
	 * out animation of each flip.
	 */
	class SlideAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			int iShown = viewFlipper.getDisplayedChild();
			currentGridView = (GridView) viewFlipper.getChildAt(iShown);
			lastGridView = (GridView) viewFlipper.getChildAt((iShown + 1) % 3);
			firstGridView = (GridView) viewFlipper.getChildAt((iShown + 2) % 3);
			Calendar calFirst = Calendar.getInstance();
			calFirst.setTime(calStartDate.getTime());

			calFirst.add(Calendar.MONTH, -1);
			firstGridAdapter = new CalendarGridAdapter(mContext, calFirst);
			firstGridView.setAdapter(firstGridAdapter);

			Calendar calCurrent = Calendar.getInstance();
			calCurrent.setTime(calStartDate.getTime());

			currentGridAdapter = new CalendarGridAdapter(mContext, calCurrent);
			currentGridView.setAdapter(currentGridAdapter);

			Calendar calLast = Calendar.getInstance();
			calLast.setTime(calStartDate.getTime());

			calLast.add(Calendar.MONTH, 1);
			lastGridAdapter = new CalendarGridAdapter(mContext, calLast);
			lastGridView.setAdapter(lastGridAdapter);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	Animation.AnimationListener animationListener = new SlideAnimationListener();

	class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Flings that drift too far vertically are ignored. A leftward move goes to the next
			// month and a rightward one to the previous; any other fling within the vertical limit
			// still returns true.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // right to left swipe
				viewFlipper.setInAnimation(slideLeftIn);
				viewFlipper.setOutAnimation(slideLeftOut);
				viewFlipper.showNext();
				setNextViewItem();

			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // left to right swipe
				viewFlipper.setInAnimation(slideRightIn);
				viewFlipper.setOutAnimation(slideRightOut);
				viewFlipper.showPrevious();
				setPrevViewItem();
			}
			return true;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch reaches the gesture detector before the children, and when the detector
		// reports it handled (here only a fling), the children do not get it. The null check
		// covers touches that arrive before onFinishInflate creates the detector.
		if (mGesture != null && mGesture.onTouchEvent(event)) {
			return true;
		}
		
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 初始化布局
	 */
	protected void initCalendarView() {
		LayoutInflater.from(mContext)
				.inflate(R.layout.layout_calender, this, true);
	}

	@Override
	protected void onFinishInflate() {
		// initView must find the header views and main layout before updateStartDateForMonth
		// writes the title and the flipper is added. The detector is created last.
		initView();

		updateStartDateForMonth();
		generateContetView(mCalendarMainLayout);

		slideLeftIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
		
		// All four slides run for 400 ms.
		slideLeftIn.setDuration(400);
		slideLeftOut.setDuration(400);
		slideRightIn.setDuration(400);
		slideRightOut.setDuration(400);

		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);

		mGesture = new GestureDetector(mContext, new SwipeGestureListener());
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returns the detector's result, so when it handles the event the grid's own touch
		// handling is skipped.
		return mGesture.onTouchEvent(event);
	}

}
