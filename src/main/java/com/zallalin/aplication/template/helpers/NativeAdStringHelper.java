package com.zallalin.aplication.template.helpers;

public class NativeAdStringHelper {

    /**
     * The call-to-action is cut to this length with no ellipsis.
     */
    private static final int CTA_MAX_SIZE = 25;
    private static final int TITLE_MAX_SIZE = 25;

    /**
     * Return a String with a maximum length of 25. If the String is longer than the specified
     * maximum, it is trimmed to that length.
     *
     * @param callToActionText The call-to-action text that will be formatted.
     * @return A new formatted String.
     */
    public static String formatCallToActionText(String callToActionText) {
        // null and "" come back unchanged.
        if (callToActionText != null &&
                !callToActionText.equalsIgnoreCase("") &&
                callToActionText.length() > CTA_MAX_SIZE)
            return callToActionText.subSequence(0, CTA_MAX_SIZE).toString();
        return callToActionText;
    }

    /**
     * If the String is longer than 25 characters, it is trimmed to 25 and an ellipsis
     * is added to the end to indicate that the String is longer than is displayed.
     *
     * @param titleText The title text to be formatted.
     * @return A new formatted String.
     */
    public static String formatTitleText(String titleText){
        if (titleText != null &&
                !titleText.equalsIgnoreCase("") &&
                titleText.length() > TITLE_MAX_SIZE){
            // A 30-character title becomes its first 25 characters plus "…", 26 in all.
            return titleText.subSequence(0, TITLE_MAX_SIZE) + "\u2026";
        }
        return titleText;
    }

}
