/*
 * Decides whether the calling process is the app's main process by finding its pid in the
 * running-process list.
 */
package com.cn21.push.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil{
    public static boolean isMainProcess(final Context context){
        
        boolean result = false;
        
        int pid = android.os.Process.myPid();

        List<ActivityManager.RunningAppProcessInfo> procList = getRunningAppProcesses2(context);
        if (procList != null && !procList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo proc : procList) {
                // Only a process whose name equals the package name matches, so a secondary
                // process named package:suffix returns false.
                if (pid == proc.pid
                        && proc.processName.equals(context.getPackageName())) {
                            
                    result = true;
                    
                    break;
                }
            }
        }
        
        return result;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses2(final Context context) {
        ActivityManager activityManager = (ActivityManager) 
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which isMainProcess treats as not the main
        // process.
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        return procList;
    }
}
