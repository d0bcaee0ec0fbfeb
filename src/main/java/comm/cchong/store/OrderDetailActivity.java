/*
 * Shows one redemption order fetched by its order number. onResume calls tryGetOrderDetail, which
 * queues an OrderDetailRequest on the scheduler; the success callback fills the package, address,
 * goods and order sections and sets three click handlers. Those handlers open a web view with the
 * tracking-check link, copy the order number, or open the goods page. The order number must arrive
 * as an intent argument before any request is made, and each resume fetches again and replaces the
 * handlers set by the previous load.
 */
package comm.cchong.store;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import app.media.upload.BaseApiRequest;
import app.store.Order;
import app.store.OrderDetailRequest;

@ContentView(id = R.layout.activity_store_order_detail)
public class OrderDetailActivity extends CCSupportNetworkActivity
{
    /**
     * Injected from the launching intent under key z0; when it is empty or null, tryGetOrderDetail
     * sends nothing and the views keep what the layout shows.
     */
    @IntentArgs(key = "z0")
    public String mOrderNum;

    @ViewBinding(id = R.id.tv_order_addr_name)
    public TextView tv_order_addr_name;

    @ViewBinding(id = R.id.tv_order_addr_phone)
    public TextView tv_order_addr_phone;

    @ViewBinding(id = R.id.tv_order_addr_content)
    public TextView tv_order_addr_content;

    @ViewBinding(id = R.id.goods_name)
    public TextView goods_name;

    @ViewBinding(id = R.id.goods_list_price_coin)
    public TextView goods_list_price_coin;

    @ViewBinding(id = R.id.goods_pay_price_coin)
    public TextView goods_pay_price_coin;

    @ViewBinding(id = R.id.goods_pay_price_coin_total)
    public TextView goods_pay_price_coin_total;

    @ViewBinding(id = R.id.goods_img)
    public WebImageView goods_img;

    @ViewBinding(id = R.id.tv_order_num)
    public TextView tv_order_num;

    @ViewBinding(id = R.id.tv_order_date)
    public TextView tv_order_date;

    @ViewBinding(id = R.id.btn_copy)
    public View btn_copy;

    @ViewBinding(id = R.id.ly_goods_info)
    public View ly_goods_info;

    @ViewBinding(id = R.id.tv_pkg_com)
    public TextView tv_pkg_com;

    @ViewBinding(id = R.id.tv_pkg_num)
    public TextView tv_pkg_num;

    @ViewBinding(id = R.id.btn_pkg_status)
    public TextView btn_pkg_status;

    @ViewBinding(id = R.id.ly_no_pkg)
    public View ly_no_pkg;

    @ViewBinding(id = R.id.ly_pkg_info)
    public View ly_pkg_info;

    /**
     * Builds the request from the order number and hands it to the activity's scheduler; views are
     * touched only in the callback, and a failed call leaves them unchanged because the failure
     * handler is empty.
     */
    private void tryGetOrderDetail()
    {
        if(TextUtils.isEmpty(mOrderNum))
            return;

        OrderDetailRequest request = new OrderDetailRequest(mOrderNum, new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedFailed(BaseApiRequest req, Exception ex) {

            }

            @Override
            public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result res) {

                try
                {
                    // The cast expects an OrderDetailResult; a different type, or a null order
                    // below, throws into the catch, which only prints the trace, so a partly
                    // filled screen can remain.
                    OrderDetailRequest.OrderDetailResult result = (OrderDetailRequest.OrderDetailResult) res.getData();

                    // Any status other than exactly "success", including null, leaves the screen
                    // as it was.
                    if("success".equals(result.status))
                    {
                        final Order order = result.order;

                        // 包裹信息
                        if(TextUtils.isEmpty(order.pkg_num))
                        {
                            // No tracking number means no shipment yet: the placeholder block is
                            // shown and the package block hidden, so the two are never visible
                            // together.
                            ly_no_pkg.setVisibility(View.VISIBLE);
                            ly_pkg_info.setVisibility(View.GONE);
                        }
                        else
                        {
                            ly_no_pkg.setVisibility(View.GONE);
                            ly_pkg_info.setVisibility(View.VISIBLE);

                            tv_pkg_com.setText(order.pkg_com);
                            tv_pkg_num.setText(order.pkg_num);

                            // The status button appears only when the order carries a
                            // tracking-check link; the final order captured above lets the click
                            // handler read that link later.
                            if(TextUtils.isEmpty(order.pkg_check))
                            {
                                btn_pkg_status.setVisibility(View.GONE);
                            }
                            else
                            {
                                btn_pkg_status.setVisibility(View.VISIBLE);
                                btn_pkg_status.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the shared web view activity, handing it the
                                        // tracking-check link together with the z666 and z5
                                        // arguments.
                                        NV.startActivity(OrderDetailActivity.this, CommonWebViewActivity40.class,
                                                "z666", false, "z5", order.pkg_check);
                                    }
                                });
                            }
                        }


                        // 收货地址信息 : 分隔
                        if(!TextUtils.isEmpty(order.order_addr))
                        {
                            // The address is one colon-separated string of name, phone, then area
                            // parts; for example "n:p:a:b:c" splits into five pieces, giving name
                            // n, phone p and content "a b c " with a trailing space.
                            String[] infos = order.order_addr.split("\\:");

                            // With fewer than five pieces all three address views stay untouched,
                            // so a four-part address is not shown at all.
                            if(infos.length > 4)
                            {
                                // name phone area_all
                                tv_order_addr_name.setText(infos[0]);

                                tv_order_addr_phone.setText(infos[1]);

                                String area_all = "";

                                // Every piece from index 2 on is appended with a following space,
                                // so the area and street parts read as one line.
                                for(int i = 2; i < infos.length; i++)
                                {
                                    area_all += infos[i] + " ";
                                }

                                tv_order_addr_content.setText(area_all);
                            }
                        }

                        // 商品信息
                        goods_name.setText(order.order_goods_name);
                        // The same coin_use value fills the list price, paid price and total
                        // fields.
                        goods_list_price_coin.setText(String.valueOf(order.coin_use));
                        goods_pay_price_coin.setText(String.valueOf(order.coin_use));
                        goods_pay_price_coin_total.setText(String.valueOf(order.coin_use));
                        // Loads the goods picture from its URL, with this activity as the context.
                        goods_img.setImageURL(order.order_goods_img, OrderDetailActivity.this);

                        // 订单信息
                        tv_order_num.setText(order.order_num);
                        tv_order_date.setText(order.order_date);
                        btn_copy.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // Copies the text currently shown in the order number view, which
                                // is the order_num set just above.
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(tv_order_num.getText().toString());

                                Toast.makeText(OrderDetailActivity.this, "订单号已复制", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // 点击图片或商品名称进入商品页
                        ly_goods_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the goods detail page, passing the order's goods id under
                                // key z0, the same key this activity reads its own order number
                                // from.
                                NV.startActivity(OrderDetailActivity.this, GoodsDetailActivity.class,
                                        "z0", order.order_goods_id);
                            }
                        });
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        // Only queues the request; the callback runs later, so this method returns before any view
        // changes.
        getScheduler().sendOperation(request);
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle("兑换订单");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching here rather than in onContinueCreate reloads the order each time the screen
        // returns to the front, for example after the tracking web view closes.
        tryGetOrderDetail();
    }
}
