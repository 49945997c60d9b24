/*
 * Static UI and system helpers: centred custom toasts, building notifications, and queries about
 * installed packages, the foreground task, the device model and the current process name. Both
 * showToast overloads share the static currentToast, so each new toast cancels the previous one.
 * Only the latest toast can be reached through getCurrentToast or cancelled by cancelToast. Toasts
 * are built from BaseApplication's application context, so callers pass no context.
 * buildNotification only builds a Notification, and posting it is left to the caller, for example
 * through the manager from getNotificationManager.
 */
package com.dorvadex.news.util.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class AppUtils {

    /**
     * Set by both showToast overloads and cleared by cancelToast; null when no toast is held.
     */
    private static Toast currentToast;

    public static Toast getCurrentToast() {
        return currentToast;
    }

    public static final void showToast(String msg) {
        // A null or empty message shows nothing and leaves any current toast untouched.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Cancelling first stops toasts from queueing one behind another.
        cancelToast();

        Context appContext = BaseApplication.getInstance().getApplicationContext();
        LayoutInflater mInflater = LayoutInflater.from(appContext);
        // Inflated with no parent, because the toast takes the view as its own.
        View v = mInflater.inflate(R.layout.comm_tip_message_layout, null);
        TextView text = v.findViewById(R.id.comm_tip_msg_tv);
        text.setText(msg);

        currentToast = new Toast(appContext);

        currentToast.setDuration(Toast.LENGTH_SHORT);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.setView(v);

        currentToast.show();
    }

    /**
     * duration goes straight to setDuration, for example Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     * Otherwise this matches the overload above.
     */
    public static final void showToast(String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        cancelToast();

        Context appContext = BaseApplication.getInstance().getApplicationContext();
        LayoutInflater mInflater = LayoutInflater.from(appContext);
        View v = mInflater.inflate(R.layout.comm_tip_message_layout, null);
        TextView text = v.findViewById(R.id.comm_tip_msg_tv);
        text.setText(msg);

        currentToast = new Toast(appContext);

        currentToast.setDuration(duration);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.setView(v);

        currentToast.show();
    }

    public static final void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }


    /**
     * Notification 管理器
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 通知
     *
     * @param context
     * @param tickerText
     * @param contentText
     * @param intent
     * @param intentFlag
     * @param additionalFlags
     * @param useDefaults
     * @return
     */
    public static Notification buildNotification(Context context, String tickerText, String contentText, Intent intent, int intentFlag,
                                                 int additionalFlags, boolean useDefaults) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        long when = System.currentTimeMillis();

        PendingIntent pendIntent;
        // intentFlag 2 wraps the intent as a broadcast; any other value starts an activity.
        if (intentFlag == 2) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing PendingIntent for an
            // equal intent and replaces its extras, so equal intents share one.
            pendIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentIntent(pendIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(when).setAutoCancel(true)
                .setTicker(tickerText)
                .setContentTitle(tickerText)
                .setContentText(contentText);

        Notification notification = builder.build();

        // additionalFlags is OR-ed into the flags the builder already set, auto-cancel included.
        // FLAG_ONLY_ALERT_ONCE keeps updates to the same notification from alerting again.
        notification.flags |= additionalFlags | Notification.FLAG_ONLY_ALERT_ONCE;
        if (useDefaults) {
            // DEFAULT_ALL turns on the default sound, vibration and lights, replacing any defaults
            // set before.
            notification.defaults = Notification.DEFAULT_ALL;
        }

        return notification;
    }

    /**
     * 取消所有的通知
     *
     * @param context
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    public static ArrayList<String> getInstalledPackageNames(Context ctx) {
        PackageManager pm = ctx.getPackageManager();

        // GET_META_DATA also loads each app's meta-data, though only package names are kept.
        List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<String> pkgNames = null;
        // Returns null rather than an empty list when the package manager gives no list.
        if (applications != null) {
            pkgNames = new ArrayList<String>();
            for (ApplicationInfo appInfo : applications) {
                pkgNames.add(appInfo.packageName);
            }
        }

        return pkgNames;
    }

    public static String getAppLabel(Context ctx, String pkgName) {

        try {
            PackageManager pm = ctx.getPackageManager();
            // An unknown package throws NameNotFoundException, which ends in the null return
            // below.
            ApplicationInfo aInfo = pm.getApplicationInfo(pkgName, 0);
            CharSequence appName = pm.getApplicationLabel(aInfo);

            return appName.toString();
        } catch (PackageManager.NameNotFoundException e) {

        }

        return null;
    }

    public static String getForegroundPackageName(Context mContext) {

        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is asked for. getRunningTasks is deprecated, and from Lollipop on
            // it is limited mostly to the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (taskList == null || taskList.isEmpty()) {
                return null;
            }
            ActivityManager.RunningTaskInfo info = taskList.get(0);

            if (info.topActivity != null) {
                ComponentName name = info.topActivity;
                return name.getPackageName();
            }
        } catch (Exception e) {
            Logger.logException("", e);
        }

        return null;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModelName() {
        // Brand and model are joined by an underscore, with spaces left as they are.
        return Build.BRAND + "_" + Build.MODEL;
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static final String getCurrentProcessName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String currentProcessName = null;

        // 取不到进程名时等待后重试
        do {
            // The loop ends only by returning a non-empty name, so it blocks the calling thread
            // until this pid shows up in the running-process list.
            final int pid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.pid == pid) {
                    currentProcessName = appProcess.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(currentProcessName)) {
                return currentProcessName;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);

    }

}
