/*
 * Collects the network addresses the app calls, all built from one server setting. Page addresses
 * are complete strings, while endpoints are relative paths grouped under one of two bases, so a
 * request address is one base plus one path. The same path text can appear under both bases and
 * then names two different endpoints, so the base a caller picks decides which server section
 * answers. The only mutable member is the shared WeChat API handle, which reads null until it is
 * assigned.
 */
package com.jalvorio.longxiao.comm;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Server addresses and endpoint paths. Every address hangs off one setting, the Java system
 * property "longxiao.server" (default http://localhost:8080/), read once when this class loads.
 * Call sites join a base and a path as URL_BASE + PATH, so the bases end with "/" and the paths
 * have no leading "/".
 */
public class CommConfig {

    /**
     * Because this is the only read, a property set after CommConfig is first used changes
     * nothing; a value such as :9000 without the trailing / would make URL_BASE end in :9000api/.
     */
    private static final String SERVER = System.getProperty("longxiao.server", "http://localhost:8080/");

    /**
     * These bases join SERVER, which is not a compile-time constant, so they are computed at
     * runtime, unlike the path strings below, which are compile-time constants copied into each
     * calling class; a changed path takes effect only once those callers are recompiled too.
     */
    public static final String URL_BASE = SERVER + "api/";
    public static final String URL_MALL_BASE = SERVER + "mall/";

    //WebView页面
    public static final String USER_BEGINNER = SERVER + "page/beginner.html";
    /**
     * The page addresses are complete on their own and need no base; joining one to URL_BASE would
     * repeat the server part.
     */
    public static final String USER_QUESTION = SERVER + "page/question.html";
    public static final String USER_BUSINESS = SERVER + "page/business.html";

    //微信接口，JalvorioApplication.onCreate中创建
    public static IWXAPI wx_api;

    //---------------- URL_BASE ----------------
    //登录注册
    public static final String MSG_GET = "msg/get";
    public static final String MSG_LOGIN_CHECK = "msg/login";
    public static final String YQM_GET_INFO = "invite/info";
    public static final String YQM_REGISTER = "invite/register";
    public static final String USER_MOBIFY_YQM = "user/invite/modify";

    //用户信息、收益、提现
    public static final String COMMISSION_GET = "user/commission";
    public static final String MEMBER_INFO = "user/member";
    public static final String USER_UPDATE_TEAM = "user/team/upgrade";
    public static final String MYINCOME_GET = "user/income";
    public static final String USER_MONEY_QUERY = "withdraw/query";
    public static final String USER_MONEY_SUBMIT = "withdraw/submit";
    public static final String USER_MONEY_RECORD = "withdraw/record";
    public static final String HONGBAO_CHECK = "hongbao/check";
    public static final String HONGBAO_TAKE = "hongbao/take";

    //团队与订单
    public static final String MY_TEAM_DATA_GET = "team/data";
    public static final String MY_TEAM_ITEM_GET = "team/members";
    public static final String MYORDER_GET = "order/tb";
    public static final String MY_MALLORDER_GET = "order/mall";
    public static final String MY_TEAM_ORDER_GET = "team/order/tb";
    public static final String MY_TEAM_MALLORDER_GET = "team/order/mall";

    //淘宝商品、搜索、发圈、收藏
    public static final String HOME_XRECYCLERVIEW_RV_GET = "goods/home";
    public static final String HOME_MENU_XRV_GET = "goods/category";
    public static final String SUPER_SEARCH = "goods/search";
    public static final String SEARCH_AUTO_STR = "goods/suggest";
    public static final String REQUEST_TKL = "goods/tkl";
    public static final String ZONE_REQUEST = "zone/list";
    /**
     * TB_COLLECT_LIST and TB_COLLECT_DEL use the same text as MALL_COLLECT_LIST and
     * MALL_COLLECT_DEL, so only the base tells them apart, e.g. URL_BASE + TB_COLLECT_LIST ends in
     * api/collect/list and URL_MALL_BASE + MALL_COLLECT_LIST ends in mall/collect/list.
     */
    public static final String TB_COLLECT_LIST = "collect/list";
    public static final String TB_COLLECT_DEL = "collect/del";

    //商户状态
    public static final String MANGER_STATUS_GET = "shop/status";

    //首页分类与广告数据（home.HomeFragment）
    public static final String HOME_DATA_GET = "home/data";
    //淘宝商品详情（home.ActivityItemDetail）
    public static final String GOODS_DETAIL_GET = "goods/detail";
    //淘宝商品加入收藏（home.ActivityItemDetail）
    public static final String TB_COLLECT_ADD = "collect/add";
    //用户留言（user.ActivityUserMessage）
    public static final String USER_MESSAGE_POST = "user/message";
    //商户入驻申请（user.ActivityMangerRegister）
    public static final String MANGER_REGISTER = "shop/register";

    //---------------- URL_MALL_BASE ----------------
    public static final String MALL_LOGIN = "user/login";
    /**
     * MALL_NEW_HOME is a single segment, so URL_MALL_BASE + MALL_NEW_HOME ends in mall/home with
     * no trailing slash.
     */
    public static final String MALL_NEW_HOME = "home";
    public static final String MALL_POINT_MALL_POST = "goods/point";
    public static final String MALL_ADDRESS_LIST = "address/list";
    public static final String MALL_PAY_POST = "order/pay";
    public static final String MALL_ORDER_LIST = "order/list";
    public static final String MALL_DELETE_ORDER = "order/delete";
    public static final String MALL_ORDER_TIPNUM = "order/tipnum";
    public static final String MALL_COLLECT_LIST = "collect/list";
    public static final String MALL_COLLECT_DEL = "collect/del";

    //商户后台
    public static final String MANGER_REGISTER_PAY = "shop/deposit/pay";
    /**
     * These back-office paths are listed under the URL_MALL_BASE heading, while MANGER_STATUS_GET
     * and MANGER_REGISTER, listed under the other base, also start with shop/; a shared prefix
     * does not mean a shared base.
     */
    public static final String MANGER_DATA_DETAIL = "shop/detail";
    public static final String MANGER_ORDER_LIST = "shop/order/list";
    public static final String MANGER_ORDER_DETAIL = "shop/order/detail";
    /**
     * MALL_ITEM_POST resolves to shop/goods/list, a shop path, so the constant's prefix does not
     * tell which section it belongs to.
     */
    public static final String MALL_ITEM_POST = "shop/goods/list";
    public static final String MANGER_GOODS_CHANGE = "shop/goods/enable";
    //商户订单发货（user.ActivityMangerOrderSend）
    public static final String MANGER_ORDER_SEND = "shop/order/send";
    //商户修改密码（user.ActivityMangerPassword）
    public static final String MANGER_PASSWORD_CHANGE = "shop/password";

    //商城商品详情（mall.ActivityMallItemDetail）
    public static final String MALL_ITEM_DETAIL = "goods/detail";
    //商城商品加入收藏（mall.ActivityMallItemDetail）
    public static final String MALL_COLLECT_ADD = "collect/add";
    //商城商品搜索（mall.ActivityMallSearch）
    public static final String MALL_SEARCH = "goods/search";
    //购物车列表（mall.ActivityMallShopCart）
    public static final String MALL_CART_LIST = "cart/list";
    //加入购物车（mall.ActivityMallItemDetail）
    public static final String MALL_CART_ADD = "cart/add";
    //删除购物车商品（mall.ActivityMallShopCart）
    public static final String MALL_CART_DEL = "cart/del";
    //新增收货地址（mall.ActivityMallAddressAdd）
    public static final String MALL_ADDRESS_ADD = "address/add";
    //修改收货地址（mall.ActivityMallAddressModify）
    public static final String MALL_ADDRESS_MODIFY = "address/modify";
    //申请退款（mall.ActivityMallRefundSelect）
    public static final String MALL_REFUND_POST = "refund/apply";
    //退款/售后列表（mall.ActivityMallRefundList）
    public static final String MALL_REFUND_LIST = "refund/list";
    //订单评价（mall.ActivityMallOrderAssess）
    public static final String MALL_ORDER_ASSESS = "order/assess";
}
