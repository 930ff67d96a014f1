/*
 * Profile update request body. It holds ten strings, two ints for birth year and month, and three
 * image files, all set through one constructor.
 */
package com.cydara.bbcmembershiplibrary.membership_obj.api.request;

import java.io.File;

public class UpdateProfileBodyObj {
    private String last_name;
    private String first_name;
    private String gender;
    private String nickname;
    private String personal_status;
    private String language;
    private int year_of_birth;
    private int month_of_birth;
    /**
     * The four acceptance values are strings, not booleans, so they carry whatever text the caller
     * supplies.
     */
    private String acceptance_of_tos;
    private String acceptance_of_news;
    private String acceptance_of_privacy_notice;
    private String acceptance_of_pics;
    /**
     * The image fields hold File references, not file contents.
     */
    private File profile_full_image;
    private File profile_thumbnail_image;
    private File profile_full_background;

    /**
     * There are fifteen positional parameters, and many of them share the String type. A swapped
     * argument therefore still compiles, so callers must follow the field order exactly.
     */
    public UpdateProfileBodyObj(String last_name, String first_name, String gender, String nickname, String personal_status, String language, int year_of_birth, int month_of_birth, String acceptance_of_tos, String acceptance_of_news, String acceptance_of_privacy_notice, String acceptance_of_pics, File profile_full_image, File profile_thumbnail_image, File profile_full_background) {
        this.last_name = last_name;
        this.first_name = first_name;
        this.gender = gender;
        this.nickname = nickname;
        this.personal_status = personal_status;
        this.language = language;
        this.year_of_birth = year_of_birth;
        this.month_of_birth = month_of_birth;
        this.acceptance_of_tos = acceptance_of_tos;
        this.acceptance_of_news = acceptance_of_news;
        this.acceptance_of_privacy_notice = acceptance_of_privacy_notice;
        this.acceptance_of_pics = acceptance_of_pics;
        this.profile_full_image = profile_full_image;
        this.profile_thumbnail_image = profile_thumbnail_image;
        this.profile_full_background = profile_full_background;
    }
}
