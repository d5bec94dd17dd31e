/*
 * Holds compile-time settings shared across the app: market identity, storage names, server
 * endpoints, polling intervals, login-failure codes and numeric input limits.
 */
package gnnt.MEBS.espot.m6;

import java.util.Arrays;
import java.util.List;

public class Config {

    public static final String MARKET_ID                    = "1004";

    /**
     * Built from MARKET_ID, giving Espot_m6_1004, so each market id gets its own preferences
     * namespace.
     */
    public static final String SHARED_PREFERENCE_SPACE      = "Espot_m6"+ "_" + MARKET_ID;

    public static final int SECRET_A                        = 78;
    public static final int SECRET_B                        = 131928;

    public static final String COMMUNICATE_URL              = "https://203.0.113.10:2051/espot-frontend/mobileHttpServlet";


    public static final String CUSTOM_MARKET_URL            = "http://203.0.113.20:30200/sdk_tradeweb/communicateServlet";


    public static final int FRAGMENT_TIME_SPACE             = 0;   // 隔多久重新加载一次

    public static final String CACHE_PATH                   = "espotM6Cache";

    /**
     * 4 * 60 * 1000 = 240000, which is four minutes when read as milliseconds.
     */
    public static final int SYS_TIME_QUERY_TIME_SPACE       = 4 * 60 * 1000;

    /**
     * Fixed-size list from Arrays.asList; the l suffixes make each entry a Long, so contains()
     * matches only when callers pass Long values.
     */
    public static final List<Long> LOGIN_VERIFY_FAIL        = Arrays.asList(-301100000101l, -301100010001l, -998100000001l, -302120000003l,
                                                                                -102130040002l, -102130040004l, -102130040005l, -102130030003l);

    public static final int MAX_DECIMAL_PLACES              = 2;
    /**
     * The literal has two decimal places, matching MAX_DECIMAL_PLACES.
     */
    public static final double MAX_NUMBER                 = 9999999999999.99;

    public static final int CHECK_USER_LOGIN_TIME_SPACE     = 30 * 1000;
}
