package comm.cchong.PersonCenter.AskQuestion;

import comm.cchong.BloodAssistant.Modules.AskDoctor.Data.ProblemLimitInfo;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;

import app.media.upload.BaseApiRequest;
import app.network.request.GenericRequest;

/**
 * Loads the ask limit texts of the user and shows them on the limit page. Without a reply the
 * page keeps the texts of its layout.
 */
public class VipPricePresenter {
	public VipPricePresenter(CCSupportNetworkActivity activity, final ProblemLimitActivity view) {
		activity.getScheduler().sendOperation(new GenericRequest("/api/problems/limit/", ProblemLimitInfo.class, new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				if (result != null && result.getData() != null) {
					view.renderView((ProblemLimitInfo) result.getData());
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception e) {
			}
		}));
	}
}
