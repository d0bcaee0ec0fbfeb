/*
 * Sends a single GET request asking the server to add a notice from the signed-in user to the
 * given user, and hides the passed view once the request succeeds. When the current user has no
 * username, no request is made and NV.startActivity is called with the login activity class
 * instead.
 */
package app.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.net.UserInfo;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.userpage.NoticeRequest;

public class NoticeHelper {
    public static void addNotice(final Context context, final View view , String user_id) {
        final UserInfo user = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(user.Username)) {
            NV.startActivity(context, CChongLoginActivity40.class);
            return;
        }

        final NoticeRequest mRequest = new NoticeRequest(  "http://www.health-service.example/api/do_userpage.php?Action=addNotice&username="+(user.Username)+"&user_id="+user_id,new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest r, BaseApiRequest.Result obj) {
                try {
                    // If getData returns anything other than a NoticeResult, the cast throws, so
                    // setVisibility is skipped and the view stays visible.
                    NoticeRequest.NoticeResult data = (NoticeRequest.NoticeResult) obj.getData();
                    // Hide the trigger view once the request has gone through
                    view.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest r, Exception ex) {
            }
        });

        RequestManager rm = new RequestManager(context);
        rm.sendOperation(mRequest);
    }
}
