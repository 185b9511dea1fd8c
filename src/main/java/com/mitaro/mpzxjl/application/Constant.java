/*
 * Holds the server endpoints and shared key names that the app reads by static reference. Every
 * endpoint string is built once, when the class is first initialized, by appending a fixed path to
 * BASE_ADDRESS. So the mpzxjl.base.address property must be set before any code touches this
 * class, and assigning BASE_ADDRESS later leaves every built URL pointing at the old server. All
 * fields are public, static and non-final, so a write from anywhere is seen by every later reader.
 */
package com.mitaro.mpzxjl.application;

public class Constant {
    //网络地址 (the system property mpzxjl.base.address, when set, points the app at another server)
    public static String BASE_ADDRESS = System.getProperty("mpzxjl.base.address", "http://203.0.113.1:8080");



    public static String loginByCode = BASE_ADDRESS + "/app/loginByCode";//用于获取手机验证码登录
    public static String sendSms = BASE_ADDRESS + "/app/sendSms";//获取验证码

    /**
     * Most paths sit under /app, but some use /app_mp, /app_p2p or /app_supprt_pic and fileUpload
     * hangs straight off the base address, so a changed server prefix has to be edited line by
     * line.
     */
    public static String AD_LIST = BASE_ADDRESS + "/app/getHomeData";
    public static String USER_LOGIN = BASE_ADDRESS + "/app/login";
    public static String getGoodsItemByGoodsId = BASE_ADDRESS + "/app/getGoodsItemByGoodsId";
    public static String createOrder = BASE_ADDRESS + "/app/createOrder";
    public static String getUserInfo = BASE_ADDRESS + "/app/getUserInfo";
    public static String getUserByOpenId = BASE_ADDRESS + "/app/getUserByOpenId";
    public static String todaySign = BASE_ADDRESS + "/app/todaySign";
    public static String todaySignIn = BASE_ADDRESS + "/app/todaySignIn";
    public static String getActivityInfo = BASE_ADDRESS + "/app/getActivityInfo";
    public static String getQuestionAndAnswer = BASE_ADDRESS + "/app/getQuestionAndAnswer";
    public static String getOrderLog = BASE_ADDRESS + "/app/getOrderLog";
    public static String getMpOrderByPage = BASE_ADDRESS + "/app_mp/getMpOrderByPage";
    public static String getScoreLog = BASE_ADDRESS + "/app/getScoreLog";
    public static String addFeedBack = BASE_ADDRESS + "/app/addFeedBack";
    public static String updateUserInfo = BASE_ADDRESS + "/app/updateUserInfo";
    /**
     * Like getCategory, this URL already carries a query string, so any extra parameter must be
     * joined with & rather than ?.
     */
    public static String about = BASE_ADDRESS + "/app/about.html?appkey=szzj";
    public static String getAppVersion = BASE_ADDRESS + "/app/getAppVersion"; //获取APP最新版本信息
    public static String getScoreGoods = BASE_ADDRESS + "/app/getScoreGoods"; //获取积分商城商品
    public static String scoreRecharge = BASE_ADDRESS + "/app/scoreRecharge"; //兑换积分消费信息
    public static String getShuoShuo=BASE_ADDRESS+"/app/getShuoShuo"; //说说列表
    public static String getWxData=BASE_ADDRESS + "/app/getWxData";//获取微信支付签名
    public static String addException=BASE_ADDRESS+"/app/addException";//错误异常上报
    public static String getFeedBack = BASE_ADDRESS + "/app/getFeedBack";//  获取意见反馈
    public static String getArticleList = BASE_ADDRESS + "/app/getArticleList";//  获取热门热点
    public static String zanArticle = BASE_ADDRESS + "/app/zanArticle";//点赞热点
    public static String commentArticle = BASE_ADDRESS + "/app/commentArticle";//  评论热点
    public static String getArticleById = BASE_ADDRESS + "/app/getArticleById";//查询单独热点热点
    public static String rechargeUserMoney = BASE_ADDRESS + "/app_p2p/rechargeUserMoney";
    public static String fileUpload = BASE_ADDRESS +"/fileUpload";//文件上传
    public static String publishArticle = BASE_ADDRESS +"/app/saveArticle";//  发布热点
    public static String getMessageLog = BASE_ADDRESS +"/app/getMessageLog";//  获取消息列表
    public static String getAppActive = BASE_ADDRESS +"/app/getAppActive";//  获取系统启动画面
    public static String getAppInfo = BASE_ADDRESS +"/app/getAppInfo";//  获取APP 设置信息
    public static String getShuoShuoByPageChanelOne=BASE_ADDRESS+"/app/getShuoShuoByPageChanelOne";//说说
    public static String getShuoShuoByPageChanelTwo=BASE_ADDRESS+"/app/getShuoShuoByPageChanelTwo";//看点
    public static String collectSupperPic=BASE_ADDRESS+"/app_supprt_pic/collectSupperPic";//收藏
    public static String getAllSupperPic=BASE_ADDRESS+"/app_supprt_pic/getAllSupperPic";//首页信息
    public static String getCollectPic=BASE_ADDRESS+"/app_supprt_pic/getCollectPic";//收藏列表
    public static String deleteSupperPic=BASE_ADDRESS+"/app_supprt_pic/deleteSupperPic";// 取消收藏



