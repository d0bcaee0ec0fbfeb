/*
 * Screen for speeding up a question: its layout comes from the ContentView annotation, creation
 * sets the title, and the problem id is declared for intent extra "f1".
 */
package comm.cchong.PersonCenter.AskQuestion;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

/**
 * 加急问题 页面
 * 
 */
@ContentView(id = R.layout.activity_problem_accelerate)
public class ProblemAccelerateActivity extends CCSupportNetworkActivity
{
    @IntentArgs(key = "f1")
    private String mProblemId;

    @Override
    public void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);

        setTitle(R.string.problemaccelerate_title);
    }
}
