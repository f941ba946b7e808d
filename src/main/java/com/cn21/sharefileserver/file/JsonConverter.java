/*
 * Serializes a list with Gson and wraps it in an object with the list size as currentcount and the
 * array as items.
 */
package com.cn21.sharefileserver.file;

import com.cn21.sharefileserver.util.AppUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

import java.util.List;

public class JsonConverter {
  
  public static String toJson(List list, boolean freeInfo) {
    AppUtils.log("ConvertToJson...before..");
    String mObj = "";
    try {
      if (!freeInfo) {
        // leaves the freeSpace field out of the output
        mObj = new GsonBuilder()
            .disableHtmlEscaping()
            .setExclusionStrategies(new ExclusionStrategy() {
              @Override
              public boolean shouldSkipField(FieldAttributes f) {
                return "freeSpace".equals(f.getName());
              }

              @Override
              public boolean shouldSkipClass(Class<?> clazz) {
                return false;
              }
            })
            .create()
            .toJson(list);
      } else {
        mObj = new GsonBuilder()
            .disableHtmlEscaping()
            .create()
            .toJson(list);
      }
    } catch (Exception e) {
      AppUtils.log("Exception:" + e.getMessage());
    }
    AppUtils.log("ConvertToJson...ToJson..");
    // The count is the size of the list passed in, which is the returned page, not the total
    // number of entries in the folder.
    String retStr = "{\"currentcount\":" + list.size() + ",\"items\":" + mObj + "}";
    return retStr;
  }
  
}
