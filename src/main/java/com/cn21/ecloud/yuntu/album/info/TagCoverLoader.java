/*
 * Contract for loading a page of tag covers asynchronously, returned as a TagCoverList through a
 * TaskCallback.
 */
package com.cn21.ecloud.yuntu.album.info;

import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.bean.TagCoverList;

public interface TagCoverLoader {
    void load(TagCoverParams params, TaskCallback<TagCoverList> callback);
}
