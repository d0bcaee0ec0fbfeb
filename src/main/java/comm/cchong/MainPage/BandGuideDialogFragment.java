package comm.cchong.MainPage;

import comm.cchong.BloodAssistant.R;

/**
 * Tells that the band functions need the band companion app. Button 0 downloads it, button 1
 * closes the dialog.
 */
public class BandGuideDialogFragment extends TwoButtonDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_band_guide;
    }
}
