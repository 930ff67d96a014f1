package com.cydara.ott.atv.overseas.global.adapter;

/**
 * The EPG programme lists' listeners: the focused programme's name and description, and its time slot.
 */
public class EpgProgrammeAdapter {

    public interface OnProgrameDetailListener {
        void onDetailChange(String name, String description);
    }

    public interface OnProgrameTimeListener {
        void onTimeChange(String time);
    }
}
