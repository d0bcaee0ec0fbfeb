/*
 * Confirms an exchange order for one store item. Each resume reloads the item's image, name and
 * coin price, and, for a user with a non-empty username, the saved shipping address. Tapping the
 * address area opens StoreAddrEditActivity for a result and reloads the address when it returns
 * RESULT_OK. The pay button reads the name, phone and address back from the shown TextViews,
 * builds a colon-separated address, and sends it with a token from preferences. On success this
 * page closes and OrderDetailActivity opens with the returned order number.
 */
package comm.cchong.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.media.upload.BaseApiRequest;
import app.store.GoodsDetailRequest;
import app.store.Goods;
import app.store.StoreAddressRequest;
import app.store.MakeOrderRequest;
import app.store.StoreAddress;

// 完善收货信息
@ContentView(id = R.layout.activity_store_order_pay)
public class MakeOrderActivity extends CCSupportNetworkActivity {
    /**
     * Read from the intent under key "z0"; 0 or less skips the item request but does not stop an
     * order from being sent.
     */
    @IntentArgs(key="z0")
    public int mGoodsId;

    @ViewBinding(id=R.id.ly_order_addr)
    public View ly_order_addr;
    @ViewBinding(id=R.id.tv_input_addr)
    public TextView tv_input_addr;
    @ViewBinding(id=R.id.ly_addr_show)
    public View ly_addr_show;
    @ViewBinding(id=R.id.order_addr_name)
    public TextView order_addr_name;
    @ViewBinding(id=R.id.order_addr_phone)
    public TextView order_addr_phone;
    @ViewBinding(id=R.id.order_addr_content)
    public TextView order_addr_content;
    @ViewBinding(id=R.id.goods_img)
    public WebImageView goods_img;
    @ViewBinding(id=R.id.goods_name)
    public TextView goods_name;
    @ViewBinding(id=R.id.goods_title_price_coin)
    public TextView goods_title_price_coin;
    @ViewBinding(id=R.id.goods_action_price_coin)
    public TextView goods_action_price_coin;
    @ViewBinding(id=R.id.btn_pay)
    public TextView btn_pay;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle("\u63d0\u4ea4\u5151\u6362\u8ba2\u5355");

        // With an empty username the tap does nothing, so the address editor opens only for a user
        // who has one.
        ly_order_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
                    return;

