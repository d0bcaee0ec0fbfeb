/*
 * Binds a list of coin-earning task items to rows of an Android list and sends a tap on a row to
 * the screen or action for that task. The adapter holds the caller's task list. Its second
 * constructor can first overlay stored values onto that list, matched by task_type. getView
 * renders each item's reward, done state and a prompt from exeTxt, and tags each row's background
 * view with the task_type. The click listener hands that tag to onItemClick, a static chain of
 * string tests that starts an activity through NV (passing tab, level or index extras), calls
 * CoinDialogFragment.loadAndShowRewardAD, or opens the share dialog via gotoShareApp. Two height
 * helpers let a container size the list, either by measuring every row or by a fixed per-row
 * estimate.
 */
package app.coin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.share3.ShareUtils;
import app.storage.CheckupDataAccess;

import comm.cchong.BBS.BBSForumAcitivity;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainBTVActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import comm.cchong.HealthPlan.listen.ListenTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainShuiqianActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.ArmExeActivity;
import comm.cchong.HealthPlan.workout.FastExeActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.SixPackExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.HealthPlan.workout.WorkoutPlanListActivity;
import comm.cchong.MainPage.CpuNewsActivity;
import comm.cchong.MainPage.InviteGiftActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.listening.ListenMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenMeasureActivity;
import comm.cchong.Measure.vision.VisionMeasureActivity;
import comm.cchong.Measure.xinli.XinliMeasureActivity;
import comm.cchong.Measure.zhongyi.ZhongyitizhiActivity;
import comm.cchong.massage.MassagePlanActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Adapter state is held in public fields, so callers can read or replace the list directly. A
 * change to mList after construction appears only when the host calls notifyDataSetChanged or the
 * list rebinds its rows.
 */
public class TaskListAdapter extends BaseAdapter {
    /**
     * This is the caller's own list, not a copy. getCount, getItem and getView all read it, and
     * the merging constructor writes task_value, task_taken_value and task_status straight into
     * its items, so the caller's objects change too.
     */
    public ArrayList<TaskCoins.TaskItem> mList;
    public LayoutInflater mInflater;
    /**
     * The context is used to inflate rows, to read strings and colors, for the per-row
     * CheckupDataAccess lookup, and as the context handed to onItemClick on a tap. gotoShareApp
     * only opens a dialog when this context is one of the two activity types it tests for.
     */
    public Context mContext;

    /**
     * Wraps the list as given, with no merging. A null list fails later, at the first getCount.
     */
    public TaskListAdapter(Context context, ArrayList<TaskCoins.TaskItem> list) {
        super();

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }
    /**
     * Builds the same adapter and then overlays stored state from list_temp onto mList. When
     * list_temp is null or empty, the result is the same as the two-argument constructor.
     */
    public TaskListAdapter(Context context, ArrayList<TaskCoins.TaskItem> list,ArrayList<TaskCoins.TaskItem> list_temp) {
        super();

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        // copy the stored state onto the items with the same task type
        if (list_temp!=null&&!list_temp.isEmpty()&&list_temp.size()>0) {
            // Every stored item is compared with every list item, so the cost is the product of
            // both sizes. A list item whose task_type is missing from list_temp keeps its current
            // values, and a stored item with no match in mList is ignored. If list_temp holds the
            // same task_type twice, the later entry wins because it is copied last.
            for(int i = 0; i< list_temp.size(); i++) {
                for (int j = 0; j < mList.size(); j++) {
                    // equals is called on the stored item's task_type, so every item in list_temp
                    // must have a non-null task_type. A null task_type on a list item simply never
                    // matches.
                    if (list_temp.get(i).task_type.equals(mList.get(j).task_type)) {
                        // Only the value, the taken value and the status are copied. task_type
                        // itself, and anything else on the list item, stays as it was.
                        mList.get(j).task_value = list_temp.get(i).task_value;
                        mList.get(j).task_taken_value = list_temp.get(i).task_taken_value;
                        mList.get(j).task_status = list_temp.get(i).task_status;
                    }
                }
            }
        }

    }

