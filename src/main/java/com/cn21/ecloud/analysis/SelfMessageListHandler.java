/*
 * Handles a JSON response. The base ApiResponse parses the body first, then Gson maps the same
 * JSON string onto a new SelfMessageList. A JsonSyntaxException from Gson propagates to the
 * caller.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.SelfMessageList;
import com.cn21.ecloud.analysis.response.ApiResponse;

public class SelfMessageListHandler extends ApiResponse {

    public SelfMessageList selfMessageList = null;

    @Override
    public void parseBody(String json) throws com.google.gson.JsonSyntaxException {
        super.parseBody(json);
        selfMessageList = new com.google.gson.GsonBuilder().create().fromJson(json, SelfMessageList.class);
    }
}
