/*
 * Static wrapper over one private SharedPreferences file holding boolean, int and string values.
 * init must run first; until then, and for a null key, setters do nothing and getters return their
 * defaults of false, -1 or null. Each write commits synchronously.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalDatabase
{
    private static final String SP_NAME              = "jalrevel_remote_timer";
    
    /**
     * Set only by init and shared by every static method.
     */
    private static SharedPreferences mSharedPreference = null;

    public static void init(Context context)
    {
        mSharedPreference = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setBoolean(String key, boolean value)
    {
        if (key == null || mSharedPreference == null) return;

        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks the calling thread until the write is done.
        editor.commit();
    }

    public static boolean getBoolean(String key)
    {
        if (key == null || mSharedPreference == null) return false;

        return mSharedPreference.getBoolean(key, false);
    }
    
    public static void setInt(String key, int value)
    {
        if (key == null) return;
        if(mSharedPreference == null)
        {
        	System.out.println("LocalDatabase > setInt > mSharedPreference = null");
        	return;
        }
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    /**
     * -1 is returned both for a missing key and before init, so callers cannot tell these cases
     * apart from a stored -1.
     */
    public static int getInt(String key)
    {
        if (key == null || mSharedPreference == null) return -1;

        return mSharedPreference.getInt(key, -1);
    }

    public static void setString(String key, String value)
    {
        if (key == null || mSharedPreference == null) return;

        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key)
    {
        if (key == null || mSharedPreference == null) return null;

        return mSharedPreference.getString(key, null);
    }
    
    /**
     * Removes the key whatever type its value has, not only strings.
     */
    public static void removeString(String key)
    {
        if (key == null || mSharedPreference == null) return;

        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.remove(key);
        editor.commit();	
    }
    
    /**
     * Number of saved login entries, or -1 if it was never stored.
     */
    static int getStbLoginInfoCnt()
    {
    	return getInt("STB_LOGIN_INFO_CNT");
    }
    
    static void setStbLoginInfoCnt(int infoCnt)
    {
    	setInt("STB_LOGIN_INFO_CNT", infoCnt);
    }
}
