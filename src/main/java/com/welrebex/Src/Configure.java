/*
 * Fixed launcher settings: the remote game-config, order-number and login-check endpoints, a
 * recharge-list path relative to the server-list URL, flag strings passed to the game, and the
 * entry HTML name. Only SPID_SERVER can change: GameActivity replaces it with a non-empty "spid"
 * from the fetched config.
 */
package com.welrebex.Src;

public class Configure {
    public final static String XMLJSON = "http://gate.game.example/xml/sgh.json"; //　游戏配置文件地址
    public final static String SDK_GET_ORDER_NUMBER_URL ="http://gate.game.example/getOrderNumber.php"; //　SDK获取订单号地址
    public final static String CHECK_USER_URL ="http://gate.game.example/wanxin/check.php"; //　检测登录地址
    public final static String RECHARGE_LIST_URL = "product.php?language=zh-CN&platform=tang&pt=mt_blr&project=tang"; //充值列表
	public final static String SPID="sgh"; //以字符串形式表示的SPID
    public static String SPID_SERVER="sgq"; //以字符串形式表示的SPID，可由游戏配置文件中的spid覆盖

    public final static String TPUID="1"; //第三方平台的用户id
    public final static String ALLOPEN="0";//　开启所有功能
    public final static String NOGUIDE="0";//　是否关闭游戏内引导
    public final static String VERSION_CHECK="1";//　是否开启游戏版本检查
    public final static String DRAINAGE = "1";// 是否开启游戏引流
    /**
     * Integer 1280 divided by float 720 gives about 1.778, the width-to-height value of a 16:9
     * screen.
     */
    public final static Float RATIO_PROPORTION = 1280 / 720f;

    public final static String HTMLNAME = "index_android_wan_xin.html"; // 游戏入口H5文件名
}
