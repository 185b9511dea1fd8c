/*
 * Shows one product taken from the static MpFragment.mp and lets the user choose a quantity, a
 * service option and a delivery option, then upload an image and place an order. onCreate fills
 * the views and, for a logged-in user, checks in the background whether any orders exist, to
 * switch to the free mode. The chosen image goes through a permission request, the picker,
 * onActivityResult and a background upload that stores its URL in filePath. pay posts the order.
 * alipayHander either finishes or starts payment, whose result reaches mHandler and then exitHan.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.AliPayRechargeEntity;
import com.mitaro.mpzxjl.entity.MpOrderEntity;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.ui.fragment.MpFragment;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.FileUtils;
import com.mitaro.mpzxjl.utils.FileUtils2;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.PathUtils;
import com.mitaro.mpzxjl.utils.aliutils.AliUtils;
import com.mitaro.mpzxjl.utils.aliutils.AuthResult;
import com.mitaro.mpzxjl.utils.aliutils.PayResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MpDetailActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.imv_mp)
    public ImageView imv_mp;
    @Bind(R.id.ll_main)
    public LinearLayout ll_main;
    @Bind(R.id.tv_name)
    public TextView tv_name;
    @Bind(R.id.tv_price)
    public TextView tv_price;
    @Bind(R.id.tv_num)
    public TextView tv_num;
    @Bind(R.id.tv_total)
    public TextView tv_total;
    @Bind(R.id.imv_uppload)
    public ImageView imv_uppload;
    @Bind(R.id.et_address)
    public EditText et_address;
    @Bind(R.id.et_phone)
    public EditText et_phone;
    @Bind(R.id.et_remark)
    public EditText et_remark;
    @Bind(R.id.btn_sure_submit)
    public Button btn_sure_submit;

    /**
     * Written by the upload thread and read on the UI thread by createOrder and pay. It stays
     * empty until an upload returns a URL, and while it is empty createOrder refuses to continue.
     */
    volatile String filePath = "";
    /**
     * Service option. pay treats 2 as the print variant; any other value, including the initial
     * -1, gives the retouch-only label.
     */
    int xx = -1;
    /**
     * Delivery option. 2, the default, means mailing: createOrder then requires an address and pay
     * uses the mailing speed label. 1 gives the electronic label.
     */
    int sd = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mpdetail);
        // Fills the @Bind fields through the generated ViewBinder. initView and the click handling
        // below depend on these fields being set.
        ButterKnife.bind(this);

        this.findViewById(R.id.rl_back).setOnClickListener(this);
        this.findViewById(R.id.imv_uppload).setOnClickListener(this);
        this.findViewById(R.id.btn_sure_submit).setOnClickListener(this);
        this.findViewById(R.id.tv_xx1).setOnClickListener(this);
        this.findViewById(R.id.tv_sd1).setOnClickListener(this);
        this.findViewById(R.id.tv_xx2).setOnClickListener(this);
        this.findViewById(R.id.tv_sd2).setOnClickListener(this);
        this.findViewById(R.id.tv_sub).setOnClickListener(this);
        this.findViewById(R.id.tv_add).setOnClickListener(this);

        // The initial highlight shows tv_xx1 and tv_sd2. The xx field keeps -1 until a click,
        // which pay treats the same as 1.
        this.findViewById(R.id.tv_xx1).setSelected(true);
        this.findViewById(R.id.tv_xx2).setSelected(false);
        this.findViewById(R.id.tv_sd1).setSelected(false);
        this.findViewById(R.id.tv_sd2).setSelected(true);
        initView();

        if (MyApplication.user != null) {
            // execute() is synchronous, so the request runs on its own thread, and the button text
            // is posted back to the UI thread.
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        // Asks for the first page of at most 10 orders with an empty status
                        // filter.
                        Response response = OkHttpUtils.get().url(Constant.getMpOrderByPage).addParams("userId", MyApplication.user == null ? "" : MyApplication.user.data.id)
                                .addParams("offset", "1").addParams("limit", "10").addParams("status", "")
                                .build()
                                .execute();
                        String data = response.body().string();
                        MpOrderEntity bean = JSON.parseObject(data,
                                MpOrderEntity.class);
                        // no orders yet: the first order is free
                        if (bean.data != null && bean.data.size() <= 0) {
                            // Plain field written from this background thread. createOrder reads
                            // it later, on click, to choose the free dialog.
                            payType = "MIANFEI";
                            CommonUtil.runOnUIThread(new Runnable() {
                                public void run() {
                                    btn_sure_submit.setText("首单免费!");
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure, whether network, parsing or a null data list, leaves
                        // payType as "aliPay" and the button text unchanged.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Reads the static MpFragment.mp, so it must be set before this activity starts. The detail
     * string is split on "#" and only segments containing "http" become image rows. For example,
     * "intro#httpA#httpB" gives three segments, the first is skipped, and two rows are inflated.
     */
    private void initView() {
        tv_name.setText(MpFragment.mp.accountName);
        // Total starts equal to the unit price, which is the value for a quantity of one.
        tv_total.setText(MpFragment.mp.price+"元");
        tv_price.setText(MpFragment.mp.price+"元");
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(MpFragment.mp.pic), imv_mp, ImageLoaderOptions.options_loop);
        // Clears ll_main first so that the rows added below are its only children.
        ll_main.removeAllViews();
        String[] imgs = MpFragment.mp.detail.split("#");
        for (String img : imgs) {
            if (img.contains("http")) {
                View v = View.inflate(MpDetailActivity.this, R.layout.item_imageview, null);
                ImageView mp = (ImageView) v.findViewById(R.id.imv_mp);
                ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(img), mp, ImageLoaderOptions.options_loop);
                ll_main.addView(v);
            }

        }
    }
    /**
     * Handles every view registered in onCreate. The xx and sd cases update the field and the
     * paired highlight together so the two stay in step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(MpDetailActivity.this);
                break;
            case R.id.btn_sure_submit:
                createOrder();
                break;
            case R.id.tv_xx1:
                xx = 1;
                findViewById(R.id.tv_xx1).setSelected(true);
                findViewById(R.id.tv_xx2).setSelected(false);
                break;
            case R.id.tv_xx2:
                xx = 2;
                findViewById(R.id.tv_xx1).setSelected(false);
                findViewById(R.id.tv_xx2).setSelected(true);
                break;
            case R.id.tv_sd1:
                sd = 1;
                findViewById(R.id.tv_sd1).setSelected(true);
                findViewById(R.id.tv_sd2).setSelected(false);
                break;
            case R.id.tv_sd2:
                sd = 2;
                findViewById(R.id.tv_sd1).setSelected(false);
                findViewById(R.id.tv_sd2).setSelected(true);
                break;
            case R.id.imv_uppload:
                upload();
                break;
            case R.id.tv_sub:
                sub();
                break;
            case R.id.tv_add:
                add();
                break;
        }
    }

    /**
     * tv_num must hold an integer, or parseInt throws. The count never drops below 1. For example,
     * 2 at price 30 becomes 1 with total "30元"; at 1 nothing changes.
     */
    private void sub() {

        String num = tv_num.getText().toString();
        int n = Integer.parseInt(num);
        n = n - 1;
        if (n >= 1) {
            tv_num.setText(n + "");
            int price = MpFragment.mp.price;
            int total = n * price;
            tv_total.setText(total + "元");
        }
    }

    /**
     * No upper bound is applied. For example, 1 at price 30 becomes 2 with total "60元".
     */
    private void add() {
        String num = tv_num.getText().toString();
        int n = Integer.parseInt(num);
        n = n + 1;
        if (n >= 1) {
            tv_num.setText(n + "");
            int price = MpFragment.mp.price;
            int total = n * price;
            tv_total.setText(total + "元");
        }
    }

    /**
     * Either "aliPay" or "MIANFEI". It is sent to the server as payType and decides which branch
     * alipayHander takes on success.
     */
    String payType = "aliPay";

    /**
     * Checks run in order: login, then address (only when sd is 2), then an uploaded file, then
     * free versus paid dialog. The phone field is not checked here.
     */
    private void createOrder() {

        if (MyApplication.user == null) {
            CommonUtil.gotoLogin(MpDetailActivity.this);
        } else {
            if (sd == 2 && "".equals(et_address.getText().toString().trim())) {
                LogUtils.toast("邮寄请完善地址信息!");
            } else if ("".equals(filePath.trim())) {
                LogUtils.toast("请选择需要设计的文件!");
            } else if ("MIANFEI".equals(payType)) {
                mf();
            } else {

                zfb();
            }
        }
    }

    /**
     * Bottom sheet for paid orders, titled with the current tv_total text. The balance row only
     * shows an insufficient-balance toast. The pay button calls pay without dismissing the sheet.
     */
    private void zfb() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View v = View.inflate(this, R.layout.page_dialog_pay, null);

        ((TextView) v.findViewById(R.id.tv_title)).setText("共" + tv_total.getText().toString());
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        v.findViewById(R.id.ll_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.toast("可用余额不足!");
            }
        });


        v.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }

        });
        dialog.setContentView(v);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Centered dialog for the free first order. Cancel switches payType back to "aliPay" and opens
     * the paid sheet, so that order is charged. Confirm dismisses the dialog and calls pay while
     * payType is still "MIANFEI".
     */
    private void mf() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View v = View.inflate(this, R.layout.page_dialog_mfpay, null);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                payType = "aliPay";
                zfb();
            }
        });
        v.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pay();
            }

        });
        dialog.setContentView(v);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Turns xx and sd into label strings. For example, xx=2 and sd=1 give the print-service spec
     * with the electronic speed. It then sends everything in the addressId parameter.
     */
    void pay() {

        LogUtils.i("准备创建订单!");
        // The loading dialog is hidden in both onError and onResponse.
        CommonUtil.showDialog(MpDetailActivity.this);
        String spec = "设计师精修";
        String speed = "电子版(三分钟)";
        if (xx == 2) {
            spec = "精修+打印服务";
        }
        if (sd == 2) {
            speed = "邮寄(2-3天)";
        }

        // Seven "#"-joined segments: uploaded file URL, fixed default image, remark, phone,
        // address, spec, speed. A "#" typed into remark, phone or address adds extra segments.
        String address = filePath + "#" + "https://www.shop-server.example/uploadFile/defaultImage.png" + "#" + et_remark.getText().toString().trim() + "#" + et_phone.getText().toString().trim() + "#" + et_address.getText().toString().trim() + "#" + spec + "#" + speed;

        // Asynchronous post. onError only hides the loading dialog, so a failed request shows the
        // user nothing.
        OkHttpUtils.post()
                .url(Constant.mpcreateOrder)
                .addParams("goodsId", MpFragment.mp.id)
                .addParams("userId", MyApplication.user.data.id + "")
                .addParams("num", tv_num.getText().toString())
                .addParams("payType", payType)
                .addParams("addressId", address)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        CommonUtil.hideDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtil.hideDialog();
                        LogUtils.i("响应信息" + response);
                        // The response is kept in a field and processed by alipayHander. That
                        // handler was created during construction on the main thread, so its work
                        // runs there.
                        payData = response;
                        alipayHander.sendEmptyMessage(0);


                    }
                });

    }

    String payData = null;
    /**
     * Parses payData. A non-success result code shows the server's message. On success, the free
     * mode finishes the activity and broadcasts "refresh"; otherwise the JSON is mapped to
     * AliPayRechargeEntity and given to AliUtils.surePay with mHandler as the result target. Any
     * parse exception ends in the network-error toast.
     */
    Handler alipayHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (payData != null) {
                try {
                    JSONObject jobj = JSON.parseObject(payData);
                    if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                        LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    } else {

                        if ("MIANFEI".equals(payType)) {
                            LogUtils.toast("恭喜订单创建成功!");
                            finish();
                            sendBroadcast(new Intent("refresh"));
                        } else {
                            AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(payData,
                                    AliPayRechargeEntity.class);
                            AliUtils.surePay(MpDetailActivity.this, aliPayRechargeEntity, mHandler);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.toast("网络异常,请稍后重试!");
                }
            }
        }

        ;
    };
    /**
     * Receives results from the payment helper. what 1 carries a payment result map and what 2 an
     * authorization result map; other values are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        LogUtils.toast("恭喜!支付成功");
                        // The thread only posts to exitHan, so finishing still happens on the main
                        // thread where exitHan was created.
                        new Thread() {
                            public void run() {
                                super.run();

                                try {
                                    exitHan.sendEmptyMessage(0);
                                } catch (Exception e) {
                                    LogUtils.i("出错了" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            ;
                        }.start();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        LogUtils.toast("支付失败");
                    }
                    break;
                }

                // The authorization result is only logged and changes no state.
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        LogUtils.i("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        LogUtils.i("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }

                default:
                    break;
            }
        };
    };
    /**
     * Finishes the activity after a successful payment; the message contents are ignored.
     */
    private Handler exitHan = new Handler() {
        public void handleMessage(Message msg) {
            finish();
            CommonUtil.outActivity(MpDetailActivity.this);
        }

        ;
    };

    /**
     * Sets the static CurrentType to PIC and asks for storage permissions with request code 100.
     * The picker opens only from onRequestPermissionsResult.
     */
    private void upload() {
        LogUtils.i("开始上传!");
        CurrentType = PIC;
        ActivityCompat.requestPermissions(this, mPermissionList, 100);


    }

    /**
     * Write is at index 0 and read at index 1, which is the order onRequestPermissionsResult
     * checks.
     */
    String[] mPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Both permissions must be granted. A results array shorter than two counts as
                // denied.
                boolean writePermission = grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                boolean readPermission = grantResults.length > 1 && (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0 && writePermission && readPermission) {
                    getImage(CurrentType);
                } else {
                    Toast.makeText(this, "请设置必要权限", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * type becomes the request code, so PIC (8) comes back to case 8 in onActivityResult. Before
     * KitKat the picker uses GET_CONTENT; later versions use OPEN_DOCUMENT limited to openable
     * images.
     */
    private void getImage(int type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, type);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, type);
        }
    }

    /**
     * The values 8 and 9 are repeated as literal case labels in onActivityResult, so both places
     * must change together. CurrentType is static and shared by every instance.
     */
    public static int PIC = 8;
    public static int VIDEO = 9;
    public static int CurrentType = 10000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("返回了" + requestCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 8:
                    if (data != null) {
                        // Swaps the upload placeholder for the v_text view once an image has been
                        // returned.
                        this.findViewById(R.id.v_line).setVisibility(View.GONE);
                        this.findViewById(R.id.v_heng).setVisibility(View.GONE);
                        findViewById(R.id.v_text).setVisibility(View.VISIBLE);
                        String file_path = null;


                        FileUtils2 f = new FileUtils2(this);
                        try {
                            file_path = f.getFilePathByUri(data.getData());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // Falls back to PathUtils when FileUtils2 threw or returned null. If
                        // PathUtils throws too, break leaves filePath at its previous value.
                        if (file_path == null) {
                            try {
                                file_path = PathUtils.getPath(this, data.getData());

                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }

                        File file = new File(file_path);
                        // Decodes the full image on the UI thread just for the preview. An
                        // IOException is only logged, and the upload below still starts.
                        try (FileInputStream in = new FileInputStream(file)) {
                            imv_uppload.setImageBitmap(BitmapFactory.decodeStream(in));


                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Uploads under a name made of the current milliseconds plus ".png". A
                        // "url" field in the JSON reply, prefixed with the server base, becomes
                        // filePath; without it the reply's "msg" is toasted. Until this succeeds,
                        // filePath keeps its earlier value.
                        new Thread() {
                            public void run() {
                                super.run();
                                try {
                                    Response response = OkHttpUtils.post()
                                            .url(Constant.fileUpload)
                                            .addFile("file", System.currentTimeMillis() + ".png", file)
                                            .build()
                                            .execute();
                                    String uploadResult = response.body().string();
                                    if (uploadResult != null) {
                                        String url = JSON.parseObject(uploadResult).getString("url");
                                        if (url != null) {
                                            filePath = "https://www.shop-server.example/" + url;
                                            LogUtils.i("文件路径是" + url);
                                        } else {
                                            LogUtils.toast(JSON.parseObject(uploadResult).getString("msg"));
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.toast("文件上传失败,请重新选择!");
                                }
                            }

                            ;
                        }.start();
                    } else {
                        Toast.makeText(this, "图片损坏，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Only confirms that the file can be opened, logs its size and shows rl_txt.
                // filePath is not set here, so createOrder still needs an image upload.
                case 9:
                    if (data != null) {
                        String file_path = FileUtils.getFilePathByUri(this, data.getData());
                        LogUtils.i("返回的路劲是" + file_path);
                        try {
                            new FileInputStream(new File(file_path)).close();

                            File file = new File(file_path);

                            LogUtils.i("返回的大小是" + file.length());

                            this.findViewById(R.id.rl_txt).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "图片损坏，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        // For request codes 1 and 2 the path is resolved through getPath, and the returned value
        // is discarded.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                getPath(getBaseContext(), uri);

            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                getPath(getBaseContext(), uri);

            }
        }
    }

    /**
     * For content URIs it reads the first row's DATA column, and any exception returns null. File
     * URIs return their path, and every other scheme returns null.
     */
    public String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
