/*
 * Binds a list of QuizItem objects to list rows, each showing a question title and, when expanded,
 * five answer buttons. getView inflates or reuses a row, styles it from the item's select, expand
 * and answer_key fields, and attaches click handlers. Those handlers write straight back into the
 * same QuizItem before calling the two listener interfaces, so the list passed in is both display
 * source and answer store. updateBtns paints the chosen button, and the height-hint methods
 * measure freshly built rows to size the list.
 */
package app.constitution.quiz;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;

public class QuizAdapter extends BaseAdapter {
	/**
	 * Held by reference, so answers written by the button handlers land in the caller's QuizItem
	 * objects.
	 */
	public ArrayList<QuizItem> list = new ArrayList<QuizItem>();
	public Context mContext;
	public LayoutInflater mInflater;
	/**
	 * Both listeners are called from row click handlers without a null check, so they must be set
	 * before any row can be clicked.
	 */
	public OnSelectAnswerListener mSelectAnswer = null;
	public OnClickExpandListener mClickExpand = null;
	
	/**
	 * Reported after a button tap, with the item's id and the key 1 to 5 just stored in it.
	 */
	public interface OnSelectAnswerListener {
		void OnSelectAnswer(int test_id, int answerKey);
	}
	
	/**
	 * Reported after an answered row is toggled; expand is the item's new state.
	 */
	public interface OnClickExpandListener {
		void OnClickExpand(int test_id, boolean expand);
	}
	
	public interface OnQuizEndListener {
		void OnQuizEnd(ArrayList<QuizItem> list);
	}
	
	public QuizAdapter(Context _context, ArrayList<QuizItem> _list, OnSelectAnswerListener _listener, OnClickExpandListener _click) {
		list = _list;
		mContext = _context;
		mSelectAnswer = _listener;
		mClickExpand = _click;
		// Taken once from this context and reused for every row.
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 将list数据更新
	 */
	public void updateData(ArrayList<QuizItem> list)
	{
		// Only swaps the reference; rows already on screen keep old content until the view asks
		// for them again, e.g. after notifyDataSetChanged.
		this.list = list;
	}
	
    @Override
    public int getCount(){
    	return list.size();
    }
    
    @Override
    public Object getItem(int position){
    	return list.get(position);
    }
    
	/**
	 * Ids are plain positions, so they change if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Estimates the whole list height in pixels: 60dp of base height plus, for every row, its
	 * measured height and 0.5dp. Each row is built anew through getView with no recycled view, so
	 * this inflates one layout per item. Example at density 2: the base is (int)(120+0.5)=120, and
	 * a 100px row adds (int)(100+1.0+0.5)=101.
	 */
	public int getListHeightHint() {
		int height = (int) dip2px(mContext, 60);

		for(int i = 0, len = getCount(); i < len; i++) {
			final View item = getView(i, null, null);
			// A measure spec of 0 means UNSPECIFIED, so the row reports the size it wants instead
			// of one bounded by a list width.
			item.measure(0, 0);
			
			height += (int) (item.getMeasuredHeight() + dip2px(mContext, 0.5f));
		}
	
		return height;
	}
	
	/**
	 * Pixel height of one row, measured as in getListHeightHint but with no 60dp base; the 0.5dp
	 * part is rounded on its own before it is added.
	 */
	public int getItemHeightHint(int position) {
		final View item = getView(position, null, null);
		item.measure(0, 0);
		
		return item.getMeasuredHeight() + (int) dip2px(mContext, 0.5f);
	}

	/**
	 * Paints the five answer buttons so that only the one matching mark (1 to 5) is green with
	 * white text and the rest have gray borders and gray text.
	 */
	private void updateBtns(ViewHolder outline, int mark) {
		if (mark == 1) {
			outline.btn_1.setTextColor(Color.WHITE);
			outline.btn_1.setBackgroundResource(R.drawable.circle_green);
			outline.btn_2.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_2.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_3.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_3.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_4.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_4.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_5.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_5.setBackgroundResource(R.drawable.circle_gray_border);
		} else if (mark == 2) {
			outline.btn_1.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_1.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_2.setTextColor(Color.WHITE);
			outline.btn_2.setBackgroundResource(R.drawable.circle_green);
			outline.btn_3.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_3.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_4.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_4.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_5.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_5.setBackgroundResource(R.drawable.circle_gray_border);
		} else if (mark == 3) {
			outline.btn_1.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_1.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_2.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_2.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_3.setTextColor(Color.WHITE);
			outline.btn_3.setBackgroundResource(R.drawable.circle_green);
			outline.btn_4.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_4.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_5.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_5.setBackgroundResource(R.drawable.circle_gray_border);
		} else if (mark == 4) {
			outline.btn_1.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_1.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_2.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_2.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_3.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_3.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_4.setTextColor(Color.WHITE);
			outline.btn_4.setBackgroundResource(R.drawable.circle_green);
			outline.btn_5.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_5.setBackgroundResource(R.drawable.circle_gray_border);
		} else if (mark == 5) {
			outline.btn_1.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_1.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_2.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_2.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_3.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_3.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_4.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_4.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_5.setTextColor(Color.WHITE);
			outline.btn_5.setBackgroundResource(R.drawable.circle_green);
		} else {
			// Reached for the unanswered value -1 and any other value outside 1 to 5, leaving all
			// five buttons gray.
			outline.btn_1.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_1.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_2.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_2.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_3.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_3.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_4.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_4.setBackgroundResource(R.drawable.circle_gray_border);
			outline.btn_5.setTextColor(mContext.getResources().getColor(
					com.fennonex.cardioface.R.color.text_gray));
			outline.btn_5.setBackgroundResource(R.drawable.circle_gray_border);
		}
	}

    @Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;

		// With no recycled row, inflate a fresh layout and cache its child views in a ViewHolder
		// tag so that reuse skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_zhongyitizhi_quiz,
					null);
			holder = new ViewHolder();