    /**
     * The row count follows mList directly, so the list view and both height helpers agree on how
     * many rows exist; an empty list gives 0.
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * The row position doubles as the id, so an id no longer points to the same task after the
     * list is reordered or an item is inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Converts density-independent pixels to pixels and adds 0.5 so that a later cast to int
     * rounds to the nearest pixel instead of truncating. At density 1.5, 11 dp gives 16.5 + 0.5 =
     * 17.0, which casts to 17, and 10 dp gives 15.0 + 0.5 = 15.5, which truncates to 15. The
     * result stays a float, so the fraction is dropped only where a caller casts it.
     */
    public static float dip2px(Context ctx, float dip) {
        final float densityDipValue = ctx.getResources().getDisplayMetrics().density;
        return dip * densityDipValue + 0.5F;
    }
    /**
     * Sums the real height of every row by building a fresh row for each position. That runs the
     * full getView binding for every item, including the per-row CheckupDataAccess lookup, so the
     * cost grows with the list. Half a dp is added per row to cover a thin gap; an empty list
     * gives 0.
     */
    public int getListHeightHint() {
        int totalHeight = 0;
        for (int i = 0; i < getCount(); i++) {
            // Passing null as convertView forces a new inflation, so no row view in the live list
            // is reused or disturbed. The null parent is accepted because getView inflates without
            // a root.
            View listItem = getView(i, null, null);
            // Both arguments are 0, which as MeasureSpec values means unspecified width and
            // height. Each row therefore reports its natural wrapped size, not a size limited by
            // the list's actual width.
            listItem.measure(0, 0);
            // The compound assignment casts the float sum back to int on each step. At density 3.0
            // the gap is 0.5 * 3 + 0.5 = 2.0, so a 150 px row adds 152.
            totalHeight += (listItem.getMeasuredHeight() + dip2px(mContext, 0.5F));
        }
        return totalHeight;
    }
    /**
     * Estimates the same total without inflating anything, assuming every row is 59.5 dp tall. It
     * is cheap, but the total is right only when rows really have that fixed height.
     */
    public int getListHeightHint_calc() {
        int totalHeight = 0;
        for (int i = 0; i < getCount(); i++) {
            // The float is truncated on every addition, so the fraction is lost per row. At
            // density 2.0 each row gives 59.5 * 2 + 0.5 = 119.5, and three rows add up as 119,
            // then 238, then 357.
            totalHeight += dip2px(mContext,60F-0.5F);
        }
        return totalHeight;
    }
    /**
     * Caches the child views of one inflated row so that a recycled row can be rebound without
     * repeated findViewById calls. getView stores it as the row view's tag.
     */
    public static class ViewHolder {
        public CheckBox cb_task;
        public TextView title_task;
        public TextView status_task;
        public View task_item_bkg;
        public CheckedTextView coin_num_task;

    }

