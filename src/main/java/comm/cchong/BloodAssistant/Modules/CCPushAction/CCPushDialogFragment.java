package comm.cchong.BloodAssistant.Modules.CCPushAction;

import android.content.Context;
import android.content.DialogInterface;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Navigator.NV;

/**
 * Shows a pushed message (title and content); "确定" opens its page in the web view, "取消" closes it.
 */
public class CCPushDialogFragment extends AlertDialogFragment {
	public CCPushDialogFragment() {
	}

	public CCPushDialogFragment(final Context context, final String title, String content, final String url) {
		setTitle(title);
		setMessage(content);
		setButtons(context.getString(R.string.confirm), context.getString(R.string.cancel));
		setOnButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 0 = right button
				if (which == 0) {
					NV.startActivity(context, CommonWebViewActivity40.class, "z5", url, "z6", title);
				}
			}
		});
	}
}
