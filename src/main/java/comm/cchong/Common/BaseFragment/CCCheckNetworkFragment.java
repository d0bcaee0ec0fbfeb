/*
 * Adds a RequestManager that is created on first use for the host activity and destroyed in
 * onDestroy only if it was ever created.
 */
package comm.cchong.Common.BaseFragment;

import app.media.upload.RequestManager;

public class CCCheckNetworkFragment extends CCCheckFragment {
    public RequestManager scheduler;

    public RequestManager getScheduler() {
        if (scheduler == null) {
            scheduler = new RequestManager(getActivity());
        }
        return scheduler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (scheduler != null) {
            scheduler.destroy();
        }
    }
}
