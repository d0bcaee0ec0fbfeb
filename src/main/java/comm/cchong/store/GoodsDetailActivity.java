/*
 * Shows one store item and its action button. Each resume sends two independent requests for the
 * id taken from the intent: one for the item's detail, one for its status. The detail response
 * fills the banner, texts, prices and detail images. The status response sets the button's label,
 * whether it is enabled and where a click leads: login or MakeOrderActivity. Both requests are
 * skipped when the id is not positive. A failed request or a response without status "success"
 * leaves the views as they were.
 */
package comm.cchong.store;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.Banner;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.media.upload.BaseApiRequest;
import app.common.helper.ViewHelper;
import app.store.BannerImageLoader;
import app.store.GoodsDetailRequest;
import app.store.Goods;
import app.store.GoodsStatusRequest;
import app.store.GoodsStatus;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.activity_store_good_detail)
public class GoodsDetailActivity extends CCSupportNetworkActivity {
    /**
     * Read from the launching intent under key "z0", the same key this activity uses when it opens
     * MakeOrderActivity; 0 or less makes both requests skip.
     */
    @IntentArgs(key = "z0")
    public int mGoodsId;
    @ViewBinding(id = R.id.banner_header)
    public Banner banner_header;
    @ViewBinding(id = R.id.goods_title_name)
    public TextView goods_title_name;
    @ViewBinding(id = R.id.goods_title_desc)
    public TextView goods_title_desc;
    @ViewBinding(id = R.id.goods_title_price_coin)
    public TextView goods_title_price_coin;
    @ViewBinding(id = R.id.goods_title_price_show)
    public TextView goods_title_price_show;
    @ViewBinding(id = R.id.goods_content_desc)
    public TextView goods_content_desc;
    @ViewBinding(id = R.id.goods_content_img_container)
    public LinearLayout goods_content_img_container;
    @ViewBinding(id = R.id.btn_action)
    public TextView btn_action;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle("\u5065\u5eb7\u5e01\u5151\u6362\u5546\u57ce");
    }

    /**
     * Both requests run on every resume, not only on creation, so the item status is reloaded
     * after returning from login or ordering.
     */
    @Override
    public void onResume() {
        super.onResume();
        tryGetGoodsDetail();
        tryGetGoodsState();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 网络请求：获取商品详情
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void tryGetGoodsDetail() {
        // A non-positive id means none was supplied, so nothing is requested and the layout keeps
        // its initial content.
        if (this.mGoodsId <= 0)
            return;

        // The callback casts the result data to GoodsDetailResult and fills views only when its
        // status is "success".
        GoodsDetailRequest goodsDetailRequest = new GoodsDetailRequest(this.mGoodsId, new BaseApiRequest.Callback() {
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    GoodsDetailRequest.GoodsDetailResult wrapper = (GoodsDetailRequest.GoodsDetailResult) result.getData();

                    if ("success".equals(wrapper.status)) {
                        final Goods goods = wrapper.goods;

                        if (!TextUtils.isEmpty(goods.goods_img_banner)) {
                            // The banner string holds URLs separated by semicolons, so
                            // "a.jpg;b.jpg" gives two images that rotate every 2000 ms.
                            String imgBanners[] = goods.goods_img_banner.split("\\;");
                            banner_header.setBannerStyle(1);
                            banner_header.setImageLoader(new BannerImageLoader());
                            List<String> images = new ArrayList<>();
                            for (int i = 0; i < imgBanners.length; i += 1) {
                                images.add(imgBanners[i]);
                            }
                            banner_header.setImages(images);
                            banner_header.setDelayTime(2000);
                            banner_header.start();
                        } else {
                            banner_header.setVisibility(View.GONE);
                        }

                        goods_title_name.setText(goods.goods_name);
                        goods_title_desc.setText(goods.goods_title_desc);
                        goods_content_desc.setText(goods.goods_desc);
                        goods_title_price_coin.setText(String.valueOf(goods.goods_price_coin));
                        goods_title_price_show.setText("\uffe5 " + goods.goods_price_show);
                        // setFlags replaces all paint flags, so anti-aliasing is set again
                        // together with the strike-through on the shown price.
                        goods_title_price_show.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                        // 商品图片
                        goods_content_img_container.removeAllViews();
                        // The container was cleared just above, so repeated resumes rebuild the
                        // image list rather than appending to it; the same semicolon-separated
                        // format gives one view per URL.
                        if (!TextUtils.isEmpty(goods.goods_img_detail)) {
                            String imgs[] = goods.goods_img_detail.split("\\;");

                            for (int i = 0; i < imgs.length; i += 1) {
                                WebImageView mv = new WebImageView(GoodsDetailActivity.this);
                                mv.setAdjustViewBounds(true);
                                mv.setScaleType(ImageView.ScaleType.FIT_XY);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Each image fills the width with 10 dp side margins converted to
                                // pixels; adjustViewBounds lets the wrap-content height follow the
                                // image's aspect ratio.
                                params.leftMargin = params.rightMargin = ViewHelper.dip2px(GoodsDetailActivity.this, 10);

                                mv.setImageURL(imgs[i], GoodsDetailActivity.this);

                                goods_content_img_container.addView(mv, params);
                            }
                        }

                    }
                } catch (Exception ex) {
                    // Any exception while filling views, such as a null field in the response, is
                    // printed, and the views filled before it stay as they are.
                    ex.printStackTrace();
                }
            }

            // A failed request leaves the page as it was and shows no message.
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });

        getScheduler().sendOperation(goodsDetailRequest);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 网络请求：获取商品状态
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void tryGetGoodsState() {
        if (this.mGoodsId <= 0)
            return;

        GoodsStatusRequest goodsStatusRequest = new GoodsStatusRequest(this.mGoodsId, new BaseApiRequest.Callback() {
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    GoodsStatusRequest.GoodsStatusResult wrapper = (GoodsStatusRequest.GoodsStatusResult) result.getData();

                    // The button changes only on a "success" status; otherwise it keeps its
                    // previous label and state.
                    if ("success".equals(wrapper.status)) {
                        final GoodsStatus status = wrapper.goods;
                        btn_action.setText(status.text);

                        // Only the exact value "enabled" enables the button; any other value,
                        // including null, disables it.
                        if ("enabled".equals(status.btn_state)) {
                            btn_action.setEnabled(true);
                            btn_action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the "login" and "order" actions start a screen; clicks
                                    // with any other action do nothing. The order path passes the
                                    // same goods id under "z0".
                                    if ("login".equals(status.action)) {
                                        NV.startActivity(GoodsDetailActivity.this, CChongLoginActivity40.class);
                                    } else if ("order".equals(status.action)) {
                                        NV.startActivity(GoodsDetailActivity.this, MakeOrderActivity.class, "z0", mGoodsId);
                                    }
                                }
                            });
                        } else {
                            // The listener set by an earlier response stays attached, but a
                            // disabled view does not deliver clicks.
                            btn_action.setEnabled(false);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });

        getScheduler().sendOperation(goodsStatusRequest);
    }
}
