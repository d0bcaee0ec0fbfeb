/*
 * Collects a mobile number and a relation, checks that both are filled in, and sends an add-family
 * request for the signed-in user as a blocking operation through the activity's scheduler. The
 * save click copies both fields into strMobile and strRelation before it calls AddFamilyUser,
 * which reads those fields, so they must be set first. When the response arrives, the server's
 * message is toasted, and the screen closes only when the status equals "success"; any other
 * status leaves the form open for another try.
 */
package comm.cchong.PersonCenter.Family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.family.AddFamilyRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;

@ContentView(id = R.layout.activity_edit_patient_profile)
public class FamilyProfileEditActivity40 extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.button_save)
    public Button mSaveProfile;

    @ViewBinding(id = R.id.edit_mobile)
    public EditText mMobile;
    @ViewBinding(id = R.id.edit_relation)
    public EditText mRelation;

    /**
     * Filled from the mobile field on each save click and read by AddFamilyUser when it builds the
     * request.
     */
    public String strMobile;
    public String strRelation;

    /**
     * Builds the success listener and then the request; errors are reported by ToastErrorListener,
     * and any exception while building or sending is only printed.
     */
    public void AddFamilyUser(){
        try{
            ToastErrorListener listener = new ToastErrorListener(getApplicationContext()){
                @Override
                public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                    try {
                        // The cast assumes the request delivers an AddFamilyResult; a different
                        // type lands in the catch below and the screen stays open.
                        AddFamilyRequest.AddFamilyResult data = (AddFamilyRequest.AddFamilyResult)result.getData();
                        Toast.makeText(FamilyProfileEditActivity40.this, data.msg, Toast.LENGTH_SHORT).show();

                        // Comparing against the literal means a null status simply keeps the form
                        // open.
                        if("success".equals(data.status)){
                            FamilyProfileEditActivity40.this.finish();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            };

            // The request is sent under the current user's Username, so that user must be
            // available at this point.
            UserInfo userinfo = BloodApp.getInstance().getCCUser();

            AddFamilyRequest fQ = new AddFamilyRequest(userinfo.Username, strMobile, strRelation, listener);
            // The blocking send shows the adding_family text while the request runs.
            getScheduler().sendBlockOperation(this, fQ, getString(R.string.adding_family));


        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(R.string.editpatientprofile_title);

        mSaveProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The inputs are read on every click, so a later save sends the edited values
                // rather than older ones.
                strMobile = mMobile.getText().toString();
                strRelation = mRelation.getText().toString();

                // An empty mobile is checked first, so the relation message appears only once a
                // mobile has been entered.
                if (TextUtils.isEmpty(strMobile)) {
                    showToast(R.string.register_username_err);
                    return;
                } else if(TextUtils.isEmpty(strRelation)){
                    showToast(R.string.register_relation_err);
                } else {
                    AddFamilyUser();
                }


            }
        });
    }

}
