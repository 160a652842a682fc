/*
 * Sets up the app at process start: a low-importance playback notification channel, SdkHelper with
 * a fixed settings map, and activity lifecycle callbacks. Those callbacks share the static
 * activityCount and inBackground fields. onActivityStopped sets inBackground once the count drops
 * to zero. The next onActivityStarted then opens SplashActivity as a new task, unless that
 * activity is SplashActivity or SdkHelper.shouldShowSplash() returns false. The flag is cleared
 * afterwards either way.
 */
package com.obvetro.atsong;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvetro.atsong.newfolder.SplashActivity;

import sdk.SdkHelper;

import java.util.HashMap;
import java.util.Map;

import base.AppConfig;
import base.BaseApplication;

import marker.AppEntry;

@AppEntry
public class MusicApplication extends BaseApplication {

    public static final String channelId = "music_playback_channel";
    public static final String channelName = "音乐播放";

    public static int activityCount = 0; // 标记打开的Activity数量
    public static boolean inBackground = false; // 标记App是否在后台

    public static int getActivityCount() { return activityCount; }
    public static int setActivityCount(int count) { activityCount = count; return count; }
    /**
     * These are post-increment and post-decrement, so they return the value before the change, for
     * example 0 when the first activity starts; the callbacks ignore it.
     */
    public static int incrementActivityCount() { return activityCount++; }
    public static int decrementActivityCount() { return activityCount--; }

    public static boolean isInBackground() { return inBackground; }
    public static boolean setInBackground(boolean isBackground) { inBackground = isBackground; return isBackground; }



    public final void createNotificationChannel() {
        // 创建 NotificationChannel（Android 8.0 以上必须创建）
        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW // 低重要性
        );
        channel.setDescription("显示正在播放的音乐");
        channel.setShowBadge(false); // 禁用角标

        // If the manager is null, no channel is registered and nothing is thrown.
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onCreate() {
        // Runs BaseApplication's own setup before the channel and SDK steps.
        super.onCreate();

        // 创建音乐播放通知渠道
        createNotificationChannel();

        // 初始化 library 配置
        Map<String, Object> settings = new HashMap<>();
        settings.put(SdkHelper.KEY_CHANNEL, "vivo");
        settings.put(SdkHelper.KEY_SWITCH, Boolean.FALSE);
        settings.put(SdkHelper.KEY_CONFIG, AppConfig.SETTINGS);
        // The callbacks are registered after this call, so shouldShowSplash is only asked after
        // init.
        SdkHelper.init(this, settings);
        // libary 配置结束

        // 在Activity的onStart/onStop中统计App前后台状态
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {

                // The count rises before the flag is read, so it already includes this activity.
                incrementActivityCount();
                // 判断App是否从后台唤醒
                if (isInBackground() && !(activity instanceof SplashActivity) && SdkHelper.shouldShowSplash()) {
                    gotoSplash(activity);
                }

                // The flag is cleared after the check, so one return from background causes at
                // most one redirect.
                setInBackground(false);

            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                decrementActivityCount();

                // Using <= and resetting to 0 keeps a stray extra stop from leaving the count
                // negative; for example, -1 becomes 0.
                if(getActivityCount()<=0) {
                    setInBackground(true);
                    setActivityCount(0);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }



            // Starts the splash over the activity that is starting; that activity is not finished.
            private void gotoSplash(Activity activity){
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 启动为新任务
                // The receiving activity can read this extra to tell this launch path apart.
                intent.putExtra("isFromAwake", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0); // 禁用切换动画
            }
        });
    }
}
