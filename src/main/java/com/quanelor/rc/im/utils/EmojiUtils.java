/*
 * Turns text containing emoji codes such as "[1f600]" into a Spanned where each code is drawn as
 * an image from the im_emoji assets folder. getResult finds the codes by regex and loads a bitmap
 * for each through getBitmap and getInputStream. It then attaches an image span at every
 * occurrence of each code. The asset file list is read into a static set whenever getResult finds
 * that set empty.
 */
package com.quanelor.rc.im.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppContext;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.MapUtils;
import com.blankj.utilcode.util.RegexUtils;

public class EmojiUtils {

    private static final String TAG = "EmojiUtils";

    private static final String EMOJI_DIR_NAME = "im_emoji";

    private static Set<String> emojiFileSet = new HashSet<>();

    /**
     * Matches a bracketed code of "1f" plus three digits, e.g. "[1f602]"; the brackets are
     * stripped later to build the file name.
     */
    private static final String MATCH_PATTERN = "\\[1f[0-9]{3}]";

    private static Bitmap getBitmap(String name, float emojiSize) {
        InputStream inputStream = getInputStream(name);
        if (inputStream != null) {
            Drawable emoji = Drawable.createFromStream(inputStream, null);
            ImageUtils.drawable2Bitmap(emoji);
            return ImageUtils.drawable2Bitmap(emoji);
        } else {
            return null;
        }
    }

    /**
     * Opens im_emoji/<name> from the app assets; a missing or unreadable file is logged and gives
     * null, which the caller treats as no emoji.
     */
    private static InputStream getInputStream(String name) {
        try {
            return AppContext.get().getAssets().open(EMOJI_DIR_NAME + File.separator + name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Spanned getResult(String source, float size) {
        if (TextUtils.isEmpty(source)) {
            return SpannableString.valueOf(source);
        }

        if (emojiFileSet.isEmpty()) {
            AssetManager assets = AppContext.get().getAssets();
            try {
                String[] list = assets.list(EMOJI_DIR_NAME);
                emojiFileSet.addAll(Sets.newHashSet(list));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        List<String> emojiList = RegexUtils.getMatches(MATCH_PATTERN, source);

        // Keyed by the matched text, so repeated codes collapse into one entry and the loop below
        // then spans every occurrence of each.
        Map<String, ImageSpan> map = new HashMap<>(emojiList.size());


        for (String s : emojiList) {
            // "[1f600]" becomes "1f600.png".
            String emojiName = s.substring(1, s.length() - 1) + ".png";
            Bitmap emojiBitmap = getBitmap(emojiName, size);
            if (emojiBitmap != null) {
                map.put(s, new ImageSpan(AppContext.get(), emojiBitmap, DynamicDrawableSpan.ALIGN_BASELINE));
            }
        }

        SpannableString string = new SpannableString(source);
        MapUtils.forAllDo(map, (k, v) -> {
            int i = 0;
            while (i >= 0) {
                i = source.indexOf(k, i);
                if (i >= 0) {
                    // A fresh span per occurrence is needed because setting the same span object
                    // again on a Spannable moves it instead of adding a second one; i++ resumes
                    // the search just past this match.
                    string.setSpan(new ImageSpan(v.getDrawable(), v.getVerticalAlignment()), i, i + k.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i++;
                }
            }
        });
        return string;
    }

}
