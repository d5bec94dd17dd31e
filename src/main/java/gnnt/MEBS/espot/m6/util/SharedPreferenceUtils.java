/*
 * Wraps one private SharedPreferences file named "ESpot" with typed getters and setters. It holds
 * the first-launch flag, the last username, per-user login keys and two search-history strings.
 * Each setter commits synchronously. Each string getter returns an empty string when the key is
 * missing.
 */
package gnnt.MEBS.espot.m6.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    public static final String NAME="ESpot";
    public static final String KEY_IS_FIRST="isFirst";
    public static final String KEY_USERNAME="username";
    public static final String KEY_LOGIN_RANDOM_KEY="loginRandomKey";
    public static final String KEY_STORE_SEARCH_HISTORY="storeSearchHistory";
    private SharedPreferences sharedPreferences;
    public SharedPreferenceUtils(Context ctx){
        sharedPreferences=ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns true the first time and stores false right away, so only one caller ever sees true
     * for a given install's preferences.
     */
    public boolean isFirstOpen(){
        boolean isFirst=sharedPreferences.getBoolean(KEY_IS_FIRST,true);
        if(isFirst){
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putBoolean(KEY_IS_FIRST,false);
            editor.commit();
        }
        return isFirst;
    }

    public void setLastUsername(String username){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(KEY_USERNAME,username);
        editor.commit();
    }

    public String getLastUsername(){
        return sharedPreferences.getString(KEY_USERNAME,"");
    }

    public void setLoginRandomKey(String username,String loginRandomKey){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // The key includes the username, e.g. loginRandomKey_alice, so each user keeps a separate
        // value.
        editor.putString(KEY_LOGIN_RANDOM_KEY+"_"+username,loginRandomKey);
        editor.commit();
    }
    public String getLoginRandomKey(String username){
        return sharedPreferences.getString(KEY_LOGIN_RANDOM_KEY+"_"+username,"");
    }
    public void setSearchHistory(String searchHistory){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Stored under the literal key "searchHistory", which is separate from
        // KEY_STORE_SEARCH_HISTORY.
        editor.putString("searchHistory",searchHistory);
        editor.commit();
    }
    public String getSearchHistory(){
        return sharedPreferences.getString("searchHistory","");
    }
    public void setStoreSearchHistory(String storeSearchHistory){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(KEY_STORE_SEARCH_HISTORY,storeSearchHistory);
        editor.commit();
    }
    public String getStoreSearchHistory(){
        return sharedPreferences.getString(KEY_STORE_SEARCH_HISTORY,"");
    }
}