			/** title */
			holder.ly_item = convertView.findViewById(R.id.ly_item);
			holder.title = (TextView) convertView.findViewById(R.id.quiz_title);
			/** end title */

			/** bottom buttons */
			holder.ly_btn = convertView.findViewById(R.id.ly_btn);
			holder.btn_1 = (TextView) convertView.findViewById(R.id.id_btn_1);
			holder.btn_2 = (TextView) convertView.findViewById(R.id.id_btn_2);
			holder.btn_3 = (TextView) convertView.findViewById(R.id.id_btn_3);
			holder.btn_4 = (TextView) convertView.findViewById(R.id.id_btn_4);
			holder.btn_5 = (TextView) convertView.findViewById(R.id.id_btn_5);
			/** end bottom buttons */

			convertView.setTag(holder);
		} else {
			// A recycled row still carries the text, styling and listeners of the item it last
			// showed, so the steps below set them again for this item.
			holder = (ViewHolder) convertView.getTag();
		}

		final QuizItem item = (QuizItem) getItem(position);
		String title = item.string;

		// A null title leaves whatever text a recycled row already had.
		if (title != null) {
			holder.title.setText(title);
		}
		
		// Selected items get the larger text size; the title color is decided by the answer check
		// below, which runs afterwards.
		if (item.select) {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.text_black));
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_larger));
		} else {
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_large));
		}
		
		// Answered items get gray titles, unanswered ones a darker color.
		if (item.answer_key != -1) {
			/** set item's title text color */
			holder.title.setTextColor(mContext.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
		} else {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.text_darker));
		}
		/** end setting title's text color */

		/** set item expaned status */
		if (!item.expand) {
			// Button colors are refreshed only for expanded rows, since updateBtns is called only
			// in the branch below.
			holder.ly_btn.setVisibility(View.GONE);
		} else {
			holder.ly_btn.setVisibility(View.VISIBLE);
			updateBtns(holder, item.answer_key);
		}
		/** end setting item expanded status  */
		
		final ViewHolder finalHolder = holder;
		
		// Listeners are replaced on every bind and capture this position's item, so a recycled row
		// always edits and reports the item it now shows.
		holder.ly_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping never toggles an unanswered row.
				if (item.answer_key == -1) {
					return;
				}
				// Toggles from the bar's current visibility rather than from item.expand and
				// changes the view directly instead of rebinding, then keeps item.expand in step.
				if (finalHolder.ly_btn.getVisibility() == View.VISIBLE) {
					finalHolder.ly_btn.setVisibility(View.GONE);
					item.expand = false;
				}
				else {
					finalHolder.ly_btn.setVisibility(View.VISIBLE);
					item.expand = true;
				}
				
				mClickExpand.OnClickExpand(item.id, item.expand);
			}
		});

		// Each button handler stores its key in the item, repaints the buttons at once without a
		// rebind, then reports the answer; the title turns gray only on the next getView. Tapping
		// the button already chosen stores and reports the same key again.
		holder.btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.answer_key = 1;
				
				updateBtns(finalHolder, 1);
				
				mSelectAnswer.OnSelectAnswer(item.id, item.answer_key);
			}
		});

		holder.btn_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				item.answer_key = 2;
				
				updateBtns(finalHolder, 2);
				
				mSelectAnswer.OnSelectAnswer(item.id, item.answer_key);
			}
		});

		holder.btn_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.answer_key = 3;
				
				updateBtns(finalHolder, 3);
				
				mSelectAnswer.OnSelectAnswer(item.id, item.answer_key);
			}
		});

		holder.btn_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.answer_key = 4;
				
				updateBtns(finalHolder, 4);
				
				mSelectAnswer.OnSelectAnswer(item.id, item.answer_key);
			}
		});

		holder.btn_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.answer_key = 5;
				
				updateBtns(finalHolder, 5);
				
				mSelectAnswer.OnSelectAnswer(item.id, item.answer_key);
			}
		});
		
		return convertView;
	}

	/**
	 * Cached child views of one row, kept as that row's tag.
	 */
	public static class ViewHolder {
		public View ly_item;
		public TextView title;
		public View ly_btn;

		public TextView btn_1;
		public TextView btn_2;
		public TextView btn_3;
		public TextView btn_4;
		public TextView btn_5;
	}
	
    /**
     * Converts dp to pixels and adds 0.5 so that a later int cast rounds to the nearest pixel;
     * e.g. density 1.5 and 60dp give 90.5, cast to 90. The returned float is 0.5 above the exact
     * value.
     */
    public static float dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        
        return dpValue * scale + 0.5f;
    }
}
