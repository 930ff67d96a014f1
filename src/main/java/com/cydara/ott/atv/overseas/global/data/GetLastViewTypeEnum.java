/*
 * Three constants; the trailing comma after CHECK_OUT_VIDEO is legal Java and adds nothing.
 */
package com.cydara.ott.atv.overseas.global.data;

public enum GetLastViewTypeEnum {
    GET_LAST_VIEW_STATUS,
    SHOW_KEEP_DIALOG,
    CHECK_OUT_VIDEO,
}
