/*
 * Two lookups over the same 38 characters: getPinyin maps one character to a fixed uppercase
 * pinyin syllable, and isPolyphonic tests membership. Because both tables hold the same
 * characters, isPolyphonic(s) is true exactly when getPinyin(s) is non-null. A character added to
 * one table must be added to the other to keep that true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PinyinUtils {
    /**
     * Matches the whole string, so only a single listed character gives a result. Anything else,
     * including multi-character text, returns null. The map is rebuilt on every call. Example: "单"
     * returns "SHAN".
     */
    public static String getPinyin(String chinese) {
        // A null argument finds nothing in HashMap.get and yields null rather than an exception.
        HashMap<String, String> chineseMap = new HashMap<>();
        // Only one reading is stored per character, so each listed character maps to that single
        // syllable; for example, "长" gives "ZHANG".
        chineseMap.put("解", "XIE");
        chineseMap.put("仇", "QIU");
        chineseMap.put("查", "ZHA");
        chineseMap.put("盖", "GE");
        chineseMap.put("区", "OU");
        chineseMap.put("逄", "PANG");
        chineseMap.put("种", "CHONG");
        chineseMap.put("缪", "MIAO");
        chineseMap.put("朴", "PIAO");
        chineseMap.put("便", "PIAN");
        chineseMap.put("覃", "TAN");
        chineseMap.put("单", "SHAN");
        chineseMap.put("折", "SHE");
        chineseMap.put("参", "SHEN");
        chineseMap.put("牟", "MOU");
        chineseMap.put("不", "FOU");
        chineseMap.put("曾", "ZENG");
        chineseMap.put("长", "ZHANG");
        chineseMap.put("员", "YUN");
        chineseMap.put("乘", "SHENG");
        chineseMap.put("乜", "NIE");
        chineseMap.put("会", "GUI");
        chineseMap.put("句", "GOU");
        chineseMap.put("召", "SHAO");
        chineseMap.put("宓", "FU");
        chineseMap.put("弗", "FEI");
        chineseMap.put("洗", "XIAN");
        chineseMap.put("祭", "ZHAI");
        chineseMap.put("秘", "BI");
        chineseMap.put("繁", "PO");
        chineseMap.put("能", "NAI");
        chineseMap.put("蕃", "PI");
        chineseMap.put("谌", "CHEN");
        chineseMap.put("适", "KUO");
        chineseMap.put("都", "DU");
        chineseMap.put("阿", "E");
        chineseMap.put("难", "NING");
        chineseMap.put("黑", "HE");

        return chineseMap.get(chinese);
    }

    public static boolean isPolyphonic(String chinese) {
        // The list is rebuilt on each call and searched linearly with equals, so a call costs up
        // to 38 string comparisons.
        List<String> polyphonicCharacters = new ArrayList<>();
        // Keep this list holding the same characters as the map keys above; order does not affect
        // the result.
        polyphonicCharacters.add("解");
        polyphonicCharacters.add("仇");
        polyphonicCharacters.add("查");
        polyphonicCharacters.add("盖");
        polyphonicCharacters.add("区");
        polyphonicCharacters.add("逄");
        polyphonicCharacters.add("种");
        polyphonicCharacters.add("缪");
        polyphonicCharacters.add("朴");
        polyphonicCharacters.add("便");
        polyphonicCharacters.add("覃");
        polyphonicCharacters.add("单");
        polyphonicCharacters.add("折");
        polyphonicCharacters.add("参");
        polyphonicCharacters.add("牟");
        polyphonicCharacters.add("不");
        polyphonicCharacters.add("曾");
        polyphonicCharacters.add("长");
        polyphonicCharacters.add("员");
        polyphonicCharacters.add("乘");
        polyphonicCharacters.add("乜");
        polyphonicCharacters.add("会");
        polyphonicCharacters.add("句");
        polyphonicCharacters.add("召");
        polyphonicCharacters.add("宓");
        polyphonicCharacters.add("弗");
        polyphonicCharacters.add("洗");
        polyphonicCharacters.add("祭");
        polyphonicCharacters.add("秘");
        polyphonicCharacters.add("繁");
        polyphonicCharacters.add("能");
        polyphonicCharacters.add("蕃");
        polyphonicCharacters.add("谌");
        polyphonicCharacters.add("适");
        polyphonicCharacters.add("都");
        polyphonicCharacters.add("阿");
        polyphonicCharacters.add("难");
        polyphonicCharacters.add("黑");

        // Matches whole strings: "单" gives true, while "单位" and null give false.
        return polyphonicCharacters.contains(chinese);
    }
}
