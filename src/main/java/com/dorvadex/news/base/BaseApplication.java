/*
 * Application base that exposes the running instance statically and, in the main process only,
 * keeps a list of live activities that BaseActivity fills and empties. exitApp uses that list to
 * finish every screen, drops the image loader's memory cache and ends the process.
 */
package com.dorvadex.news.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.dorvadex.news.util.ImageLoaderHelper;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.log.Logger;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public abstract class BaseApplication extends Application {
    //当前activity栈,主进程使用
    protected ArrayList<Activity> activityStack;
    protected static BaseApplication instance;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Other processes leave the list null, which is why finishAllActivities and
        // logActivityStack test for it.
        if (isMainProcess()) activityStack = new ArrayList<>();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance(){
        return instance;
    }

    /**
     * 是否为主进程
     */
    protected boolean isMainProcess() {
        String processName = AppUtils.getCurrentProcessName(this);
        return getPackageName().equals(processName);
    }

    public SharedPreferences getPreferences(String name) {
        return getSharedPreferences(name, MODE_PRIVATE);

    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
        logActivityStack();
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
        logActivityStack();
    }

    public void finishAllActivities() {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if(!activity.isFinishing()) activity.finish();
            }
            // finish() does not destroy an activity synchronously, so removeActivity does not
            // disturb the loop. The list is emptied here, and later removeActivity calls find
            // nothing to remove.
            activityStack.clear();
        }
    }

    public void exitApp() {
        finishAllActivities();
        clearCaches();
        System.exit(0);
        //杀死该应用进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void clearCaches() {
    //清除内存缓存
    ImageLoaderHelper.getImageLoader().clearMemoryCache();
    }

    public void logActivityStack() {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                Logger.warn(BaseApplication.class.getSimpleName(), " name:" + activity.toString() + " taskid:" + activity.getTaskId());
            }
        }
    }




}
