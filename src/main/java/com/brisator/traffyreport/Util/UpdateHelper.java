/*
 * Holds key names for update settings: an enable flag, a version and a URL. It also holds a
 * callback type for an update choice and a Builder with no members.
 */
package com.brisator.traffyreport.Util;

public class UpdateHelper {

    public static String KEY_UPDATE_ENABLE = "is_Update";

    public static String KEY_UPDATE_VERSION = "version";

    public static String KEY_UPDATE_URL = "update_url";


    public interface OnUpdateClickListener{
        void onUpdateclickListener(String isUpdate);
    }

    public static  class Builder {
    }


}
