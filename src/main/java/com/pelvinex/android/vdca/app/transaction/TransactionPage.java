/*
 * Serializable page of transactions with a flag telling whether more rows remain after this page.
 */
package com.pelvinex.android.vdca.app.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public final class TransactionPage implements Serializable {
    /**
     * Transient, so it is not written out. A deserialized page holds 0 here, not 1, because field
     * initializers do not run during deserialization.
     */
    private transient int pageCount = 1;
    private boolean moreRowsInd;
    private ArrayList<Transaction> transactions = new ArrayList<>();

    public ArrayList<Transaction> getTransactions() {
        return transactions;
    }

    public boolean hasMoreRows() {
        return moreRowsInd;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
