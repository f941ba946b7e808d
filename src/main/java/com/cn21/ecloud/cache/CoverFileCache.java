/*
 * Keeps one shared cache that groups cover files by the shooting month or year in their date
 * strings. buildMonthKeys and buildYearKeys turn shoot dates into month keys (the first seven
 * characters) and year keys (the first four). groupByDate puts CoverFile objects into groups by
 * the same prefixes and returns those groups newest first. cacheMonthGroups and cacheYearGroups
 * store the groups by key. hasMonthPage and hasYearPage use the key lists as a page index, so the
 * keys must be built and the groups cached before a page check can return true.
 */
package com.cn21.ecloud.cache;

import com.cn21.ecloud.analysis.bean.CoverFile;
import com.cn21.ecloud.bean.CoverFileDateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CoverFileCache {
    /**
     * Created on first use by getInstance. releaseInstance sets it back to null, so the next
     * getInstance starts with empty key lists and maps.
     */
    private static CoverFileCache instance;
    
    /**
     * Month keys in the order they were met, with consecutive repeats removed. hasMonthPage reads
     * this list as its page index.
     */
    private List<String> monthKeys = new ArrayList<String>();
    private List<String> yearKeys = new ArrayList<String>();
    /**
     * Maps a month key to its file list. The first list cached for a key is kept; later lists for
     * the same key do not replace it.
     */
    private HashMap<String, List<CoverFile>> monthGroups = new HashMap<String, List<CoverFile>>();
    private HashMap<String, List<CoverFile>> yearGroups = new HashMap<String, List<CoverFile>>();
    
    public static CoverFileCache getInstance() {
        if(instance == null) {
            instance = new CoverFileCache();
        }
        
        return instance;
    }
    
    public static void releaseInstance() {
        if(instance != null) {
            instance = null;
        } 
    }
    
    public List<String> getMonthKeys() {
        return monthKeys;
    }
    
    /**
     * A null argument returns null and leaves the existing keys as they are. Otherwise the shared
     * list is rebuilt in place and that same list object is returned. Only neighbouring duplicates
     * are dropped: the dates 2020-05-01, 2020-05-09, 2020-04-30 and 2020-05-12 give the keys
     * 2020-05, 2020-04 and 2020-05, so the input needs to be sorted. A date shorter than seven
     * characters makes substring throw.
     */
    public List<String> buildMonthKeys(List<String> shootDates) {
        if(shootDates == null) {
            return null;
        }
        monthKeys.clear();
        
        String monthKey = null;
        String tmpMonthKey = null;
        
        for(int i = 0; i < shootDates.size(); i++) {
            String shootDate = shootDates.get(i);
            tmpMonthKey = shootDate.substring(0, 7);

            if(tmpMonthKey!=null && !tmpMonthKey.equals(monthKey)){
                //add shoot date
               monthKeys.add(tmpMonthKey);
            }
            // Remembers the previous key, so a key is added only when it differs from the one
            // before it.
            monthKey = tmpMonthKey;
          }
        
        return monthKeys;
    }
    
    /**
     * Works like buildMonthKeys but uses the four-character year prefix. There is no null check
     * here, so a null list throws NullPointerException.
     */
    public List<String> buildYearKeys(List<String> shootDates) {
        yearKeys.clear();
        
        String yearKey = null;
        String tmpYearKey = null;
        
        for(int i = 0; i < shootDates.size(); i++) {
            String shootDate = shootDates.get(i);
            tmpYearKey = shootDate.substring(0, 4);

            if(tmpYearKey!=null && !tmpYearKey.equals(yearKey)){
                //add shoot date
               yearKeys.add(tmpYearKey);
            }
            yearKey = tmpYearKey;
          }
        
        return yearKeys;
    }
    
    public HashMap<String, List<CoverFile>> getMonthGroups() {
        return monthGroups;
    }
    
    public HashMap<String, List<CoverFile>> getYearGroups() {
        return yearGroups;
    }
    
    // groupType 为 1 时按月分组，为 2 时按年分组
    public List<CoverFileDateBean> groupByDate(List<CoverFile> fileList, long groupType) {
        List<CoverFileDateBean> listGroups = new ArrayList<CoverFileDateBean>();
        if (fileList != null && fileList.size() > 0) {
            Map<String, ArrayList<CoverFile>> groups = new HashMap<String, ArrayList<CoverFile>>();

            for (int i = 0; i < fileList.size(); i++) {
                CoverFile mediaFile = fileList.get(i);
                String groupKey = null;
                try {
                    if (groupType == 1L) {
                        groupKey = mediaFile.shootTime.substring(0, 7);
                    } else if (groupType == 2L) {
                        groupKey = mediaFile.shootTime.substring(0, 4);
                    }
                    // Makes sure a non-null list exists for the key before the file is added to
                    // it.
                    if (groups.containsKey(groupKey)) {
                        if (groups.get(groupKey) == null) {
                            groups.put(groupKey, new ArrayList<CoverFile>());
                        }
                        groups.get(groupKey).add(mediaFile);
                    } else {
                        groups.put(groupKey, new ArrayList<CoverFile>());
                        groups.get(groupKey).add(mediaFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // TreeMap sorts the keys in ascending string order. For zero-padded keys such as
            // 2019-12 and 2020-03, that order is also chronological.
            Map<String, ArrayList<CoverFile>> sortGroups = new TreeMap<String, ArrayList<CoverFile>>(
                    groups);
            for (Map.Entry<String, ArrayList<CoverFile>> entry : sortGroups.entrySet()) {
                ArrayList<CoverFile> groupList = entry.getValue();
                String groupDate = entry.getKey();

                CoverFileDateBean listGroup = new CoverFileDateBean();
                listGroup.shootDate = groupDate;
                listGroup.fileList = groupList;

                // Inserting each group at index 0 reverses the ascending order. For example, the
                // keys 2019-12 and 2020-03 come out as 2020-03 followed by 2019-12.
                listGroups.add(0, listGroup);
            }
        }
        
        return listGroups;
    }
    
    /**
     * Stores each group's own list object under its date. A key that is already cached is skipped,
     * so calling this again does not replace groups loaded earlier.
     */
    public void cacheMonthGroups(List<CoverFileDateBean> groups_new) {
        if(groups_new != null && groups_new.size() > 0) {
            for (CoverFileDateBean listGroup : groups_new) {
                String groupDate = listGroup.shootDate;
                if(!monthGroups.containsKey(groupDate)) {
                    monthGroups.put(groupDate, listGroup.fileList);
                }
            }
        }
    }
    
    /**
     * Page n starts at offset (n - 1) * pagesize in monthKeys. For example, page 3 with pagesize
     * 10 checks monthKeys.get(20). The page exists only if that key has a cached group. Page 0, or
     * an offset past the end of the list, returns false.
     */
    public boolean hasMonthPage(int page, int pagesize) {
        boolean hasPage = false;
        if (monthGroups.size() <= 0) {
            return hasPage;
        }

        int offset = (page - 1) * pagesize;
        if (offset >= 0 && offset < monthKeys.size()) {
            String current_groupyear = monthKeys.get(offset);
            Object files = monthGroups.get(current_groupyear);
            if(files == null) {
                hasPage = false;
            }else {
                hasPage = true;
            }
        }
        
        return hasPage;
    }
    
    
    /**
     * Same rule as cacheMonthGroups: the first list cached for a year key is kept.
     */
    public void cacheYearGroups(List<CoverFileDateBean> groups_new) {
        if(groups_new != null && groups_new.size() > 0) {
            for (CoverFileDateBean listGroup : groups_new) {
                String groupDate = listGroup.shootDate;
                if (!yearGroups.containsKey(groupDate)) {
                    yearGroups.put(groupDate, listGroup.fileList);
                }
            }
        }
    }
    
    /**
     * Same paging rule as hasMonthPage, using yearKeys and yearGroups.
     */
    public boolean hasYearPage(int page, int pagesize) {
        boolean hasPage = false;
        if (yearGroups.size() <= 0) {
            return hasPage;
        }

        int offset = (page - 1) * pagesize;
        if (offset >= 0 && offset < yearKeys.size()) {
            String current_groupyear = yearKeys.get(offset);
            Object files = yearGroups.get(current_groupyear);
            if(files == null) {
                hasPage = false;
            }else {
                hasPage = true;
            }
        }
        
        return hasPage;
    }
    
    /**
     * Clears only the year data. Month keys and groups remain until releaseInstance is called.
     */
    public void clearYearCache() {
        yearGroups.clear();
        yearKeys.clear();
    }
}
