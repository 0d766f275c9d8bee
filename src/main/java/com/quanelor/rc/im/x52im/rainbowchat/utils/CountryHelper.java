/*
 * Reports whether the default locale's country code equals "cn", ignoring case, and prints that
 * code to standard output.
 */
package com.quanelor.rc.im.x52im.rainbowchat.utils;

import java.util.Locale;

public class CountryHelper
{
    public static boolean isChina()
    {
        String country = Locale.getDefault().getCountry();
        System.out.println("[DEBUG] 此设备的国家是(getCountry)："+country);
        if(country != null && country.toLowerCase().equals("cn"))
            return true;
        return false;
    }
}
