/*
 * A read-only model: the fields have getters but no setters. array is null until it is filled.
 */
package com.cn21.yj.monitor.model;

import java.util.List;

/**
 * A page of the camera's SD-card recording search: each entry's PATH is
 * startyyyyMMddHHmmss_endyyyyMMddHHmmss plus an extension.
 */
public class SearchLocalVideoList {
    private List<SearchLocalVideo> array;

    public List<SearchLocalVideo> getArray() {
        return array;
    }

    public static class SearchLocalVideo {
        private String PATH;

        public String getPATH() {
            return PATH;
        }
    }
}
