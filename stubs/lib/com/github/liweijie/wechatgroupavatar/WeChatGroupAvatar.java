/*
 * Stand-in for wechatgroupavatar (com.github.liweijie, served only by JitPack; see
 * domain.GroupAvatar): lays up to nine member avatars out on one square bitmap as WeChat does.
 */
package com.github.liweijie.wechatgroupavatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.liweijie.wechatgroupavatar.domain.GroupAvatar;

import java.util.List;

/**
 * One avatar fills the square; two to four go in a 2x2 grid, five to nine in a 3x3 grid. Rows are
 * centred in the square, and a row that is not full (the top one) is centred too.
 */
public final class WeChatGroupAvatar {
    public static final int MAX_COUNT = 9;

    private WeChatGroupAvatar() {
    }

    /**
     * @param avatars         the members' avatars, the first nine are used
     * @param size            width and height of the result in pixels
     * @param gap             space between and around the tiles in pixels
     * @param backgroundColor colour behind the tiles
     */
    public static GroupAvatar compose(List<Bitmap> avatars, int size, int gap, int backgroundColor) {
        int count = Math.min(avatars.size(), MAX_COUNT);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        if (count == 0) {
            return new GroupAvatar(result, 0);
        }
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int tile = (size - (columns + 1) * gap) / columns;
        int top = (size - rows * tile - (rows - 1) * gap) / 2;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int index = 0;
        for (int row = 0; row < rows; row++) {
            // the first row takes what does not fill a whole row
            int inRow = row == 0 && count % columns != 0 ? count % columns : columns;
            int left = (size - inRow * tile - (inRow - 1) * gap) / 2;
            for (int i = 0; i < inRow; i++, index++) {
                Bitmap avatar = avatars.get(index);
                int x = left + i * (tile + gap);
                int y = top + row * (tile + gap);
                canvas.drawBitmap(avatar, null, new Rect(x, y, x + tile, y + tile), paint);
            }
        }
        return new GroupAvatar(result, count);
    }
}
