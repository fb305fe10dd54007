/*
 * Holds the content URI that addresses the offline upload records.
 */
package com.ixlevel.domain;

import android.net.Uri;

/** The offline upload records. */
public class UploadVo {
    public static class Upload {
        public static final Uri CONTENT_URI = Uri.parse("content://com.ixlevel.kuaixiao/upload");
    }
}
