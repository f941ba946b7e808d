/*
 * Reuses the parent's crop and play-icon overlay, but prefixes getId so Glide caches these results
 * under separate keys.
 */
package com.cn21.ecloud.glide.transform;

import android.content.Context;

public class LocalFolderListTransform extends PictureDateListTransform {

    public LocalFolderListTransform(Context context, int overlayType) {
        super(context, overlayType);
    }

    @Override
    public String getId() {
        return "LocalFolderListWorkerTransform_" + super.getId();
    }

}
