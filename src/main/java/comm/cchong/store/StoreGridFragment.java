/*
 * Shows a store page: a two-column grid of goods plus a header that changes with whether a user is
 * logged in. reloadData runs on every onResume and on each pull-to-refresh; it always requests the
 * goods list and, only when the current user has a username, also requests the coin balance. Both
 * requests go through the base fragment's scheduler, and their success callbacks write straight
 * into the adapter and the bound views. initView must run before reloadData, because reloadData
 * uses the adapter and views that initView sets up.
 */
package comm.cchong.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.CoinModule.CoinIncListActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.wellatro.api.CoinInfoRequest;
import app.media.upload.BaseApiRequest;
import app.common.helper.ViewHelper;
import app.store.GoodsListRequest;
import app.store.GoodsListAdapter;
import app.common.helper.ClickNavigator;

import java.util.ArrayList;

/**
 * Inflated from the annotated layout; the fields tagged with ViewBinding are filled from the
 * matching view ids before initView uses them.
 */
@ContentView(id = R.layout.fragment_store_good_list)
public class StoreGridFragment extends CCCheckNetworkFragment {

    @ViewBinding(id = R.id.gridView_good_list)
    public GridView gridView_good_list;
    @ViewBinding(id = R.id.ly_login_header)
    public View ly_login_header;
    @ViewBinding(id = R.id.ly_nologin_header)
    public View ly_nologin_header;
    @ViewBinding(id = R.id.btn_goto_login)
    public TextView btn_goto_login;
    @ViewBinding(id = R.id.tv_coin_number)
    public TextView tv_coin_number;

    /**
     * Shared by initView, which creates it, and reloadData, which passes it to getGoodsList so
     * each successful reply replaces its data.
     */
    public GoodsListAdapter mGridAdapter;

    public View mRootView = null;

    /**
     * Reloading on every resume means a user who returns from the login or coin screens sees the
     * header and balance that match their new state.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mRootView = rootView;

        // Starts with an empty list; the grid stays empty until the first goods reply arrives.
        mGridAdapter = new GoodsListAdapter(getActivity(), new ArrayList<>());
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Half of the screen width left after removing dip2px of 10; for example a 1080-pixel
        // screen where that call gives 30 yields (1080 - 30) / 2 = 525 pixels per column.
        int width = (outMetrics.widthPixels -  ViewHelper.dip2px(getContext(), 10.0f)) / 2;
        gridView_good_list.setAdapter(mGridAdapter);
        gridView_good_list.setColumnWidth(width);

        btn_goto_login.setOnClickListener(new View.OnClickListener() {
            // A tap only opens the login screen while the username is empty; for a logged-in user
            // it does nothing.
            @Override
            public void onClick(View v) {
                // 跳转到登录页面
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.startActivity(getActivity(), CChongLoginActivity40.class);
                }
            }
        });

        ClickNavigator.bindClick(getActivity(),rootView,R.id.ly_my_coin,CoinIncListActivity.class);
        ClickNavigator.bindClick(getActivity(),rootView,R.id.btn_order_list,OrderListActivity.class);

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                StoreGridFragment.this.reloadData();
                // The requests from reloadData run asynchronously, so the indicator closes 1000 ms
                // after the pull whether or not the replies have come back.
                refreshLayout.finishRefresh(1000);
            }
        });
    }

    /** 获取商品列表 */
    private void getGoodsList(final GoodsListAdapter gridAdapter) {
        // The success callback casts the reply data to GoodsListResult; any cast or null error is
        // caught and logged, leaving the grid unchanged.
        GoodsListRequest request = new GoodsListRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result obj) {
                try {
                    GoodsListRequest.GoodsListResult result = (GoodsListRequest.GoodsListResult)obj.getData();

                    // An empty result keeps the goods already shown, so a refresh never clears the
                    // grid.
                    if (!result.results.isEmpty() && result.results.size() > 0) {
                        gridAdapter.setArrayListData(result.results);
                        gridAdapter.notifyDataSetChanged();

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The grid's height is set to the adapter's hint, which lets it show every
                        // row at full height inside its parent.
                        lp.height = gridAdapter.getListHeightHint();
                        gridView_good_list.setLayoutParams(lp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored; the previous list and layout stay as they were.
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });
        getScheduler().sendOperation(request);
    }

    /** 获取当前用户金币信息 */
    private void getCoinInfo() {
        // Only called for a logged-in user; the balance text changes only when the reply's status
        // equals "success", otherwise the old number stays.
        CoinInfoRequest request = new CoinInfoRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result obj) {
                try {
                    CoinInfoRequest.CoinInfoResult result = (CoinInfoRequest.CoinInfoResult)obj.getData();
                    if ("success".equals(result.status)) {
                        tv_coin_number.setText(String.valueOf(result.value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });
        getScheduler().sendOperation(request);
    }

    /**
     * Order matters only for the header: the goods request always goes out, while the coin request
     * is skipped for a logged-out user, who sees the no-login header instead.
     */
    private void reloadData() {
        // 获取商品列表
        getGoodsList(mGridAdapter);
        // 用户登录后获取用户当前已经获得到金币
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            ly_login_header.setVisibility(View.GONE);
            ly_nologin_header.setVisibility(View.VISIBLE);
        } else {
            ly_login_header.setVisibility(View.VISIBLE);
            ly_nologin_header.setVisibility(View.GONE);
            getCoinInfo();
        }
    }
}