    /**
     * Binds one task to a row, reusing convertView when the list offers one. Each branch writes
     * the checkbox, the coin text's checked state and its color, so a recycled row does not keep
     * those values from the task it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated and its holder built only when there is nothing to recycle.
        // Otherwise the holder saved in the tag is read back, which depends on every row having
        // been created in this branch.
        if (convertView == null) {
            // Inflating with a null root ignores the layout_ attributes of the row layout's root
            // element, so the list gives the row default item parameters.
            convertView = mInflater.inflate(R.layout.cell_today_task_list_item, null);

            holder = new ViewHolder();
            holder.cb_task = (CheckBox) convertView.findViewById(R.id.cb_task);
            holder.title_task = (TextView) convertView.findViewById(R.id.title_task);
            holder.coin_num_task = (CheckedTextView) convertView.findViewById(R.id.coin_num_task);
            holder.status_task = (TextView) convertView.findViewById(R.id.status_task);
            holder.task_item_bkg = convertView.findViewById(R.id.task_item_bkg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // getItem indexes mList, so position must lie between 0 and getCount() - 1.
        TaskCoins.TaskItem item = (TaskCoins.TaskItem) getItem(position);


        // The title comes from TaskCoins.getStringByTag, keyed by task_type. The reward shows as a
        // plus sign followed by task_value, for example + 20 when task_value is 20.
        holder.title_task.setText(TaskCoins.getStringByTag(mContext,item.task_type));
        holder.coin_num_task.setText("+ "+item.task_value);
        // task_status true marks a task whose coins have been collected. The checkbox is cleared,
        // the coin text is checked and grey, and the status label shows the finished-and-taken
        // text on a grey rounded background.
        if(item.task_status) {
            holder.cb_task.setChecked(false);
            holder.coin_num_task.setChecked(true);
            holder.coin_num_task.setTextColor(mContext.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
            holder.status_task.setText(mContext.getString(R.string.mytask_task_finished_take));
            holder.status_task.setBackgroundResource(R.drawable.hdc_gray_corners_solid);


        } else {
            // For an open task the checkbox is checked and the coin text is unchecked and orange.
            // The status text then depends on the kind of task, as handled below.
            holder.cb_task.setChecked(true);
            holder.coin_num_task.setChecked(false);
            holder.coin_num_task.setTextColor(mContext.getResources().getColor(com.fennonex.cardioface.R.color.text_orange));
            // The step counter task shows progress instead of checking today's stored data. A
            // taken value of 0 shows the workout prompt from exeTxt; any other value is shown over
            // a fixed 100, so 35 appears as 35 / 100.
            if(item.task_type.equals("stepCounterValue")) {
                if(item.task_taken_value == 0) {
                    holder.status_task.setText(exeTxt(mContext,item.task_type));
                } else {
                    holder.status_task.setText(item.task_taken_value+" / 100");
                }
            }else {
                // Every other open task asks CheckupDataAccess whether data for this task_type
                // exists for today. If it does, the label says the task is finished but the coins
                // are not yet collected; otherwise it shows the prompt from exeTxt. This lookup
                // runs on every bind, including each row that getListHeightHint builds.
                boolean isFinished = CheckupDataAccess.hasDataByToday(mContext, item.task_type);
                if (isFinished) {
                    holder.status_task.setText(mContext.getString(R.string.mytask_task_finished_no_take));
                } else {
                    holder.status_task.setText(exeTxt(mContext, item.task_type));
                }
            }

        }
        // The task_type is stored on the background view and read back when the view is clicked.
        // Although the listener is replaced on each bind, a tap therefore always dispatches the
        // type of the task the row currently shows.
        holder.task_item_bkg.setTag(item.task_type);
        holder.task_item_bkg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onItemClick gets the adapter's stored context. gotoShareApp needs that context
                // to be one of its two activity types before it shows anything.
                onItemClick(mContext, v.getTag().toString());
            }
        });

        return convertView;
    }

    /**
     * Maps a task_type to the short action label shown for an unfinished task by testing it
     * against a fixed chain of string constants. Measurement types get the go-to-measure label,
     * and training and step types get either the workout label or the baojian label. Forum, news,
     * share, game, look and invite types each get their own label. An unlisted type is returned
     * unchanged, so its row shows the raw key; a null type matches nothing and comes back as null.
     */
    public static String exeTxt(Context context,String type) {
        // Each test calls equals on the constant, so a null type is safe. The keys must match
        // stored task_type strings exactly, character for character, and should match the keys
        // onItemClick handles so that a prompted row also reacts to a tap.
        if("fast_check".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if("bloodPressure".equals(type)){
            return context.getString(R.string.mytask_task_goto_measure);
        }else if ("heartRate".equals(type)){
            return context.getString(R.string.mytask_task_goto_measure);
        }else if("oxygen".equals(type)){
            return context.getString(R.string.mytask_task_goto_measure);
        }else if("emo".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if("xinliKangya".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if("xinliYiyu".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if("xinliZibi".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if ("kkk".equals(type)||"wave".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if ("visionValue".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if ("visionSemang".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if ("visonSeruo".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if ("visonColorGame".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if ("listen".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if ("breathRate".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if ("lungsBreath".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if ("stepCounterValue".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("sevenMinitesTrain".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutLegTrain".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutABSTrain".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutASSTrain".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("visionTrain1".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("visionTrain2".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("visionTrain3".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("visionTrain4".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("visionTrain5".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("visionTrain6".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("visionTrain7".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("visionTrain8".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("visionTrain9".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("bloodPressTrain1".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("weightTrain1".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("weightTrain2".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("bpBTVTrain".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("fastTrain".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("sixPackTrain".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutNeckTrain".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("workoutArmTrain".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutArmTrain_301".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutArmTrain_302".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutArmTrain_303".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutArmTrain_304".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutArmTrain_305".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutArmTrain_306".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        } else if ("workoutLegTrain_301".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutLegTrain_302".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutLegTrain_303".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutLegTrain_304".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutLegTrain_305".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutLegTrain_306".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutABSTrain_301".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutABSTrain_302".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutABSTrain_303".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutABSTrain_304".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutABSTrain_305".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutABSTrain_306".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutASSTrain_301".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutASSTrain_302".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutASSTrain_303".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutASSTrain_304".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutASSTrain_305".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("workoutASSTrain_306".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }
        else if ("sevenMinitesTrain_301".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("sevenMinitesTrain_302".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("sevenMinitesTrain_303".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("sevenMinitesTrain_304".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("sevenMinitesTrain_305".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("sevenMinitesTrain_306".equals(type)){
            return context.getString(R.string.mytask_task_goto_workout);
        }else if ("massageTrain_1".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_2".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_3".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_4".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_5".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_6".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_7".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_8".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_9".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_10".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_11".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_12".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_13".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_14".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_15".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_16".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_17".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_18".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_19".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_20".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_21".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_22".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_23".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_24".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_25".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_26".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_27".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_28".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_29".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_30".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_31".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_32".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_33".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_34".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_35".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_36".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_37".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_38".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_39".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_40".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_41".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_42".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_43".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if ("massageTrain_44".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if("listenTrain1".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if("listenTrain2".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if("listenTrain3".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if("listenTrain4".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if("listenTrain5".equals(type)){
            return context.getString(R.string.mytask_task_goto_baojian);
        }else if("topic".equals(type)){
            return context.getString(R.string.mytask_task_goto_topic);
        }else if("topic_reply".equals(type)){
            return context.getString(R.string.mytask_task_goto_topic_reply);
        }else if("info_reply".equals(type)){
            return context.getString(R.string.mytask_task_goto_info_reply);

        }else if("zhongyitizhi".equals(type)) {
            return context.getString(R.string.mytask_task_goto_measure);
        }else if("cpu_news".equals(type)||"yd_news".equals(type)){
            return context.getString(R.string.mytask_task_goto_read_news);
        }else if("shareCoin".equals(type)) {
            return context.getString(R.string.mytask_task_goto_share);
        }else if("cmcm_game".equals(type)) {
            return context.getString(R.string.mytask_task_goto_game);
        }else if("tt_reward".equals(type)) {
            return context.getString(R.string.mytask_task_goto_look);
        }else if("邀请亲友奖励".equals(type)) {
            return context.getString(R.string.mytask_task_goto_invite);
        } else {
            return type;
        }

    }

    /**
     * Builds share text from string resources and opens the share dialog through
     * ShareUtils.initDlg. It does this only when the context is a CCSupportNetworkActivity or a
     * CCDoctorNetworkActivity40; for any other context, including a non-activity one, nothing
     * happens.
     */
    public static void gotoShareApp(Context context) {
        String content = context.getString(R.string.cc_measure_result_share_content);

        String url = context.getString(R.string.cc_measure_result_share_try);

        // The shared message is the content string, then the URL string, then a fixed hashtag
        // line, each on its own line. The plain content is also passed separately, so initDlg
        // receives both forms.
        String content_share = content + "\n" + url + "\n #health @SampleApp\n";

        // The instanceof tests only choose the cast; both branches pass identical arguments,
        // including the fixed non-ASCII message and title strings. A new host activity type would
        // need its own branch before it could share anything.
        if (context instanceof CCSupportNetworkActivity) {
            ShareUtils.initDlg((CCSupportNetworkActivity) context, context.getString(R.string.share_app),
                    "我在用#体检宝#测量血压、心率、视力、听力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
                    "体检宝-用手机测血压视力心率情绪",
                    context.getString(R.string.share_app),
                    content, content_share);
        } else if (context instanceof CCDoctorNetworkActivity40) {
            ShareUtils.initDlg((CCDoctorNetworkActivity40) context, context.getString(R.string.share_app),
                    "我在用#体检宝#测量血压、心率、视力、听力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
                    "体检宝-用手机测血压视力心率情绪",
                    context.getString(R.string.share_app),
                    content, content_share);
        }
    }

    /**
     * Routes a tapped task_type to its action through a chain of string comparisons. The first
     * match wins, and a type that matches nothing does nothing. Most branches call
     * NV.startActivity with the target class and, optionally, alternating extra names and values
     * passed as given. tt_reward calls CoinDialogFragment.loadAndShowRewardAD, shareCoin calls
     * gotoShareApp, and the topic types choose a forum at random.
     */
    public static void onItemClick(Context context, String type) {

        // fast_check opens the same BodyWaveActivity as kkk and wave further down.
        if("fast_check".equals(type)) {

            NV.startActivity(context, BodyWaveActivity.class);

        }else if("cpu_news".equals(type)||"yd_news".equals(type)){
            NV.startActivity(context,CpuNewsActivity.class);

        }else if("tt_reward".equals(type)){
            // No activity is started here; the reward flow is left entirely to CoinDialogFragment.
            CoinDialogFragment.loadAndShowRewardAD(context);
        }
        else if("邀请码注册奖励".equals(type) || "邀请亲友奖励".equals(type)) {
            // Both invite keys open the same InviteGiftActivity with no extras.
            NV.startActivity(context, InviteGiftActivity.class);
        } else if("bloodPressure".equals(type)){

                NV.startActivity(context, BloodPressureMeasureActivity.class);

        }else if ("heartRate".equals(type)){
            NV.startActivity(context, HeartRateMeasureActivity.class);

        }else if("oxygen".equals(type)){
            NV.startActivity(context, OxygenMeasureActivity.class);

        }else if("emo".equals(type)) {
            NV.startActivity(context, XinliMeasureActivity.class);
        }else if("xinliKangya".equals(type)) {
            // The three subtypes reuse XinliMeasureActivity with tabID 1, 2 and 3, while plain emo
            // opens it without any tabID.
            NV.startActivity(context, XinliMeasureActivity.class,"tabID",1);
        }else if("xinliYiyu".equals(type)) {
            NV.startActivity(context, XinliMeasureActivity.class,"tabID",2);
        }else if("xinliZibi".equals(type)) {
            NV.startActivity(context, XinliMeasureActivity.class,"tabID",3);
        }else if ("kkk".equals(type)||"wave".equals(type)) {
            NV.startActivity(context, BodyWaveActivity.class);
        }else if ("visionValue".equals(type)) {
            // The four vision measurement keys map to tabID 1 to 4 in the order listed. Each key
            // must equal the stored task_type exactly for the tap to reach its tab.
            NV.startActivity(context, VisionMeasureActivity.class,"tabID",1);
        }else if ("visionSemang".equals(type)) {
            NV.startActivity(context, VisionMeasureActivity.class,"tabID",2);
        }else if ("visonSeruo".equals(type)) {
            NV.startActivity(context, VisionMeasureActivity.class,"tabID",3);
        }else if ("visonColorGame".equals(type)) {
            NV.startActivity(context, VisionMeasureActivity.class,"tabID",4);
        }else if ("listen".equals(type)){
            NV.startActivity(context,ListenMeasureActivity.class);
        }else if("breathRate".equals(type)) {
            NV.startActivity(context, BreathRateMeasureActivity.class);
        }else if("lungsBreath".equals(type)) {
            NV.startActivity(context, LungsBreatheMeasureActivity.class);
        }else if ("stepCounterValue".equals(type)){
            NV.startActivity(context, PedometerActivity.class);
        }else if ("sevenMinitesTrain".equals(type)){
            // The four unnumbered workout keys open WorkoutLevelActivity with z4 set to the
            // matching level-type constant and no z0.
            NV.startActivity(context,WorkoutLevelActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_HIIT);
        }else if ("workoutLegTrain".equals(type)){
            NV.startActivity(context,WorkoutLevelActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_LEG);
        }else if ("workoutABSTrain".equals(type)){
            NV.startActivity(context,WorkoutLevelActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ABS);
        }else if ("workoutASSTrain".equals(type)){
            NV.startActivity(context,WorkoutLevelActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ASS);
        }else if ("visionTrain1".equals(type)){
            NV.startActivity(context, VisionTrainExericeActivity.class);
        }else if ("visionTrain2".equals(type)){
            NV.startActivity(context, VisionTrainCloseTwoEyeActivity.class);
        }else if ("visionTrain3".equals(type)){
            NV.startActivity(context, VisionTrainBlindMoveActivity.class);
        }else if ("visionTrain4".equals(type)){
            NV.startActivity(context, VisionTrainRandomBallActivity.class);
        }else if ("visionTrain5".equals(type)){
            NV.startActivity(context, VisionTrainLeftRightBallActivity.class);
        }else if ("visionTrain6".equals(type)){
            NV.startActivity(context, VisionTrainUpDownBallActivity.class);
        }else if ("visionTrain7".equals(type)){
            NV.startActivity(context, VisionTrainFocusActivity.class);
        }else if ("visionTrain8".equals(type)){
            NV.startActivity(context, VisionTrainZayanActivity.class);
        }else if ("visionTrain9".equals(type)){
            NV.startActivity(context, VisionTrainTwoObjectActivity.class);
        }else if ("bloodPressTrain1".equals(type)){
            NV.startActivity(context, BloodPressTrainExericeActivity.class);
        }else if ("weightTrain1".equals(type)){
            NV.startActivity(context, LoseWeightTrainExericeActivity.class);
        }else if ("weightTrain2".equals(type)){
            NV.startActivity(context, LoseWeightTrainShuiqianActivity.class);
        }else if ("bpBTVTrain".equals(type)){
            NV.startActivity(context, BloodPressTrainBTVActivity.class);
        }else if ("fastTrain".equals(type)){
            NV.startActivity(context, FastExeActivity.class);
        }else if ("sixPackTrain".equals(type)){
            NV.startActivity(context, SixPackExeActivity.class);
        }else if ("workoutNeckTrain".equals(type)){
            NV.startActivity(context, NeckExeActivity.class);
        }else if ("workoutArmTrain".equals(type)){
            NV.startActivity(context, ArmExeActivity.class);
        }else if ("workoutArmTrain_301".equals(type)){
            // Numbered workout keys open WorkoutPlanListActivity with z4 set to the family's
            // level-type constant and z0 set to the suffix minus 300. For example,
            // workoutArmTrain_303 passes LEVEL_TYPE_ARM and 3.
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ARM,"z0",1);
        }else if ("workoutArmTrain_302".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ARM,"z0",2);
        }else if ("workoutArmTrain_303".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ARM,"z0",3);
        }else if ("workoutArmTrain_304".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ARM,"z0",4);
        }else if ("workoutArmTrain_305".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ARM,"z0",5);
        }else if ("workoutArmTrain_306".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ARM,"z0",6);
        } else if ("workoutLegTrain_301".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_LEG,"z0",1);
        }else if ("workoutLegTrain_302".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_LEG,"z0",2);
        }else if ("workoutLegTrain_303".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_LEG,"z0",3);
        }else if ("workoutLegTrain_304".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_LEG,"z0",4);
        }else if ("workoutLegTrain_305".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_LEG,"z0",5);
        }else if ("workoutLegTrain_306".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_LEG,"z0",6);
        }else if ("workoutABSTrain_301".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ABS,"z0",1);
        }else if ("workoutABSTrain_302".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ABS,"z0",2);
        }else if ("workoutABSTrain_303".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ABS,"z0",3);
        }else if ("workoutABSTrain_304".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ABS,"z0",4);
        }else if ("workoutABSTrain_305".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ABS,"z0",5);
        }else if ("workoutABSTrain_306".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ABS,"z0",6);
        }else if ("workoutASSTrain_301".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ASS,"z0",1);
        }else if ("workoutASSTrain_302".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ASS,"z0",2);
        }else if ("workoutASSTrain_303".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ASS,"z0",3);
        }else if ("workoutASSTrain_304".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ASS,"z0",4);
        }else if ("workoutASSTrain_305".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ASS,"z0",5);
        }else if ("workoutASSTrain_306".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_ASS,"z0",6);
        }
        else if ("sevenMinitesTrain_301".equals(type)){
            // The seven-minute family passes LEVEL_TYPE_HIIT, the same level type its unnumbered
            // key passes to WorkoutLevelActivity.
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_HIIT,"z0",1);
        }else if ("sevenMinitesTrain_302".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_HIIT,"z0",2);
        }else if ("sevenMinitesTrain_303".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_HIIT,"z0",3);
        }else if ("sevenMinitesTrain_304".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_HIIT,"z0",4);
        }else if ("sevenMinitesTrain_305".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_HIIT,"z0",5);
        }else if ("sevenMinitesTrain_306".equals(type)){
            NV.startActivity(context, WorkoutPlanListActivity.class,"z4",WorkoutLevelActivity.LEVEL_TYPE_HIIT,"z0",6);
        }else if ("massageTrain_1".equals(type)){
            // Massage keys count from 1 but z0 counts from 0: massageTrain_1 passes 0 and
            // massageTrain_44 passes 43, so in every branch z0 is the key number minus one.
            NV.startActivity(context,MassagePlanActivity.class,"z0",0);
        }else if ("massageTrain_2".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",1);
        }else if ("massageTrain_3".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",2);
        }else if ("massageTrain_4".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",3);
        }else if ("massageTrain_5".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",4);
        }else if ("massageTrain_6".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",5);
        }else if ("massageTrain_7".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",6);
        }else if ("massageTrain_8".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",7);
        }else if ("massageTrain_9".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",8);
        }else if ("massageTrain_10".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",9);
        }else if ("massageTrain_11".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",10);
        }else if ("massageTrain_12".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",11);
        }else if ("massageTrain_13".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",12);
        }else if ("massageTrain_14".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",13);
        }else if ("massageTrain_15".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",14);
        }else if ("massageTrain_16".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",15);
        }else if ("massageTrain_17".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",16);
        }else if ("massageTrain_18".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",17);
        }else if ("massageTrain_19".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",18);
        }else if ("massageTrain_20".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",19);
        }else if ("massageTrain_21".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",20);
        }else if ("massageTrain_22".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",21);
        }else if ("massageTrain_23".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",22);
        }else if ("massageTrain_24".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",23);
        }else if ("massageTrain_25".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",24);
        }else if ("massageTrain_26".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",25);
        }else if ("massageTrain_27".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",26);
        }else if ("massageTrain_28".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",27);
        }else if ("massageTrain_29".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",28);
        }else if ("massageTrain_30".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",29);
        }else if ("massageTrain_31".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",30);
        }else if ("massageTrain_32".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",31);
        }else if ("massageTrain_33".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",32);
        }else if ("massageTrain_34".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",33);
        }else if ("massageTrain_35".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",34);
        }else if ("massageTrain_36".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",35);
        }else if ("massageTrain_37".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",36);
        }else if ("massageTrain_38".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",37);
        }else if ("massageTrain_39".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",38);
        }else if ("massageTrain_40".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",39);
        }else if ("massageTrain_41".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",40);
        }else if ("massageTrain_42".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",41);
        }else if ("massageTrain_43".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",42);
        }else if ("massageTrain_44".equals(type)){
            NV.startActivity(context,MassagePlanActivity.class,"z0",43);
        }else if("listenTrain1".equals(type)){
            // Listening training keys pass their own number, 1 to 5, as step, without the
            // minus-one shift used for the massage keys.
            NV.startActivity(context,ListenTrainExericeActivity.class,"step",1);
        }else if("listenTrain2".equals(type)){
            NV.startActivity(context,ListenTrainExericeActivity.class,"step",2);
        }else if("listenTrain3".equals(type)){
            NV.startActivity(context,ListenTrainExericeActivity.class,"step",3);
        }else if("listenTrain4".equals(type)){
            NV.startActivity(context,ListenTrainExericeActivity.class,"step",4);
        }else if("listenTrain5".equals(type)){
            NV.startActivity(context,ListenTrainExericeActivity.class,"step",5);
        }else if("topic".equals(type)||"topic_reply".equals(type)){

            // nextInt(4) returns 0 to 3, so forum_id is a random value from 1 to 4 on each tap.
            // forum_name comes from one fixed string resource, whichever id is picked.
            int forum_type = new Random().nextInt(4)+1;
            NV.startActivity(context, BBSForumAcitivity.class,
                    "forum_id",forum_type,
                    "forum_name", context.getString(R.string.tab_bar_forum_forum));
        }else if("info_reply".equals(type)){
            // info_reply opens NewsListActivity with d5 set to a resource title string and no
            // other extras.
            NV.startActivity(context, NewsListActivity.class,
                    "d5", context.getString(R.string.tab_bar_forum_news_long));

        }else if("zhongyitizhi".equals(type)) {
            NV.startActivity(context, ZhongyitizhiActivity.class);
        }else if("cpu_news".equals(type)||"yd_news".equals(type)){
            NV.startActivity(context,CpuNewsActivity.class);
        }else if("shareCoin".equals(type)) {
            // Sharing uses the context the row was bound with, so the dialog appears only for the
            // two activity types that gotoShareApp checks.
            gotoShareApp(context);
        }

    }
}