                // Request code 100 must match the check in onActivityResult, which reloads the
                // address only on RESULT_OK.
                NV.startActivityForResult(MakeOrderActivity.this, 100, StoreAddrEditActivity.class);
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryMakeOrder();
            }
        });
    }

    /**
     * Both requests run on every resume, so the item and the address are reloaded after returning
     * from the address editor as well.
     */
    @Override
    public void onResume() {
        super.onResume();
        tryGetGoodsDetail();
        tryGetAddr();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (100 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                tryGetAddr();
            }
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 网络请求：获取地址信息
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void tryGetAddr() {
        // Without a username no address is requested and the address views keep their layout
        // state.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
            return;

        StoreAddressRequest addrRequest = new StoreAddressRequest(new BaseApiRequest.Callback() {
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    StoreAddressRequest.StoreAddressResult wrapper = (StoreAddressRequest.StoreAddressResult) result.getData();

                    if ("success".equals(wrapper.status)) {
                        final StoreAddress addr = wrapper.addr;

                        // The address block is shown only when both real name and phone are
                        // non-empty; otherwise the input prompt shows instead.
                        if ((!TextUtils.isEmpty(addr.realname)) && (!TextUtils.isEmpty(addr.phone))) {
                            tv_input_addr.setVisibility(View.GONE);
                            ly_addr_show.setVisibility(View.VISIBLE);

                            order_addr_name.setText(addr.realname);
                            order_addr_phone.setText(addr.phone);

                            // The four parts are joined with single spaces; tryMakeOrder later
                            // splits this same text on spaces to rebuild the address fields.
                            String addrText = addr.province + " " + addr.city + " " + addr.county + " " + addr.content;
                            order_addr_content.setText(addrText);
                        } else {
                            tv_input_addr.setVisibility(View.VISIBLE);
                            ly_addr_show.setVisibility(View.GONE);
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

        getScheduler().sendOperation(addrRequest);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 网络请求：获取商品详情
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void tryGetGoodsDetail() {
        if (this.mGoodsId <= 0)
            return;

        GoodsDetailRequest goodsDetailRequest = new GoodsDetailRequest(this.mGoodsId, new BaseApiRequest.Callback() {
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    GoodsDetailRequest.GoodsDetailResult wrapper = (GoodsDetailRequest.GoodsDetailResult) result.getData();

                    if ("success".equals(wrapper.status)) {
                        final Goods goods = wrapper.goods;

                        // The list image, not the banner or detail images, is shown here, and the
                        // coin price fills both the item row and the action row.
                        goods_img.setImageURL(goods.goods_img_list, MakeOrderActivity.this);
                        goods_name.setText(goods.goods_name);
                        goods_title_price_coin.setText(String.valueOf(goods.goods_price_coin));
                        goods_action_price_coin.setText(String.valueOf(goods.goods_price_coin));

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });

        getScheduler().sendOperation(goodsDetailRequest);
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 提交订单
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void tryMakeOrder() {
        // Name and phone come from the TextViews, not from the response, so an order uses exactly
        // what the last address response displayed.
        String name = order_addr_name.getText().toString();
        String phone = order_addr_phone.getText().toString();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            showToast("\u8bf7\u586b\u5199\u6536\u8d27\u4eba");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast("\u8bf7\u586b\u5199\u6536\u8d27\u7535\u8bdd");
            return;
        }

        String addrs = order_addr_content.getText().toString();
        // Splits on single spaces, so "P C D Street" gives four tokens and passes, while "P C D"
        // gives three and is rejected.
        String addrBundle[] = addrs.split("\\ ");

        if (addrBundle.length < 4) {
            showToast("\u8bf7\u586b\u5199\u5b8c\u6574\u7684\u6536\u8d27\u5730\u5740");
            return;
        }

        // The colons between fields are the format MakeOrderRequest receives. Tokens after the
        // fourth are joined with single spaces, so the tokens [P,C,D,Street,5] give
        // "name:phone:P:C:D:Street 5".
        String newAddr = name + ":" + phone;
        for (int i = 0; i < addrBundle.length; i += 1) {
            if (i < 4)
                newAddr += ":";
            else
                newAddr += " ";

            newAddr += addrBundle[i];
        }

        // The token is read from preferences under key "cc2" with an empty default; an empty value
        // stops the order with a message and sends nothing.
        String lastToken = PreferenceUtils.get(getApplication(), "cc2", "");
        if (TextUtils.isEmpty(lastToken)) {
            showToast("\u7528\u6237\u767b\u5f55\u72b6\u6001\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u8d26\u53f7");
            return;
        }

        // The request carries the token, the goods id and the rebuilt address; a network failure
        // shows a retry message and leaves this page open.
        MakeOrderRequest orderRequest = new MakeOrderRequest(lastToken, mGoodsId, newAddr, new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedFailed(BaseApiRequest baseApiRequest, Exception e) {
                showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            }

            @Override
            public void operationExecutedSuccess(BaseApiRequest baseApiRequest, BaseApiRequest.Result result) {
                MakeOrderRequest.MakeOrderResult wrapper = (MakeOrderRequest.MakeOrderResult) result.getData();

                if ("success".equals(wrapper.status)) {
                    showToast("\u5151\u6362\u6210\u529f");
                    // finish() runs before OrderDetailActivity starts, so this page leaves the
                    // back stack and back from the order detail does not return to it.
                    finish();
                    NV.startActivity(MakeOrderActivity.this, OrderDetailActivity.class, "z0", wrapper.order_num);
                } else {
                    showToast("\u5151\u6362\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }
        });

        getScheduler().sendOperation(orderRequest);
    }
}
