package com.cn21.ecloud.filemanage.ui;

/**
 * A personal-cloud list of one media type (music, video or documents, set by the "RequestParam"
 * argument's mediaType), as CloudContainerFragment's media tabs show it. CloudFileFragment does
 * the listing; media lists differ from folder lists only by that query.
 */
public class MediaFileFragment extends CloudFileFragment {
}
