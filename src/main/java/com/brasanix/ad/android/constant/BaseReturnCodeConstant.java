/*
 * Result codes with 1 for success, 0 for failure and negative values for JSON and other errors,
 * plus two failure message strings.
 */
package com.brasanix.ad.android.constant;

public interface BaseReturnCodeConstant {

    static final int RS_FAIL                    = 0;

    static final int RS_SUCC                    = 1;

    static final int RS_JSON_ERROR              = -1;

    static final int RS_OTHER_ERROR             = -2;

    static final String UPLOAD_IMAGE_FAIL_MSG   = "upload_images_fail";

    static final String CONNECTION_FAIL         = "connection_fail";
}
