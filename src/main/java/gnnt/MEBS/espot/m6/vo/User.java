/*
 * Holds the logged-in session: user id, session id, module id, the user info result from
 * UserInfoRepVO and the list of margin templates. Plain setters fill these values.
 * getMarginSettingByBreedID searches the template list for one breed.
 */
package gnnt.MEBS.espot.m6.vo;

import android.text.TextUtils;

import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;

import java.util.ArrayList;

public class User {
    private String userId;
    private String sessionId;
    private String moduleID;
    private UserInfoRepVO.UserInfoResult userInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public UserInfoRepVO.UserInfoResult getUserInfo() {
        return userInfo;
    }

    /**
     * May stay null if never set. The lookup below checks for that.
     */
    private ArrayList<UserInfoRepVO.MarginSetting> marginSettingList;//保证金模板列表

    public ArrayList<UserInfoRepVO.MarginSetting> getMarginSettingList() {
        return marginSettingList;
    }

    public void setMarginSettingList(ArrayList<UserInfoRepVO.MarginSetting> marginSettingList) {
        this.marginSettingList = marginSettingList;
    }

    /**
     * Linear search that returns the first setting whose breed ID matches by TextUtils.equals,
     * which treats two nulls as equal. For example, if two settings both have breed ID "3", the
     * earlier one in the list wins. It returns null when the list is null or nothing matches.
     */
    public UserInfoRepVO.MarginSetting getMarginSettingByBreedID(String breedID) {
        UserInfoRepVO.MarginSetting marginSetting = null;
        if (marginSettingList != null) {
            for (UserInfoRepVO.MarginSetting setting : marginSettingList) {
                if (TextUtils.equals(setting.getBreedID(), breedID)) {
                    marginSetting = setting;
                    break;
                }
            }
        }
        return marginSetting;
    }

    public void setUserInfo(UserInfoRepVO.UserInfoResult userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Only userId and sessionId are printed. The user info and margin settings are left out.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId='" + userId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
