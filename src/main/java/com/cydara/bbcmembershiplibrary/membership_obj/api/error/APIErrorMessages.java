/*
 * Error message parts: a debug string and a list of display entries.
 */
package com.cydara.bbcmembershiplibrary.membership_obj.api.error;

import java.util.List;

public class APIErrorMessages {
    private String debug;
    /**
     * Starts null, which is the Java default anyway, so an absent list stays null rather than
     * empty.
     */
    private List<APIErrorDisplay> display = null;

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public List<APIErrorDisplay> getDisplay() {
        return display;
    }

    public void setDisplay(List<APIErrorDisplay> display) {
        this.display = display;
    }

}
