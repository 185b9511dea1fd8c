/*
 * Drives the design detail screen reached from the home page's list: quantity and total, the
 * checks made before an order, the image upload and the two ways to pay. pickImage plays out the
 * whole upload: it writes an 8x8 PNG to the cache, grants the permissions the screen asks for,
 * returns the PNG to the picker request and waits until filePath is set. A new user's first order
 * is offered free through a dialog and creates an order; a later or declined one goes to the pay
 * dialog, which ends here in the 支付失败 toast and leaves an unpaid order on the server.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainsActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.fragment.MpFragment;
import com.mitaro.mpzxjl.ui.fragment.MpFragmentTest;
import com.mitaro.mpzxjl.ui.fragment.MpOrderFragmentTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MpDetailActivityTest extends AppTest {

    /** The home page's list of designs, once it has them. */
    static ListView designs(MainsActivity home) {
        // The first tab is clicked so the fragment holding the design list is shown before it is
        // looked up.
        click(home.findViewById(R.id.rl_item1));
        MpFragment mp = MpFragmentTest.page(home, MpFragment.class);
        ListView list = ((PullToRefreshListView) mp.getView().findViewById(R.id.lv_main)).getRefreshableView();
        waitFor("the designs", () -> MpFragmentTest.rows(list).size() > 1);
        return list;
    }

    /** Taps a design on the home page and returns its detail screen. */
    static MpDetailActivity openDesign(MainsActivity home, int row) {
        // Row + 2 skips the two positions in front of the first design, so row 0 taps the first
        // design; the view argument may be null because the click is dispatched by position.
        designs(home).performItemClick(null, row + 2, 0);
        return next();
    }

    /** The toast a tap brings. */
    static String toastAfter(int id, Activity screen) {
        // Cleared first so an earlier toast is not taken for this tap's.
        ShadowToast.reset();
        click(screen.findViewById(id));
        waitFor("a toast", () -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user grants the storage permission, picks a PNG in the picker and the app uploads it. */
    static File pickImage(MpDetailActivity detail) throws Exception {
        // nanoTime in the name keeps the files of repeated calls apart.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        click(detail.findViewById(R.id.imv_uppload));
        String[] permissions = shadowOf(detail).getLastRequestedPermission().requestedPermissions;
        // Both grants are returned under request code 100 for the permissions the screen asked
        // for.
        detail.onRequestPermissionsResult(100, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        // The picker's result is a file Uri pointing at the PNG, as a gallery app would return.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // filePath stays empty until the upload has answered, and then holds the URL of the stored
        // file.
        waitFor("the upload", () -> !detail.filePath.isEmpty());
        return png;
    }

    @Test
    public void firstOrderIsFreeAndShowsInTheOrderListsALaterOneGoesToAlipay() throws Exception {
        MainsActivity home = launchAs(newUser());
        // the order tab is open before the order: it reloads on the "refresh" broadcast
        click(home.findViewById(R.id.rl_item3));
        // The all-orders list (status "0") is taken before the order is placed, so the test sees
        // it reload afterwards.
        ListView all = MpOrderFragmentTest.list(home, "0");

        MpDetailActivity detail = openDesign(home, 0);
        // The free offer appears only after the screen has heard from the server, hence the wait.
        waitFor("the free first order", () -> "首单免费!".equals(((TextView) detail.findViewById(R.id.btn_sure_submit)).getText().toString()));
        // Two presses of tv_add take the quantity from 1 to 3, the 3张 checked in the order row
        // below.
        click(detail.findViewById(R.id.tv_add));
        click(detail.findViewById(R.id.tv_add));
        click(detail.findViewById(R.id.tv_xx2));
        ((EditText) detail.findViewById(R.id.et_address)).setText("北京市海淀区中关村1号");
        ((EditText) detail.findViewById(R.id.et_phone)).setText("13700000000");
        File png = pickImage(detail);
        // The host part of the upload URL is replaced by Constant.BASE_ADDRESS, so the file is
        // fetched back from the test server and compared byte for byte with the PNG sent.
        String url = Constant.BASE_ADDRESS + "/" + detail.filePath.substring("https://www.shop-server.example/".length());
        byte[] uploaded = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(png.toPath()), uploaded);

        click(detail.findViewById(R.id.btn_sure_submit));
        Dialog free = dialog();
        // The pay button of the free dialog confirms the free order.
        click(free.findViewById(R.id.btn_pay));
        waitFor("the order", () -> detail.isFinishing());
        assertEquals("恭喜订单创建成功!", toast());
        // The list reloads on the refresh broadcast and must then hold exactly this one order.
        waitFor("the order in the list", () -> MpOrderFragmentTest.rows(all).size() == 1);
        String name = ((TextView) detail.findViewById(R.id.tv_name)).getText().toString();
        // A row reads name, price, quantity and 待完成, joined by spaces, with the price as the
        // detail screen shows it.
        assertEquals(name + " " + ((TextView) detail.findViewById(R.id.tv_price)).getText() + " 3张 待完成",
                MpOrderFragmentTest.rows(all).get(0));
        // btn_look on the first row after the header views opens the order's own screen, which
        // lists the file URL, service, delivery, address and phone.
        click(all.getAdapter().getView(all.getHeaderViewsCount(), null, all).findViewById(R.id.btn_look));
        List<String> order = texts(next().getWindow().getDecorView());
        assertTrue(order.toString(), order.containsAll(Arrays.asList(detail.filePath, "精修+打印服务", "邮寄(2-3天)",
                "北京市海淀区中关村1号", "13700000000")));

        MpDetailActivity later = openDesign(home, 1);
        // Once the user has ordered, the button no longer offers a free order.
        assertEquals("立即下单", ((TextView) later.findViewById(R.id.btn_sure_submit)).getText().toString());
        ((EditText) later.findViewById(R.id.et_address)).setText("北京市海淀区中关村1号");
        pickImage(later);
        click(later.findViewById(R.id.btn_sure_submit));
        Dialog pay = dialog();
        // The pay dialog's title is 共 followed by the price text of the detail screen.
        assertEquals("共" + ((TextView) later.findViewById(R.id.tv_price)).getText(),
                ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        ShadowToast.reset();
        click(pay.findViewById(R.id.btn_pay));
        waitFor("Alipay's answer", () -> ShadowToast.shownToastCount() > 0);
        // Payment fails in the test setup and the screen stays open.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!later.isFinishing());
    }

    @Test
    public void quantityNeverGoesBelowOneAndTheTotalIsPriceTimesQuantity() {
        MpDetailActivity detail = openDesign(launchAs(null), 0);
        int price = MpFragment.mp.price;
        TextView num = (TextView) detail.findViewById(R.id.tv_num);
        TextView total = (TextView) detail.findViewById(R.id.tv_total);
        // Minus at quantity 1 leaves 1; three pluses then give 4, and one minus gives 3, with the
        // total as price times quantity, so a price of 20 shows 20元, 80元 and 60元.
        click(detail.findViewById(R.id.tv_sub));
        assertEquals("1", num.getText().toString());
        assertEquals(price + "元", total.getText().toString());
        for (int i = 0; i < 3; i++) {
            click(detail.findViewById(R.id.tv_add));
        }
        assertEquals("4", num.getText().toString());
        assertEquals(4 * price + "元", total.getText().toString());
        click(detail.findViewById(R.id.tv_sub));
        assertEquals(3 * price + "元", total.getText().toString());
    }

    @Test
    public void anOrderNeedsALoginAnAddressForMailAndAFile() {
        MpDetailActivity guest = openDesign(launchAs(null), 0);
        click(guest.findViewById(R.id.btn_sure_submit));
        // Without a user the submit shows a dialog whose confirm button opens the login screen.
        Dialog login = dialog();
        assertTrue(login.isShowing());
        click(login.findViewById(R.id.btn_pay));
        assertEquals(LoginMpActivity.class, next().getClass());

        MpDetailActivity detail = openDesign(launchAs(newUser()), 0);
        // 邮寄 is the preset delivery
        assertEquals("邮寄请完善地址信息!", toastAfter(R.id.btn_sure_submit, detail));
        // After tv_sd1 the address is no longer asked for and the missing file is reported; after
        // tv_sd2 with an address filled in, only the file is missing.
        click(detail.findViewById(R.id.tv_sd1));
        assertEquals("请选择需要设计的文件!", toastAfter(R.id.btn_sure_submit, detail));
        click(detail.findViewById(R.id.tv_sd2));
        ((EditText) detail.findViewById(R.id.et_address)).setText("北京市海淀区中关村1号");
        assertEquals("请选择需要设计的文件!", toastAfter(R.id.btn_sure_submit, detail));
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void theFreeOrderIsOnlyForAUserWithoutOrders() throws Exception {
        MainsActivity home = launchAs(newUser());
        // Both screens are opened before either order, so both load the free offer while the user
        // has no orders.
        MpDetailActivity offered = openDesign(home, 0);
        MpDetailActivity taken = openDesign(home, 1);
        for (MpDetailActivity detail : new MpDetailActivity[]{offered, taken}) {
            waitFor("the free first order", () -> "首单免费!".equals(((TextView) detail.findViewById(R.id.btn_sure_submit)).getText().toString()));
            ((EditText) detail.findViewById(R.id.et_address)).setText("北京市海淀区中关村1号");
            pickImage(detail);
        }
        click(taken.findViewById(R.id.btn_sure_submit));
        // Ordering from the second screen uses up the free first order.
        click(dialog().findViewById(R.id.btn_pay));
        waitFor("the free order", () -> taken.isFinishing());

        // the first screen still offers it: the server refuses a second free order
        click(offered.findViewById(R.id.btn_sure_submit));
        ShadowToast.reset();
        click(dialog().findViewById(R.id.btn_pay));
        waitFor("the answer", () -> ShadowToast.shownToastCount() > 0);
        // The server refuses the second free order with this message and the screen stays open.
        assertEquals("首单免费仅限第一单,请选择支付宝支付", ShadowToast.getTextOfLatestToast());
        assertTrue(!offered.isFinishing());
    }

    @Test
    public void aDeclinedFreeOrderGoesToAlipay() throws Exception {
        MpDetailActivity detail = openDesign(launchAs(newUser()), 0);
        waitFor("the free first order", () -> "首单免费!".equals(((TextView) detail.findViewById(R.id.btn_sure_submit)).getText().toString()));
        ((EditText) detail.findViewById(R.id.et_address)).setText("北京市海淀区中关村1号");
        pickImage(detail);
        click(detail.findViewById(R.id.btn_sure_submit));
        // Cancelling the free dialog leads to the pay dialog, whose pay button goes on to Alipay.
        click(dialog().findViewById(R.id.btn_cancel));
        ShadowToast.reset();
        click(dialog().findViewById(R.id.btn_pay));
        waitFor("Alipay's answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Asks the server for this user's orders of any status: there is exactly one, left with
        // the unpaid status.
        String orders = new OkHttpClient().newCall(new Request.Builder().url(Constant.getMpOrderByPage + "?status=&userId="
                + MyApplication.user.data.id).build()).execute().body().string();
        JSONArray list = JSON.parseObject(orders).getJSONArray("data");
        assertEquals(1, list.size());
        assertEquals("weizhifu", list.getJSONObject(0).getString("orderStatus"));
    }
}