    /***帮扶模块****/
    public static String getCategory = BASE_ADDRESS + "/app_mp/getCategory?pid=9";//分类信息
    public static String getMpItemByCategory=BASE_ADDRESS + "/app_mp/getMpItemByCategory";//查询分类下面的企业高校信息
    /**
     * Shares the createOrder path name with the /app endpoint above but targets /app_mp, so the
     * two constants reach different server routes.
     */
    public static String mpcreateOrder = BASE_ADDRESS + "/app_mp/createOrder";//下单接口


    //商家订单列表
    public static String ORDER_LIST = BASE_ADDRESS + "/cms-api/api/getOrderList";
    //获取商家和商家下的商品列表
    public static String PRODUCTS_LIST = BASE_ADDRESS + "/cms-api/api/store/getProductStoreAndProducts";
    //获取产品分类列表
    public static String CATEGORY_LIST = BASE_ADDRESS + "/cms-api/api/getCategorys";
    //查询分类下的商品
    public static String findProductByCategoryId = BASE_ADDRESS + "/cms-api/api/store/findProductByCategoryId";
    //查询商品详情
    public static String getProduct = BASE_ADDRESS + "/cms-api/api/getProduct";
    //加入购物车
    public static String addShopCar = BASE_ADDRESS + "/cms-api/api/shopCar/addShopCar";
    //查询购物车列表
    public static String USER_GWCBAR = BASE_ADDRESS + "/app/gwuche/gwcbar.do";

    /**
     * KEY_RESNAME and KEY_MSG name the same keys as the int code and String msg fields of the
     * entity classes, and SUCCESS is an int so it can be compared directly with such a code field.
     */
    public static int SUCCESS = 1;
    public static String KEY_RESNAME = "code";
    public static String KEY_MSG = "msg";

    /**
     * Mutable shared ints that start at 1 and 10; because they are static, a change made by any
     * caller is seen by every other reader until something resets it.
     */
    public static int currentIndex = 1;
    public static int totalSize = 10;

    /**
     * AUTO_LOGIN and IS_LOGIN hold the same string, so any lookup keyed by either constant reads
     * and writes the same entry.
     */
    public static String AUTO_LOGIN = "is_login";
    public static String IS_LOGIN = "is_login";
    public static String USER_NAME = "user_name";
    public static String PASS_WORD = "pass_word";
    public static String OPEN_ID = "open_id";
    public static int LOPPIC_DEFAULT_SIZE = 100000;


    //微信appID
    public static String WX_APP_ID="YOUR_WX_APP_ID";

}
