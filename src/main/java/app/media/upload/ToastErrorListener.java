/*
 * Request callback that ignores success. On failure it shows a short toast with the exception's
 * text, or the default network error string when no exception is given.
 */
package app.media.upload;

import android.content.Context;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;

public class ToastErrorListener implements BaseApiRequest.Callback {

    public Context context;

    public ToastErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {

    }

    @Override
    public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
        if (ex == null) {
            Toast.makeText(context, context.getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
