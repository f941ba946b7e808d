package com.cn21.sdk.family.netapi.service;

import com.cn21.sdk.family.netapi.attribute.IntAttributes;

/**
 * A family upload service as ServicePool keeps it (releaseUploadService); FileDownloader is the
 * one in use.
 */
public interface UploadService extends BaseService<IntAttributes> {
}
