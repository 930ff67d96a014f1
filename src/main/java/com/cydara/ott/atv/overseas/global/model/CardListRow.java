/*
 * Extends Leanback's ListRow to carry a CardRow alongside its header and adapter. The constructor
 * stores it through setCardRow, and getCardRow returns it.
 */
package com.cydara.ott.atv.overseas.global.model;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class CardListRow extends ListRow {
    private CardRow mCardRow;

    public CardListRow(HeaderItem headerItem, ObjectAdapter adapter, CardRow cardRow) {
        super(headerItem, adapter);
        setCardRow(cardRow);
    }

    public CardRow getCardRow() {
        return mCardRow;
    }

    public void setCardRow(CardRow mCardRow) {
        this.mCardRow = mCardRow;
    }
}
