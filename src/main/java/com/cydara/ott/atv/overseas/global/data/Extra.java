/*
 * Nineteen constants. name() returns each exactly as declared, so serial gives lowercase 'serial',
 * and reordering the constants shifts their ordinal() values.
 */
package com.cydara.ott.atv.overseas.global.data;

public enum Extra {
    ID,
    TITLE,
    URL,
    CAST,
    LIB_ID,
    ATTRIBUTE_ID,
    PROGRAMME,
    EPISODE,
    EDITORIAL_GROUP,
    IS_LOGIN,
    LAST_SEEN_DURATION,
    serial,
    IS_BACK,
    TYPE,
    FIRST_INIT,
    MAIN_CAT_PATH,
    LIB_PATH,
    ATTRIBUTE_PATH,
    ED_PATH
}
