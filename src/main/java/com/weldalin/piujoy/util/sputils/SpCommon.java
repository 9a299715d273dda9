/*
 * String constants naming SharedPreferences files and the keys stored in them. The values are what
 * ends up on disk, so changing one leaves data saved under the old string unreadable.
 */
package com.weldalin.piujoy.util.sputils;

/**
 * SharedPreferences 文件名与键名
 */

public class SpCommon {
    public static final  String SPCOM_CONFIG      = "config";
    public static final  String SPCOM_USER_INFO   = "user_info";
    public static final  String USER_HISTORY      = "user_history";
    public static final  String CONFIG_INIT_FIRST = "init_first";
    public static final  String USER_TOKEN        = "token";       //用户唯一身份标识
    public static final  String IMEI              = "imei";        //手机imei
    public static final  String VERSION           = "version";     //应用版本号
    public static final  String CLIENT            = "client";      //应用客户端
    public static final  String CHANNEL           = "channel";     //应用渠道
}
