/*
 * Detects whether the app runs on a cloud phone by reading one system property through reflection,
 * and holds two shared string constants.
 */
package com.torritor.sy.sdk.core.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class AndroidInfoUtil {
    public static final String TAG="sy-android-info";

    /*|------------------常量定义------------------*/
    public static final String CLOUD_JSON_FILE_NAME="base_params_config_sq.json";   //云设备json 文件名
    public static final String CODE_INVALID="invalid";  //无效的 code 或者 token

    /*判断当前是否处在云手机环境的方法*/
    public static boolean isCloudDevice(){
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure, such as a missing class or method, falls into the empty catch and the
            // method returns false.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class);
            // 方法调用，调用SystemProperties中的get方法获取到环境变量
            Object environmentVariable = get.invoke(systemProperties, "persist.sys.env.key");
            if (environmentVariable==null)return false;
            if (environmentVariable instanceof String){
                if("cloud".equals(environmentVariable)){
                    //环境变量为 cloud 这个字符串，则表示在云手机上运行
                    Log.i(TAG, (String) environmentVariable);
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
