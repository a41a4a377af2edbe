/*
 * Groups a document id, a status code and two lists of card controls, global and per transaction
 * type, and copies them through an Android Parcel. writeToParcel writes the id, then each list
 * with writeTypedList, which calls every element's own writeToParcel. The Parcel constructor reads
 * them back in the same order using each element type's CREATOR. The element classes' rules apply
 * here too: a control whose enable or decline-all flag is unset makes parceling this object throw.
 */
package com.pelvinex.android.common.rest.model.vctc.controls;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class of TransactionControlDetails
 */
public class TransactionControlDetails implements Parcelable {

    public TransactionControlDetails() {
    }

    /**
     * Constructor for the TransactionControlDetails parcelable
     *
     * @param source parcel to read the fields from
     */
    protected TransactionControlDetails(Parcel source) {
        documentId = source.readString();

        // Both lists are created before reading because readTypedList fills a list the caller
        // supplies rather than returning one.
        globalControls = new ArrayList<>();
        transactionControls = new ArrayList<>();
        // Global controls come before transaction controls in the stream; swapping these two reads
        // would decode each list with the wrong CREATOR.
        source.readTypedList(globalControls, GlobalControl.CREATOR);
        source.readTypedList(transactionControls, TransactionControl.CREATOR);
    }

    /**
     * Parcelable of TransactionControlDetails
     */
    public static final Creator<TransactionControlDetails> CREATOR = new Creator<TransactionControlDetails>() {
        @Override
        public TransactionControlDetails createFromParcel(Parcel source) {
            return new TransactionControlDetails(source);
        }

        @Override
        public TransactionControlDetails[] newArray(int size) {
            return new TransactionControlDetails[size];
        }
    };
    /**
     * globalControls : [{"controlType":"text","isControlEnabled":false,"shouldDeclineAll":false},{"controlType":"phone","isControlEnabled":false,"shouldDeclineAll":false},{"controlType":"web","isControlEnabled":false,"shouldDeclineAll":false}]
     * transactionControls : [{"controlType":"atmWithdraw","isControlEnabled":false,"shouldDeclineAll":false},{"controlType":"pos","isControlEnabled":false,"shouldDeclineAll":false}]
     */

    private String documentId;
    private String statusCode;
    private List<GlobalControl> globalControls;
    private List<TransactionControl> transactionControls;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Returns the field itself rather than a copy, so changes made by callers alter this object.
     */
    public List<GlobalControl> getGlobalControls() {
        return globalControls;
    }

    public void setGlobalControls(List<GlobalControl> globalControls) {
        this.globalControls = globalControls;
    }

    public List<TransactionControl> getTransactionControls() {
        return transactionControls;
    }

    public void setTransactionControls(List<TransactionControl> transactionControls) {
        this.transactionControls = transactionControls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The status code is not written, so an instance rebuilt from a parcel has a null status
        // code.
        dest.writeString(documentId);
        dest.writeTypedList(globalControls);
        dest.writeTypedList(transactionControls);
    }



    /** The status the server gave the controls document. */
    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
