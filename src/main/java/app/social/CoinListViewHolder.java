/*
 * Fills one row of a coin history list from a CoinListItem. The tag is shown as text through
 * TaskCoins, the date is shown as sent, and the change and running total are shown with a spaced
 * sign. Tapping the row passes the item's coin_tag, stored as the view tag, to
 * TaskListAdapter.onItemClick. Any exception while filling the row is printed, and the views after
 * the failing step stay unset.
 */
package app.social;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.coin.TaskCoins;
import app.coin.TaskListAdapter;

public class CoinListViewHolder extends G7ViewHolder<CoinListRequest.CoinListResult.CoinListItem> {
    @ViewBinding(id = R.id.coin_modify_type)
    public TextView coin_modify_type;

    @ViewBinding(id = R.id.coin_value_total)
    public TextView coin_value_total;

    @ViewBinding(id = R.id.coin_modify_value)
    public TextView coin_modify_value;

    @ViewBinding(id = R.id.coin_modify_date)
    public TextView coin_modify_date;

    @ViewBinding(id = R.id.coin_list_item)
    public View mWholeView;




    @Override
    public void setData(final Context context, CoinListRequest.CoinListResult.CoinListItem resultData) {
        final CoinListRequest.CoinListResult.CoinListItem item = resultData;
        try {
            coin_modify_type.setText(TaskCoins.getStringByTag(context, item.coin_tag));
            coin_modify_date.setText(item.coin_date);
            // coin_add arrives as signed text: "-5" with a sum of "100" shows " - 5" and "100 -
            // 5", while "5" shows " + 5" and "100 + 5".
            if ( item.coin_add.startsWith("-")) {

                coin_modify_value.setText(item.coin_add.replace("-", " - ") );
                coin_value_total.setText(item.coin_sum + item.coin_add.replace("-", " - ") );

            }else {
                coin_modify_value.setText(" + " + item.coin_add );
                coin_value_total.setText(item.coin_sum + " + " + item.coin_add );
            }

            // The click listener reads the tag back from the clicked view, not from the captured
            // item.
            mWholeView.setTag(resultData.coin_tag);
            mWholeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskListAdapter.onItemClick(context, ""+ v.getTag().toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getViewLayout(CoinListRequest.CoinListResult.CoinListItem resultData) {
        return R.layout.cell_coin_list_item;
    }
}
