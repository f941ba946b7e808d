package com.obvetor.vcard;

/**
 * Callback that may alter incoming phone numbers before they are used.
 */
@SuppressWarnings("unused")
public interface VCardPhoneNumberTranslationCallback {
    /**
     * @return Returns the format-modified phone number.
     */
    String onValueReceived(String rawValue, int type, String label, boolean isPrimary);
}
