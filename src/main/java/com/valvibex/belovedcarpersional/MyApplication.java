/*
 * Sets up process-wide services when an app process starts and exposes them through static fields.
 * onCreate registers the WeChat API, configures the image loader and initialises the Baidu map SDK
 * in every process, then stores the context and the singleton. It then asks getAppName for the
 * current process name and initialises the Hyphenate chat SDK only when that name equals the
 * package name. Other code reaches the shared cached thread pool through getInstancePool.
 */
package com.valvibex.belovedcarpersional;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application{

    /**
     * Created when the class loads; a cached pool reuses idle threads and starts new ones when all
     * are busy.
     */
    private static  ExecutorService threadPool = Executors.newCachedThreadPool();

    private static MyApplication instance;

    /**
     * Set in onCreate, so this field and getInstance return null if read before the Application
     * has been created.
     */
    public static  Context applicationContext;
    // 用户标识
    public static String Type_Shop;
    // IWXAPI 是第三方app和微信通信的openapi接口
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();

        // 注册到微信
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        Log.d("tag", "--------" + api.registerApp("YOUR_WECHAT_APP_ID"));

        // 配置ImageLoader
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // The loader has to be initialised before any ImageLoader display call; with these
        // defaults, images are cached both in memory and on disk.
        ImageLoader.getInstance().init(
                config);
        // 百度地图
        SDKInitializer.initialize(this);

        applicationContext = this;
        instance = this;

        // A null name from getAppName takes the same early return as a non-matching name.
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        
        // 只在以包名为名的主进程中初始化环信SDK，其他进程直接返回
        
        if (processAppName == null ||!processAppName.equalsIgnoreCase(getApplicationContext().getPackageName())) {
            return;
        }

        // Invitations are not accepted automatically, and auto-login lets the SDK restore the last
        // signed-in account when the app starts.
        EMOptions option=new EMOptions();
        option.setAcceptInvitationAlways(false);
        option.setAutoLogin(true);

        // 初始化
        EaseUI.getInstance().init(getApplicationContext(), option);

        EMClient.getInstance().setDebugMode(true);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Returns the same pool on every call; the null check rebuilds it only if the static field has
     * been cleared.
     */
    public static ExecutorService getInstancePool(){
        if(threadPool == null){
            threadPool = Executors.newCachedThreadPool();
        }
        return threadPool;
    }

    /**
     * Walks the running processes and returns the name of the one whose pid matches, such as the
     * package name for the main process; returns null when no entry matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }
}
