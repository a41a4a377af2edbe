// Stands in for com.pelvinex.mvisa.QRCodeTag of the maker's QR payment SDK, which no registry serves: the
// data objects of a merchant-presented payment QR code (EMV QR code format: two-digit id, two-digit length,
// value) and the sub-tags of its additional data template (id 62).
package com.pelvinex.mvisa;

public enum QRCodeTag {
    PAYLOAD_FORMAT_INDICATOR("00"),
    POINT_OF_INITIATION("01"),
    VISA_MERCHANT_ACCOUNT("02"),
    VISA_MERCHANT_ACCOUNT_2("03"),
    MERCHANT_CATEGORY_CODE("52"),
    TRANSACTION_CURRENCY("53"),
    TRANSACTION_AMOUNT("54"),
    TIP_INDICATOR("55"),
    CONVENIENCE_FEE_FIXED("56"),
    CONVENIENCE_FEE_PERCENTAGE("57"),
    COUNTRY_CODE("58"),
    MERCHANT_NAME("59"),
    MERCHANT_CITY("60"),
    POSTAL_CODE("61"),
    ADDITIONAL_DATA("62"),
    CRC("63");

    /** Merchant account templates occupy ids 26 to 51. */
    public static final int FIRST_TEMPLATE = 26;
    public static final int LAST_TEMPLATE = 51;

    private final String tagCode;

    QRCodeTag(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getTagCode() {
        return tagCode;
    }

    /** The sub-tags of the additional data template. */
    public enum SubTag {
        BILL_NUMBER("01", "billNumber"),
        MOBILE_NUMBER("02", "mobileNumber"),
        STORE_LABEL("03", "storeLabel"),
        LOYALTY_NUMBER("04", "loyaltyNumber"),
        REFERENCE_LABEL("05", "referenceLabel"),
        CUSTOMER_LABEL("06", "customerLabel"),
        TERMINAL_LABEL("07", "terminalLabel"),
        PURPOSE_OF_TRANSACTION("08", "purposeOfTransaction"),
        CONSUMER_DATA_REQUEST("09", "additionalConsumerDataRequest");

        private final String tagCode;
        private final String tagName;

        SubTag(String tagCode, String tagName) {
            this.tagCode = tagCode;
            this.tagName = tagName;
        }

        public String getTagCode() {
            return tagCode;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
