/*
 * Overlay fragment that switches one view between loading, empty and error states. Each show
 * method first reveals the fragment, then sets the progress spinner, the hint text, a drawable
 * above the hint and the root's click behaviour. Only the error state with a RetryListener
 * registered makes the root clickable. The default hint strings are read in onCreate, so the
 * overloads that rely on them need onCreate to have run.
 */
package comm.cchong.Common.BaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Fragment.G7Fragment;

@ContentView(id = R.layout.loading_view)
public class CChongLoadingFragment extends G7Fragment {
    @ViewBinding(id = R.id.loading_progress) public View mLoadingProgress;
    @ViewBinding(id = R.id.loading_tip) public TextView mLoadingHint;

    public interface RetryListener {
        void onRetryClicked();
    }

    /**
     * Read when showError runs, so it must be set beforehand to make that error view retryable.
     */
    public RetryListener mCallback;

    public String mDefaultErrorHint;

    public String mDefaultEmptyHint;

    public void hide() {
        // commitAllowingStateLoss lets this run after the activity saved its state, at the cost
        // that the change may be lost on restore.
        getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDefaultErrorHint = getString(R.string.default_network_error);
        mDefaultEmptyHint = getString(R.string.no_content);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setCallback(RetryListener pListener) {
        mCallback = pListener;
    }

    public void show() {
        getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
    }

    /**
     * pResource is a drawable id drawn above the hint; 0 means none.
     */
    public void showEmpty(boolean pShow, String pHint, int pResource) {
        if (pShow) {
            this.show();
            mLoadingProgress.setVisibility(View.GONE);
            mLoadingHint.setText(pHint);
            mLoadingHint.setCompoundDrawablesWithIntrinsicBounds(0, pResource, 0, 0);
            // Clears any retry listener left from a previous error state.
            getView().setOnClickListener(null);
        } else {
            // pShow false hides the whole fragment and ignores the hint and icon.
            this.hide();
        }
    }

    public void showEmpty(boolean pShow) {
        this.showEmpty(pShow, mDefaultEmptyHint, 0);
    }

    public void showEmpty(boolean pShow, int pResource) {
        this.showEmpty(pShow, mDefaultEmptyHint, pResource);
    }

    public void showEmpty(boolean pShow, String pHint) {
        this.showEmpty(pShow, pHint, 0);
    }

    public void showError(String pHint, int pResource) {
        this.show();
        mLoadingProgress.setVisibility(View.GONE);
        mLoadingHint.setText(pHint);
        mLoadingHint.setCompoundDrawablesWithIntrinsicBounds(0, pResource, 0, 0);

        if (mCallback != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pV) {
                    mCallback.onRetryClicked();
                }
            });
        } else {
            getView().setOnClickListener(null);
        }
    }

    public void showError(int pResource) {
        this.showError(mDefaultErrorHint, pResource);
    }

    public void showError() {
        this.showError(mDefaultErrorHint);
    }

    public void showError(String pHint) {
        this.showError(pHint, 0);
    }

    public void showLoading(String pHint) {
        this.show();
        mLoadingProgress.setVisibility(View.VISIBLE);
        mLoadingHint.setText(pHint);
        // Removes any icon left over from an empty or error state.
        mLoadingHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        getView().setOnClickListener(null);
    }

    public void showLoading() {
        this.showLoading("");
    }
}
