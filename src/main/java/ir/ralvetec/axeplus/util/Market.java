/*
 * Reports which app market the build targets. getMarketType is fixed at 0, so getMarketName
 * returns "no_market"; type 1 maps to a second market name, and any other value gives null.
 */
package ir.ralvetec.axeplus.util;

public class Market {

    public static int getMarketType() {
        return 0;
    }

    public static String getMarketName() {
        switch (getMarketType()) {
            case 0:
                return "no_market";
            case 1:
                return "bazaar";
            default:
                return null;
        }
    }
}
