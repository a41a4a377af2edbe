// Part of the stand-in for the maker's QR payment SDK (no registry serves it): reads a merchant-presented
// payment QR code (EMV QR code format: data objects of a two-digit id, a two-digit length and the value,
// ending with a CRC-16/CCITT over the text up to and including "6304"). It yields the merchant (Visa
// account number from id 02/03 when it is a Luhn-valid card number, otherwise the value there or in a
// merchant account template (ids 26-51, sub-id 01) as an alias), category, currency, country, name, city,
// postal code, amount with any fixed or percentage convenience fee added, and the additional data.
package com.pelvinex.mvisa.sdk.internal;

import com.pelvinex.mvisa.QRCodeTag;
import com.pelvinex.mvisa.sdk.exceptions.InputInvalidException;
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class MerchantQrCode {
    private MerchantQrCode() {
    }

    public static PayMerchantResponse parse(String payload) throws InputInvalidException {
        if (payload == null || payload.length() < 8) {
            throw new InputInvalidException("The QR code is empty");
        }
        Map<String, String> objects = objects(payload);
        String crc = objects.get(QRCodeTag.CRC.getTagCode());
        int crcStart = payload.length() - 4;
        if (crc == null || !payload.startsWith("6304", crcStart - 4)
                || !crc.equalsIgnoreCase(String.format(Locale.ROOT, "%04X", crc16(payload.substring(0, crcStart))))) {
            throw new InputInvalidException("The QR code's checksum does not match");
        }
        if (!"01".equals(objects.get(QRCodeTag.PAYLOAD_FORMAT_INDICATOR.getTagCode()))) {
            throw new InputInvalidException("The QR code is not a merchant payment code");
        }
        PayMerchantResponse response = new PayMerchantResponse();
        for (QRCodeTag tag : new QRCodeTag[]{QRCodeTag.VISA_MERCHANT_ACCOUNT, QRCodeTag.VISA_MERCHANT_ACCOUNT_2}) {
            String account = objects.get(tag.getTagCode());
            if (account != null && response.getMVisaMerchantPan() == null) {
                if (account.matches("\\d{12,19}") && luhn(account)) {
                    response.setMVisaMerchantPan(account);
                } else if (response.getMerchantAlias() == null) {
                    response.setMerchantAlias(account);
                }
            }
        }
        for (int id = QRCodeTag.FIRST_TEMPLATE; id <= QRCodeTag.LAST_TEMPLATE && response.getMerchantAlias() == null; id++) {
            String template = objects.get(String.format(Locale.ROOT, "%02d", id));
            if (template != null) {
                response.setMerchantAlias(objects(template).get("01"));
            }
        }
        response.setMerchantCategoryCode(objects.get(QRCodeTag.MERCHANT_CATEGORY_CODE.getTagCode()));
        response.setCurrencyCode(objects.get(QRCodeTag.TRANSACTION_CURRENCY.getTagCode()));
        response.setCountryCode(objects.get(QRCodeTag.COUNTRY_CODE.getTagCode()));
        response.setMerchantName(objects.get(QRCodeTag.MERCHANT_NAME.getTagCode()));
        response.setCityName(objects.get(QRCodeTag.MERCHANT_CITY.getTagCode()));
        response.setPostalCode(objects.get(QRCodeTag.POSTAL_CODE.getTagCode()));
        String amount = objects.get(QRCodeTag.TRANSACTION_AMOUNT.getTagCode());
        if (amount != null) {
            response.setTransactionAmount(withFee(response, amount, objects));
        }
        String additional = objects.get(QRCodeTag.ADDITIONAL_DATA.getTagCode());
        if (additional != null) {
            Map<String, String> data = objects(additional);
            for (QRCodeTag.SubTag subTag : QRCodeTag.SubTag.values()) {
                String value = data.get(subTag.getTagCode());
                if (value != null) {
                    response.getAdditionalDataFieldTemplate().put(subTag.getTagName(), value);
                }
            }
        }
        return response;
    }

    /** The amount plus the convenience fee that the code asks for (fixed, or a percentage of the amount). */
    public static String withFee(PayMerchantResponse response, String amount, Map<String, String> objects)
            throws InputInvalidException {
        BigDecimal total = decimal(amount);
        String indicator = objects != null ? objects.get(QRCodeTag.TIP_INDICATOR.getTagCode()) : null;
        BigDecimal fee = BigDecimal.ZERO;
        if ("02".equals(indicator)) {
            fee = decimal(objects.get(QRCodeTag.CONVENIENCE_FEE_FIXED.getTagCode()));
        } else if ("03".equals(indicator)) {
            fee = total.multiply(decimal(objects.get(QRCodeTag.CONVENIENCE_FEE_PERCENTAGE.getTagCode())))
                    .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        if (fee.signum() > 0) {
            response.setConvenienceFee(fee.toPlainString());
        }
        return total.add(fee).toPlainString();
    }

    private static BigDecimal decimal(String text) throws InputInvalidException {
        if (text == null || !text.matches("\\d+(\\.\\d+)?")) {
            throw new InputInvalidException("Invalid amount: " + text);
        }
        return new BigDecimal(text);
    }

    private static Map<String, String> objects(String text) throws InputInvalidException {
        Map<String, String> objects = new LinkedHashMap<>();
        int position = 0;
        while (position < text.length()) {
            if (position + 4 > text.length()) {
                throw new InputInvalidException("The QR code is cut short");
            }
            String id = text.substring(position, position + 2);
            int length;
            try {
                length = Integer.parseInt(text.substring(position + 2, position + 4));
            } catch (NumberFormatException e) {
                throw new InputInvalidException("The QR code has a malformed length");
            }
            if (position + 4 + length > text.length()) {
                throw new InputInvalidException("The QR code is cut short");
            }
            objects.put(id, text.substring(position + 4, position + 4 + length));
            position += 4 + length;
        }
        return objects;
    }

    static int crc16(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
