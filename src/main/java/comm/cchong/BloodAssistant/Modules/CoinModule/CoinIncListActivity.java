/*
 * Shows the user's coin balance figures in three text views and fetches them again each time the
 * screen resumes. onContinueCreate sets the title and wires two buttons, one to the store grid and
 * one to the task screen. onResume calls getCoinInfo, which queues a CoinInfoRequest on the
 * activity's scheduler. Its success callback fills value, value_today and value_total only when
 * the reply status is "success".
 */
package comm.cchong.BloodAssistant.Modules.CoinModule;

import android.os.Bundle;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.store.StoreGridActivity;

import app.wellatro.api.CoinInfoRequest;
import app.media.upload.BaseApiRequest;
import app.common.helper.ClickNavigator;

@ContentView(id = R.layout.activity_coin_inc_list)
public class CoinIncListActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.coin_value)
	public TextView coin_value;
	@ViewBinding(id = R.id.coin_value_today)
	public TextView coin_value_today;
	@ViewBinding(id = R.id.coin_value_total)
	public TextView coin_value_total;


	private void getCoinInfo()
	{
		// Failures are ignored, so the views keep whatever they last showed.
		CoinInfoRequest req = new CoinInfoRequest(new BaseApiRequest.Callback(){
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				try {
					CoinInfoRequest.CoinInfoResult data = (CoinInfoRequest.CoinInfoResult)result.getData();
					// Any other status, or an exception from the cast caught below, leaves the
					// text unchanged.
					if("success".equals(data.status)){
						// Appending "" turns the value into a string, so setText shows it as text
						// rather than treating a number as a resource id.
						coin_value.setText(data.value + "");
						coin_value_today.setText(data.value_today + "");
						coin_value_total.setText(data.value_total + "");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
			}
		});
		getScheduler().sendOperation(req);
	}
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle("健康币记录");

        ClickNavigator.bindClick(this, R.id.btn_goto_store_exchange, StoreGridActivity.class);
        ClickNavigator.bindClick(this, R.id.btn_goto_more_coin, MyTaskActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from the store or task screens shows fresh figures.
		getCoinInfo();
	}
}
