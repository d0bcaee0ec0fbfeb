/*
 * Takes a URL from the intent argument "z5" and, on the first resume, sends it as one query
 * through a new RequestManager. On success it toasts the server's message, and on failure it
 * toasts either a generic network error or the exception text; in both cases the activity then
 * finishes. If the URL is empty, nothing is sent and nothing in this code closes the activity.
 */
package comm.cchong.PersonCenter.MyMsg;

import android.text.TextUtils;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Activities.G7Activity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

import app.account3.UrlQueryOperation;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;

@ContentView(id = R.layout.activity_msg_proc)
public class MsgProcDlgActivity extends G7Activity {

	@IntentArgs(key="z5")
	public String url	= "";
	/**
	 * Remembers that the request has been sent, so later resumes do not send it again.
	 */
	private boolean mCmdSent = false;
	private void setWebCmd() {
		try{
			if(TextUtils.isEmpty(url)) return ;

			// Both outcomes are overridden so that each one ends by finishing the activity.
			ToastErrorListener listener = new ToastErrorListener(this){
				@Override
				public void operationExecutedFailed(BaseApiRequest failedRequest, Exception ex) {
					try{
	                    // A failure with no exception shows the default_network_error string;
	                    // otherwise the exception's text is shown.
	                    if(ex==null){
	                        Toast.makeText(MsgProcDlgActivity.this, MsgProcDlgActivity.this.getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
	                    }else {
	                        Toast.makeText(MsgProcDlgActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
	                    }

						MsgProcDlgActivity.this.finish();
					}catch(Exception e){
						// The activity also finishes when showing the toast throws, so it does not
						// stay open.
						MsgProcDlgActivity.this.finish();
						e.printStackTrace();
					}
				}
				
				@Override
				public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
					try{
						// The cast assumes the query delivers an ApiResponse; any other type
						// reaches the catch, which still finishes the activity.
						UrlQueryOperation.ApiResponse data = (UrlQueryOperation.ApiResponse)result.getData();
						Toast.makeText(MsgProcDlgActivity.this, data.msg, Toast.LENGTH_LONG).show();
						
						MsgProcDlgActivity.this.finish();
					}catch(Exception e){
						MsgProcDlgActivity.this.finish();
						e.printStackTrace();
					}
				}
				
			};
			
			UrlQueryOperation fQ = new UrlQueryOperation(url, listener);
			RequestManager manager = new RequestManager(this);
			manager.sendOperation(fQ);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This runs on every resume, but the request is sent only on the first one, even if the
	 * activity resumes before a response has finished it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if(!mCmdSent){
			// The flag is set before the send, so a send that throws is not retried on the next
			// resume either.
			mCmdSent = true;
			setWebCmd();
		}
	}

}
