/*
 * Seven request-type constants; ordinal() runs from 0 to 6 in declaration order.
 */
package com.cydara.ott.atv.overseas.global.data;

public enum ApiType {
    TYPE_GET_PROFILE,
    TYPE_FORCE_UPDATE,
    TYPE_HEARTBEAT,
    TYPE_SEARCH_RESULT,
    TYPE_PROGRAMME_RECOMMENDATION,
    TYPE_HOME_BY_COUNTRY,
    TYPE_EPG
}
