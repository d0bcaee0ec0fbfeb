/*
 * Screen shown when a question cannot be asked, reachable only after login, with
 * RegisterSelectionActivity as the login entry. Creation sets the title, builds a
 * VipPricePresenter and fills the price texts from HTML string resources. Returning from requests
 * 789 or 773 with RESULT_OK closes the screen.
 */
package comm.cchong.PersonCenter.AskQuestion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.Modules.AskDoctor.Data.ProblemLimitInfo;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.LoginRequired;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.PersonCenter.Account.RegisterSelectionActivity;

/**
 * 无法提问 页面
 * 
 */
@ContentView(id = R.layout.activity_problem_limit)
@LoginRequired(entry = RegisterSelectionActivity.class)
public class ProblemLimitActivity extends CCSupportNetworkActivity
{
    @ViewBinding(id = R.id.problem_limit_tv_header)
    private TextView headerView;
    @ViewBinding(id = R.id.problem_limit_tv_subheader)
    private TextView subheaderView;

    @ClickResponder(id = R.id.problem_limit_become_vip_btn)
    private void onBecomeVipClicked(View v)
    {
        // The body of fetchAndUpdateVipIntro is empty in this class, so this click has no effect
        // unless a subclass overrides it.
        fetchAndUpdateVipIntro();
    }

    protected void fetchAndUpdateVipIntro()
    {

    }

    @ClickResponder(id = R.id.problem_limit_pay_btn)
    private void onPayBtnClicked(View v)
    {
    }

    @SuppressWarnings("unused")
    @IntentArgs(key = "hp19")
    private String mQueuedProblemId;
    @SuppressWarnings("unused")
    @IntentArgs(key = "z7")
    private String mSearchKey = "";

    /**
     * Requires the bound views and a non-null info, so it can only run after creation has bound
     * the views.
     */
    final void renderView(ProblemLimitInfo info)
    {
        headerView.setText(info.header);
        subheaderView.setText(info.subheader);
    }

    @Override
    public void onBackPressed()
    {
        // Closes the screen directly instead of leaving it to the default back handling.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must hold, so any other request code, or a canceled result, keeps the screen
        // open.
        if (789 == requestCode
                || 773 == requestCode)
            if (resultCode == Activity.RESULT_OK)
                finish();
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);

        setTitle(R.string.problem_limit_title);

        // The activity is passed for both arguments, and no reference to the presenter is kept
        // here.
        new VipPricePresenter(this, this);

        ((TextView) findViewById(R.id.problem_limit_vip_discounted)).setText(Html
                .fromHtml(getString(R.string.problem_limit_become_vip_price_cdata)));
        ((TextView) findViewById(R.id.problem_limit_vip_count_price)).getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        ((TextView) findViewById(R.id.problem_limit_pay_price)).setText(Html
                .fromHtml(getString(R.string.problem_limit_pay_price_cdata)));
    }
}
