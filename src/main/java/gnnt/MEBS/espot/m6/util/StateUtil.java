/*
 * Keeps lookup tables that map numeric status codes to localized labels: buy/sell side, delivery
 * type, trade mode, bargain state and entrust state. init must run with a Context before any table
 * is read, because the lists stay null until then. getValueByID then resolves a code within one
 * table.
 */
package gnnt.MEBS.espot.m6.util;

import android.content.Context;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.StateItem;

import java.util.ArrayList;
import java.util.List;

public class StateUtil {
    /**
     * Codes 1 and 2 map to resources breedTradeMode0 and breedTradeMode1, so resource suffixes do
     * not equal the codes.
     */
    public static List<StateItem> BREED_TRADE_MODES;
    public static List<StateItem> BUY_SELL;
    public static List<StateItem> DELIVERY_TYPES;
    public static List<StateItem> BARGAIN_STATES;
    public static List<StateItem> ENTRUST_STATES;

    /**
     * Each call builds new lists, so labels follow the locale of the Context passed in, e.g. after
     * a language change.
     */
    public static void init(Context context) {
        BUY_SELL = new ArrayList<>();
        BUY_SELL.add(new StateItem(1, context.getString(R.string.need_sell)));
        BUY_SELL.add(new StateItem(2, context.getString(R.string.need_buy)));

        DELIVERY_TYPES = new ArrayList<>();
        DELIVERY_TYPES.add(new StateItem(0, context.getString(R.string.deliveryType0)));
        DELIVERY_TYPES.add(new StateItem(1, context.getString(R.string.deliveryType1)));

        BREED_TRADE_MODES = new ArrayList<>();
        BREED_TRADE_MODES.add(new StateItem(1, context.getString(R.string.breedTradeMode0)));
        BREED_TRADE_MODES.add(new StateItem(2, context.getString(R.string.breedTradeMode1)));

        BARGAIN_STATES = new ArrayList<>();
        BARGAIN_STATES.add(new StateItem(0, context.getString(R.string.bargainState0)));
        BARGAIN_STATES.add(new StateItem(1, context.getString(R.string.bargainState1)));
        BARGAIN_STATES.add(new StateItem(2, context.getString(R.string.bargainState2)));
        BARGAIN_STATES.add(new StateItem(3, context.getString(R.string.bargainState3)));
        BARGAIN_STATES.add(new StateItem(4, context.getString(R.string.bargainState4)));
        BARGAIN_STATES.add(new StateItem(5, context.getString(R.string.bargainState5)));

        ENTRUST_STATES = new ArrayList<>();
        ENTRUST_STATES.add(new StateItem(0, context.getString(R.string.entrustState0)));
        ENTRUST_STATES.add(new StateItem(1, context.getString(R.string.entrustState1)));
        ENTRUST_STATES.add(new StateItem(2, context.getString(R.string.entrustState2)));
        ENTRUST_STATES.add(new StateItem(3, context.getString(R.string.entrustState3)));
        // The last entrust code jumps to 11 while its label is entrustState4, so lookups must use
        // 11, not 4.
        ENTRUST_STATES.add(new StateItem(11, context.getString(R.string.entrustState4)));
    }

    /**
     * Linear scan that returns the first matching label, or an empty string when no item has the
     * id; a null list throws NullPointerException.
     */
    public static String getValueByID(List<StateItem> stateList, int id) {
        String value = "";
        for (int i = 0; i < stateList.size(); i++) {
            StateItem stateItem = stateList.get(i);
            if (stateItem.getID() == id) {
                value = stateItem.getValue();
                break;
            }
        }
        return value;
    }

}
