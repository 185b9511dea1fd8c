/*
 * Fills the order detail screen from the order that MpOrderListFragment.mpData currently holds,
 * with no intent extras involved. It shows the item's picture, name and price, plus the quantity,
 * total, time and status; orderStatus "1" shows as finished and any other value, null included, as
 * pending. The extra order details come from splitting addressId on # and picking fixed positions.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.entity.MpOrderEntity;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.ui.fragment.MpOrderListFragment;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 订单详情，显示订单列表里点击查看的那个订单（MpOrderListFragment.mpData）
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_orderdetail);
        findViewById(R.id.rl_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        // Precondition: MpOrderListFragment.mpData and its mpItem must be set before this activity
        // starts, since both are dereferenced without checks.
        MpOrderEntity.Data order = MpOrderListFragment.mpData;
        // The stored pic value is passed through CommonUtil.getFinalUrl before ImageLoader loads
        // it.
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(order.mpItem.pic),
                (ImageView) findViewById(R.id.imv_mp), ImageLoaderOptions.options_loop);
        ((TextView) findViewById(R.id.tv_name)).setText(order.mpItem.accountName);
        ((TextView) findViewById(R.id.tv_price)).setText(order.mpItem.price + "元");
        ((TextView) findViewById(R.id.tv_num)).setText(order.buyNum + "张");
        ((TextView) findViewById(R.id.tv_total)).setText(order.amount + "元");
        ((TextView) findViewById(R.id.tv_status)).setText("1".equals(order.orderStatus) ? "已完成" : "待完成");
        ((TextView) findViewById(R.id.tv_time)).setText(order.createTime);

        //下单时 addressId 按 # 拼接：设计文件#默认图片#备注#电话#地址#服务#交付方式
        String[] address = (order.addressId == null ? "" : order.addressId).split("#", -1);
        ((TextView) findViewById(R.id.tv_file)).setText(getPart(address, 0));
        ((TextView) findViewById(R.id.tv_remark)).setText(getPart(address, 2));
        ((TextView) findViewById(R.id.tv_phone)).setText(getPart(address, 3));
        ((TextView) findViewById(R.id.tv_address)).setText(getPart(address, 4));
        ((TextView) findViewById(R.id.tv_spec)).setText(getPart(address, 5));
        ((TextView) findViewById(R.id.tv_speed)).setText(getPart(address, 6));
    }

    /**
     * Used with addressId parts. Splitting with limit -1 keeps empty fields, so "f##r" gives ["f",
     * "", "r"], and asking for index 6 on that array returns "" instead of throwing. Index 1 is
     * never displayed on this screen.
     */
    private String getPart(String[] parts, int index) {
        return index < parts.length ? parts[index] : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(OrderDetailActivity.this);
                break;
        }
    }
}
