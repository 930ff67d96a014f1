package com.cydara.ott.atv.overseas.global.model;

/**
 * A card of the settings row, read from its JSON by Gson.
 */
public class Card {
    private String title;
    private String localImageResource;

    public String getTitle() {
        return title;
    }

    public String getLocalImageResource() {
        return localImageResource;
    }
}
