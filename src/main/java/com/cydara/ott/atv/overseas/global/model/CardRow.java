package com.cydara.ott.atv.overseas.global.model;

import java.util.List;

/**
 * A row of cards, read from its JSON by Gson.
 */
public class CardRow {
    private String title;
    private List<Card> cards;

    public String getTitle() {
        return title;
    }

    public List<Card> getCards() {
        return cards;
    }
}
