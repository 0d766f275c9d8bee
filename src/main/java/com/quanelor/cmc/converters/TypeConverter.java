/*
 * Room type converters that turn String arrays, String lists and String-to-String maps into JSON
 * text through GsonUtils and back again. Dates are stored as epoch milliseconds and read back from
 * them.
 */
package com.quanelor.cmc.converters;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;
import java.util.Map;
import com.blankj.utilcode.util.GsonUtils;


public class TypeConverter {
    @androidx.room.TypeConverter
    public String array2String(String[] input) {
        return GsonUtils.toJson(input);
    }

    @androidx.room.TypeConverter
    public long date2Long(Date date) {
        // Because the return type is the primitive long, a null Date cannot be stored as SQL NULL
        // and is written as -1 instead.
        return date == null ? -1 : date.getTime();
    }

    @androidx.room.TypeConverter
    public String list2String(List<String> input) {
        return GsonUtils.toJson(input);
    }

    @androidx.room.TypeConverter
    public Date long2Date(long input) {
        return new Date(input);
    }

    @androidx.room.TypeConverter
    public String map2String(Map<String, String> input) {
        return GsonUtils.toJson(input);
    }

    @androidx.room.TypeConverter
    public String[] string2Array(String input) {
        return GsonUtils.fromJson(input, new TypeToken<String[]>() {
        }.getType());
    }

    @androidx.room.TypeConverter
    public List<String> string2List(String input) {
        // The anonymous TypeToken subclass keeps the generic type List<String> at runtime, which
        // erasure would otherwise lose. Without it, Gson could not know which element type to
        // build.
        return GsonUtils.fromJson(input, new TypeToken<List<String>>() {
        }.getType());
    }

    @androidx.room.TypeConverter
    public Map<String, String> string2Map(String input) {
        return GsonUtils.fromJson(input, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
