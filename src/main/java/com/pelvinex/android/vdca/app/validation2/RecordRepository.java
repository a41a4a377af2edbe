/*
 * Lists the ValidationItem records stored for a given payment token id.
 */
package com.pelvinex.android.vdca.app.validation2;

import com.pelvinex.android.vdca.app.validation6.ValidationItem;

import java.util.List;

public interface RecordRepository {
    public List<ValidationItem> listRecords(String paymentTokenId);
}
