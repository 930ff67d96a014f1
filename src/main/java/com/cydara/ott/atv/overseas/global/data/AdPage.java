/*
 * Fixed set of page names; each constant's name() returns its lowercase text as declared.
 */
package com.cydara.ott.atv.overseas.global.data;

public enum AdPage{
    login,
    home,
    ed,
    recentlywatched,
    myfavorite,
    search,
    main,
    prog,
    proginfo,
    lib,
    more_episode_info,
    live,
    epg
}
