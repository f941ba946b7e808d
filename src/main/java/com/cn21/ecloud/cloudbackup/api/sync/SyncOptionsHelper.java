/*
 * Treats a Bundle as a set of boolean selection flags keyed by the seven category names below. The
 * selected names are collected, sorted by their fixed rank in SORT_MAP, and each is turned into a
 * backup or restore job by the matching factory method. The returned job array therefore runs
 * contacts, SMS, calls, calendar, apps, photos, music. A selected key outside the seven names
 * makes job generation throw, either in the comparator or in the factory.
 */
package com.cn21.ecloud.cloudbackup.api.sync;

import android.os.Bundle;

import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
import com.cn21.ecloud.cloudbackup.api.sync.job.BackupApp;
import com.cn21.ecloud.cloudbackup.api.sync.job.BackupCalendar;
import com.cn21.ecloud.cloudbackup.api.sync.job.BackupCalllog;
import com.cn21.ecloud.cloudbackup.api.sync.job.BackupContact;
import com.cn21.ecloud.cloudbackup.api.sync.job.BackupMusic;
import com.cn21.ecloud.cloudbackup.api.sync.job.BackupPhotoAlbum;
import com.cn21.ecloud.cloudbackup.api.sync.job.BackupSms;
import com.cn21.ecloud.cloudbackup.api.sync.job.RestoreApp;
import com.cn21.ecloud.cloudbackup.api.sync.job.RestoreCalendar;
import com.cn21.ecloud.cloudbackup.api.sync.job.RestoreCalllog;
import com.cn21.ecloud.cloudbackup.api.sync.job.RestoreContact;
import com.cn21.ecloud.cloudbackup.api.sync.job.RestoreMusic;
import com.cn21.ecloud.cloudbackup.api.sync.job.RestorePhotoAlbum;
import com.cn21.ecloud.cloudbackup.api.sync.job.RestoreSms;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SyncOptionsHelper {

    public static final String CONTACT = "通讯录";

    public static final String SMS = "短信";

    public static final String CALL = "通话记录";

    public static final String CALENDAR = "日历";

    public static final String APP = "应用程序";

    public static final String PHOTO = "图片";

    public static final String MUSIC = "音乐";

    /**
     * Rank of each category name, filled by the static block; it fixes the order of the generated
     * jobs.
     */
    private static final Map<String, Integer> SORT_MAP = new HashMap<String, Integer>();

    private static final JobNameComparator COMPARATOR = new JobNameComparator();

    private static class JobNameComparator implements Comparator<String> {
        @Override
        public int compare(String object1, String object2) {
            // A name missing from SORT_MAP gives null here, and unboxing it to int throws
            // NullPointerException.
            int order1 = SORT_MAP.get(object1);
            int order2 = SORT_MAP.get(object2);
            // Ranks are 0 to 6, so the subtraction cannot overflow; compare(SMS, PHOTO) gives 1 -
            // 5 = -4, putting SMS first.
            return order1 - order2;
        }

    }

    static {
        SORT_MAP.put(CONTACT, 0);
        SORT_MAP.put(SMS, 1);
        SORT_MAP.put(CALL, 2);
        SORT_MAP.put(CALENDAR, 3);
        SORT_MAP.put(APP, 4);
        SORT_MAP.put(PHOTO, 5);
        SORT_MAP.put(MUSIC, 6);
    }

    public static boolean isSelected(Bundle options, String name) {
       // Bundle.getBoolean yields false when the key is absent, so unset options count as not
       // selected.
       return options.getBoolean(name);
    }

    public static Set<String> getSelectedOptionNames(Bundle options) {
        Set<String> selected = new HashSet<String>();
        // Every key is checked; a key holding a non-boolean value reads as false and is skipped.
        Set<String> names = options.keySet();
        for (String name : names) {
            if (options.getBoolean(name)) {
                selected.add(name);
            }
        }
        return selected;
    }

    /**
     * get sorted selected options name, sorting rule see SORT_MAP above.
     */
    public static String[] getSortedSelectedOptionNames(Bundle options) {
        Set<String> selected = getSelectedOptionNames(options);
        // Arrays.sort never calls the comparator for fewer than two elements, so a lone unknown
        // name is only rejected later by the job factory.
        String[] names = selected.toArray(new String[selected.size()]);
        Arrays.sort(names, COMPARATOR);
        return names;
    }

    /**
     * Writes the same flag into the given bundle for each name and returns that bundle for
     * chaining; with no names the bundle is returned unchanged.
     */
    public static Bundle setOptions(Bundle options, boolean value, String ... optionNames) {
        if (optionNames.length > 0) {
            for (int i = 0; i < optionNames.length; i++) {
                options.putBoolean(optionNames[i], value);
            }
        }
        return options;
    }

    /**
     * Jobs come out in rank order: for CONTACT and MUSIC true and SMS false, the result is a
     * BackupContact followed by a BackupMusic; no selection gives an empty array.
     */
    public static AbstractJob[] generateBackupJobs(Bundle options) {
        String[] names = getSortedSelectedOptionNames(options);
        AbstractJob[] jobs = new AbstractJob[names.length];
        for (int i = 0; i < names.length; i++) {
            jobs[i] = newBackupJob(names[i]);
        }
        return jobs;
    }

    /**
     * Same ordering and empty-input behaviour as generateBackupJobs, but builds restore jobs.
     */
    public static AbstractJob[] generateRestoreJobs(Bundle options) {
        String[] names = getSortedSelectedOptionNames(options);
        AbstractJob[] jobs = new AbstractJob[names.length];
        for (int i = 0; i < names.length; i++) {
            jobs[i] = newRestoreJob(names[i]);
        }
        return jobs;
    }

    /**
     * Each backup job receives its category name and false as the second argument.
     */
    private static AbstractJob newBackupJob(String jobName) {
        if (jobName.equals(PHOTO)) {
            return new BackupPhotoAlbum(PHOTO, false);
        } else if (jobName.equals(CONTACT)) {
            return new BackupContact(CONTACT, false);
        } else if (jobName.equals(APP)) {
            return new BackupApp(APP, false);
        } else if (jobName.equals(SMS)) {
            return new BackupSms(SMS, false);
        } else if (jobName.equals(CALL)) {
            return new BackupCalllog(CALL, false);
        } else if (jobName.equals(MUSIC)) {
            return new BackupMusic(MUSIC, false);
        } else if (jobName.equals(CALENDAR)) {
            return new BackupCalendar(CALENDAR, false);
        } else {
            throw new IllegalArgumentException("jobName is illegal");
        }
    }

    /**
     * Every restore job except contacts also receives the phone name from Settings, read
     * separately for each job.
     */
    private static AbstractJob newRestoreJob(String jobName) {
        if (jobName.equals(PHOTO)) {
            return new RestorePhotoAlbum(PHOTO, Settings.getPhoneName());
        } else if (jobName.equals(CONTACT)) {
            return new RestoreContact(CONTACT);
        } else if (jobName.equals(SMS)) {
            return new RestoreSms(SMS, Settings.getPhoneName());
        } else if (jobName.equals(APP)) {
            return new RestoreApp(APP, Settings.getPhoneName());
        } else if (jobName.equals(CALL)) {
            return new RestoreCalllog(CALL, Settings.getPhoneName());
        } else if (jobName.equals(CALENDAR)) {
            return new RestoreCalendar(CALENDAR, Settings.getPhoneName());
        } else  if (jobName.equals(MUSIC)) {
            return new RestoreMusic(MUSIC, Settings.getPhoneName());
        } else {
            throw new IllegalArgumentException("jobName is illegal");
        }
    }
}
