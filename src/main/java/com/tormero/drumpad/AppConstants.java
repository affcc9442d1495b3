/*
 * Shared integer and string constants: a timeout in seconds, a page size, two state codes (idle 0,
 * active 1), five mode codes numbered 0 to 4, four display labels, three package-private id and
 * key strings, a signature seed and a connection timeout in milliseconds.
 */
package com.tormero.drumpad;

public class AppConstants {

    public static final int TIMEOUT_SECONDS = 60;

    public static final int PAGE_SIZE = 48;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;
    public static final int MODE_QUAD = 4;

    public static final String PREMIUM_FEATURES_LABEL = "正式版功能";
    public static final String COINS_500_LABEL = "500金币";
    public static final String COINS_2000_LABEL = "2000金币";
    public static final String COINS_5000_LABEL = "5000金币";

    static final String PARTNER_ID = "YOUR_PARTNER_ID";
    static final String MERCHANT_KEY = "YOUR_MERCHANT_KEY";
    static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Written as 25 * 1000, so the value is 25000 ms, which is 25 seconds.
     */
    static final int CONNECT_TIMEOUT_MS = 25 * 1000;
    public static final String SIGNATURE_SEED = "YOUR_SIGNATURE_SEED";

}
