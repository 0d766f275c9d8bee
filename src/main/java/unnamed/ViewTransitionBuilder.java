package unnamed;

import android.view.View;

/**
 * 各个动画配置
 */
public interface ViewTransitionBuilder {

    /**
     * 动画执行事件
     */
    interface OnTransitionListener{
        /**
         * Reports an int event type together with the builder and the view it concerns.
         */
        void onTransitionEvent(int type, ViewTransitionBuilder builder, View view);
    }


    /**
     * Set translation
     * @param x float  x轴上偏移的距离
     * @param y float  y轴上偏移的距离
     * @param transitionWithPic if need transitionpic with view
     */
    ViewTransitionBuilder setTranslation(float x, float y, boolean transitionWithPic);

    /**
     * Set scale
     * @param scale float
     * @param transitionWithPic if need transitionpic with view
     */
    ViewTransitionBuilder setScale(float scale, boolean transitionWithPic);

    /**
     * Each setter returns a builder so calls can be chained.
     */
    ViewTransitionBuilder setDuration(int duration);

    ViewTransitionBuilder setStartDelay(int delay);
}
