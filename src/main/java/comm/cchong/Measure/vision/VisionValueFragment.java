/*
 * Runs an interactive vision check: the user reports the direction of the figure drawn by EyeItem,
 * using on-screen buttons or swipe gestures, and each answer advances a small state machine held
 * in nCurStep, nErrStep and the static mScoreList. Three correct answers in a row at one level
 * move up a level, and repeated wrong answers move down a level or end the test. A Gallery is kept
 * in step with the level, and its cells show each level's two table values and its pass or fail
 * colour. At the end the result from mCheckImg is stored, sent to the optional ScoreSyncListener
 * and, if enabled, shown in VisionValueResultActivity.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import app.ads.ScoreSyncListener;

import app.storage.CheckupDataAccess;
import app.core.ui.gesture.GestureHelper;
import app.core.ui.gesture.TouchListener;

public class VisionValueFragment extends CCCheckFragment {
	/**
	 * Gates only the swipe-gesture path; the direction buttons call onClickControlPannel
	 * regardless of this flag.
	 */
	public boolean mClickable  = true;
	public ScoreSyncListener mCb = null;
	public View mRootView;
	public TouchListener myOnTouchListener;
	
	public void setCb(ScoreSyncListener cb){
		mCb = cb;
	}
	/**
	 * isFinish is true when the top level was passed and false when errors ended the test, and
	 * mCheckImg turns it into the result string. The listener is given 3 points and that string.
	 * The result activity receives it as the float extra "value", so the string must parse as a
	 * float.
	 */
	private void onShowResult(boolean isFinish){
		if(null != mCb){
			mCb.addScore(3);
			mCb.syncResult(0, 0, mCheckImg.getResultStrXiaoshu(isFinish));
		}
		if(mbShowResult){
			Bundle b = new Bundle();
			b.putFloat("value", Float.parseFloat(mCheckImg.getResultStrXiaoshu(isFinish)));
			
			Intent it = new Intent(getActivity(), VisionValueResultActivity.class);
			it.putExtras(b);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		}
	}
    
	/**
	 * Clearing mScoreList here also wipes the Gallery's pass/fail colouring, because LevelAdapter
	 * reads the same static array.
	 */
	private void initData() {
		for(int i=0;i<mScoreList.length;i++){
			mScoreList[i] = 0;
		}
		nCurStep = 0;
		nErrStep = 0;
		cleanScoreList();
	}
	
	/**
	 * Inserts at index 0, so the newest tick or cross appears first in the row; the 40 and 10
	 * sizes are raw pixels, since LayoutParams take pixels.
	 */
	private void addToScoreList(boolean bRight){
		ImageView img = new ImageView(getActivity());
		if(bRight){
			img.setImageResource(R.drawable.icon_done_green);
		}else{
			img.setImageResource(R.drawable.icon_close_red);
		}
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(40, 40);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		mImgScoreList.addView(img, 0, lp);
	}
	
	private void cleanScoreList(){
		mImgScoreList.removeAllViews();
	}
	
	private void initEyeImgSize(){
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.height = mCheckImg.heightHint();
		mCheckImg.setLayoutParams(lp);
	}
	
	private void storeData(boolean bRight){
		CheckupDataAccess.writeDataWithExtra(getActivity(), "visionValue", mCheckImg.getResultStrXiaoshu(bRight), "type:mobile;");
		Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
	}
	
	private void onClickControlPannel_ErrProc(){
		// Counts wrong answers across the whole level, because correct answers reset nCurStep but
		// not nErrStep. Errors one to three only increment the counter, so the fourth error is the
		// one that acts here. The level drops only if it is above 0 and the level below was never
		// passed (mScoreList value 1); otherwise the test ends as a failure.
		if(nErrStep >=3 && mCheckImg.mCurLevel != 0 && mScoreList[mCheckImg.mCurLevel-1] != 1){
			//大于最大错误步数 下调一格
			cleanScoreList();
			// Marks the level being left as failed (2) before reduceLevel changes mCurLevel.
			mScoreList[mCheckImg.mCurLevel]=2;
			mCheckImg.reduceLevel();
			// Gallery position p shows (p+30)/10, which is mTableDashu[22-p], so reversing the
			// table index maps a level back to its position. For example, level 5 gives
			// mTableDashu[17] = 3.5, then 35 - 30 = 5.
			mGallery.setSelection((int)(mTableDashu[mTableDashu.length-1-mCheckImg.mCurLevel]*10)-MIN_HEIGHT);
			nCurStep = 0;
			nErrStep = 0;
		}else if(nErrStep >= 3){
			//检测结束
			initData();
			storeData(false);
			onShowResult(false);
		}else{
			//未达到最大错误步数
			nCurStep = 0;
			addToScoreList(false);
			mCheckImg.newStep();
			nErrStep++;
		}
	}
	
	/**
	 * Input codes follow the button wiring in initView: 0 up, 1 left, 2 down, 3 right. Gesture
	 * results use the same codes.
	 */
	private void onClickControlPannel(int nInput){
		if(nInput <0 || nInput >3){//不应该到这里的
			onClickControlPannel_ErrProc();
		}else if(!mCheckImg.isRightAnswser(nInput)){//客户点击了错误方向
			onClickControlPannel_ErrProc();
		}else if(nCurStep == 2){//判断当前步骤是否是单一等级的最后一步
			if(mCheckImg.isTheBossLevel()){//已经是最大等级 结束检测
				initData();
				storeData(true);
				onShowResult(true);
			}else{ //进入下一等级
				cleanScoreList();
				// Marks the level as passed (1) before gradeLevel moves mCurLevel on. A passed
				// level blocks any later drop back onto it in the error handler.
				mScoreList[mCheckImg.mCurLevel]=1;
				mCheckImg.gradeLevel();
				mGallery.setSelection((int)(mTableDashu[mTableDashu.length-1-mCheckImg.mCurLevel]*10)-MIN_HEIGHT);
				nCurStep = 0;
				nErrStep = 0;
			}
		}else{
			nCurStep++;
			addToScoreList(true);
			mCheckImg.newStep();
		}
	}
	
	public GestureDetector gestureDetector;

	/**
	 * Static so that it can read the static mScoreList directly; position p stands for level p
	 * throughout.
	 */
	public static class LevelAdapter extends BaseAdapter{
		public int selectedPosition = 0;
		public LayoutInflater inflater = null;
		public Context context = null;
		public int maxHeight = 0;
		public int minHeight = 0;
		public LevelAdapter(Context context, int min, int max){
			this.context = context;
			this.maxHeight = max;
			this.minHeight = min;
		}
		
		private LayoutInflater getInflater() {
			if (inflater == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			return inflater;
		}
		/**
		 * 选中的Item改变
		 * 
		 * @param position
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			// 更新列表
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// With MIN_HEIGHT 30 and MAX_HEIGHT 52 this is 23 cells, matching the 23 entries of
			// each table and of mScoreList.
			return maxHeight-minHeight+1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Unselected and selected cells use different layouts. A recycled view is reused only
			// if its id matches the layout needed; otherwise a new view is inflated.
			if(position!= selectedPosition){
				if( convertView == null || convertView.getId() != R.id.cell_galleray_vision_value){
					convertView = getInflater().inflate(R.layout.cell_galleray_vision_value, parent, false);
				}
				// 0 means the level is untested, so the background is left as the view already has
				// it.
				switch(mScoreList[position]){
				case 0:
					break;
				case 1:
					convertView.setBackgroundResource(R.drawable.galleray_unit_right);
					break;
				case 2:
					convertView.setBackgroundResource(R.drawable.galleray_unit_wrong);
					break;
				}
				// Position 5 gives 35/10 = 3.5 as the top label. The bottom label is 0.03, the
				// entry at the same index (17) of mTableXiaoshu.
				float f = ((float) (position+minHeight)) / 10.0f;
				String strTop = ""+f;
				String strBottom = "" + VisionValueFragment.getStringXiaoshu(f);

				((TextView)convertView.findViewById(com.bun.miitmdid.R.id.top)).setText(strTop);
				((TextView)convertView.findViewById(com.bun.miitmdid.R.id.bottom)).setText(strBottom);
				return convertView;
			}
			if(convertView == null || convertView.getId() != R.id.cell_gallery_vision_value_selected){
				convertView = getInflater().inflate(R.layout.cell_galleray_vision_value_selected, parent, false);
			}
			float f = ((float) (position+minHeight)) / 10.0f;
			String strTop = ""+f;
			String strBottom = "" + VisionValueFragment.getStringXiaoshu(f);

			((TextView)convertView.findViewById(com.bun.miitmdid.R.id.top)).setText(strTop);
			((TextView)convertView.findViewById(com.bun.miitmdid.R.id.bottom)).setText(strBottom);
			return convertView;
		}
	};
	
	public static int DEFAULT_MALE_HEIGHT = 35;
	public  static int MIN_HEIGHT = 30;
	public static int MAX_HEIGHT = 52;
	
	public Gallery mGallery;
	
	public void initAdapter(){
		final LevelAdapter adapter = new LevelAdapter(getActivity(), MIN_HEIGHT, MAX_HEIGHT);

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Whenever the Gallery selection changes, the checker jumps to that level and the
				// per-level counters and icon row start over.
				adapter.setSelectedPosition(position);
				mCheckImg.gotoLevel(position);
				//重置选项
				nCurStep = 0;
				nErrStep = 0;
				mImgScoreList.removeAllViews();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		mGallery.setAdapter(adapter);
		// Position 5, shown as 3.5, is where every test starts; onResume returns to it too.
		mGallery.setSelection(DEFAULT_MALE_HEIGHT - MIN_HEIGHT);
		
	}
	public View mControlPannel;
	public View mControlPannel_wear;
    @Override
    public void initView(View v) {
    	mRootView = v;
		// findViewById here resolves against the view passed to initView, which onViewCreated
		// supplies, so this runs after the layout is inflated.
		mCheckImg = (EyeItem)findViewById(R.id.vision_value_check_img);
		mCheckImgLayout = (ViewGroup)findViewById(R.id.vision_value_check_img_layout);
		mImgScoreList = (ViewGroup)findViewById(R.id.vision_value_check_score);
    	
		mBtnUp = findViewById(R.id.vision_value2_up);
		mBtnDown = findViewById(R.id.vision_value2_down);
		mBtnLeft = findViewById(R.id.vision_value2_left);
		mBtnRight = findViewById(R.id.vision_value2_right);

		mBtnUp_wear = findViewById(R.id.vision_value2_up_wear);
		mBtnDown_wear = findViewById(R.id.vision_value2_down_wear);
		mBtnLeft_wear = findViewById(R.id.vision_value2_left_wear);
		mBtnRight_wear = findViewById(R.id.vision_value2_right_wear);

		mGuideTxt = findViewById(R.id.guide_info);
		mGallery = (Gallery)findViewById(R.id.level_setting);

		mBtnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(0);
			}
		});
		mBtnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(2);
			}
		});
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(1);
			}
		});
		mBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(3);
			}
		});


		mBtnUp_wear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(0);
			}
		});
		mBtnDown_wear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(2);
			}
		});
		mBtnLeft_wear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(1);
			}
		});
		mBtnRight_wear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(3);
			}
		});

		initAdapter();
		// Swipe results enter the same answer handler as the buttons, but only while mClickable is
		// true.
		gestureDetector  = new GestureHelper(getActivity(), new GestureHelper.GestureListener(){
				@Override
				public void onGestureResult(int result) {
					if(mClickable){
						onClickControlPannel(result);
					}
				}
		}).Buile();
		//End of Gesture Detector
		myOnTouchListener = new TouchListener() {
        	@Override
        	public boolean onTouch(MotionEvent event) {
        		return gestureDetector.onTouchEvent(event);
        	}
		};
		mControlPannel = findViewById(R.id.vision_value_control_pannel);
		mControlPannel_wear = findViewById(R.id.vision_value_control_pannel_wear);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Portrait screens get the normal control panel; landscape or square screens get the _wear
		// panel. Both button sets send the same input codes.
		if(width<height){
			mControlPannel.setVisibility(View.VISIBLE);
			mControlPannel_wear.setVisibility(View.GONE);
		}else{
			mControlPannel.setVisibility(View.GONE);
			mControlPannel_wear.setVisibility(View.VISIBLE);

		}

        // Gestures work only when the host is one of these two activities, because they forward
        // touch events to the registered listener.
        if(getActivity() instanceof VisionMeasureActivity){
			((VisionMeasureActivity)getActivity()).registerMyOnTouchListener(myOnTouchListener);
		}else if(getActivity() instanceof VisionValueActivity){
			((VisionValueActivity)getActivity()).registerMyOnTouchListener(myOnTouchListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		// Inflates with no parent, so the layout's root layout parameters are not applied from a
		// container.
		return inflater.inflate(R.layout.fragment_vision_value_measure,null);
	}

	public EyeItem mCheckImg;
	public ViewGroup mCheckImgLayout;
	
	public View mBtnUp;
	public View mBtnDown;
	public View mBtnLeft;
	public View mBtnRight;
	
	public View mBtnUp_wear;
	public View mBtnDown_wear;
	public View mBtnLeft_wear;
	public View mBtnRight_wear;

	public View mGuideTxt;

	/**
	 * Looks up the entry of mTableXiaoshu at the index where mTableDashu equals fDashu exactly. It
	 * returns 0 when no entry matches.
	 */
	public static float getStringXiaoshu(float fDashu){
		for(int i=0;i<mTableDashu.length;i++){
			if(fDashu == mTableDashu[i]){
				return mTableXiaoshu[i];
			}
		}
		return 0.0f;
	}
	
	/**
	 * mTableXiaoshu and mTableDashu are index-aligned; mTableDashu runs from 5.2 down to 3.0 in
	 * steps of 0.1.
	 */
	public static float [] mTableXiaoshu= { 1.5f,1.2f,1.0f,0.8f,0.6f,0.5f,0.4f,0.3f,0.25f,0.2f,0.15f,0.12f, 0.1f, 0.08f,0.06f,0.05f,0.04f, 0.03f,0.025f,0.02f,0.015f,0.012f, 0.01f};//所有显示的精度如此
	public static float [] mTableDashu = { 5.2f,5.1f,5.0f,4.9f,4.8f,4.7f,4.6f,4.5f,4.4f,4.3f,4.2f,4.1f,4.0f, 3.9f,3.8f,3.7f,3.6f, 3.5f,3.4f,3.3f,3.2f,3.1f, 3.0f};
	/**
	 * Per-level result indexed by level: 0 untested, 1 passed, 2 failed. Being static, it is
	 * shared by every instance of this fragment.
	 */
	public static int[] mScoreList = new int[23];
	//当前识别状态数据
	public int nCurStep = 0;// 0-1-2,不同方向下，识别出图片为通过
	public int nErrStep = 0;//0-2 单一等级下，识别出图形为错误
	
	public ViewGroup mImgScoreList;


	@Override
	public void onResume() {
		super.onResume();
		// Each resume restarts the test: counters and marks are cleared, the Gallery returns to
		// the default level, and the checker is reset.
		initData();
		mGallery.setSelection(DEFAULT_MALE_HEIGHT - MIN_HEIGHT);
		mCheckImg.resetCheck();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		initView(view);
		view.invalidate();
	}
	/**
	 * When false, the result is still stored and sent to the listener, but no result activity is
	 * started.
	 */
	public boolean mbShowResult = true;
    public void setMbShowResult(boolean bShow){
    	mbShowResult = bShow;
    }
    
    public void setClickable(boolean bClickable){
    	mClickable= bClickable;
    }

}
