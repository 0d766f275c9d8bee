/*
 * Draws an animated on/off switch made of a rounded colored track, a white overlay that shrinks or
 * grows over it, and a knob that slides and stretches between the two ends. A tap in a resting
 * state moves to OPENING or CLOSING and calls the state listener. The default listener then calls
 * animateSwitch to settle in OPENED or CLOSED. setState keeps the previous state so that
 * computeTranslateX can choose the knob's path from the difference. onSizeChanged derives all
 * geometry from the padded size, and onDraw lowers two progress counters by a fixed step per
 * frame, invalidating until both reach zero.
 */
package com.quanelor.ccs_home.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanelor.ccs_home.R;

/**
 * 开关按钮
 */
public class SwitchView extends View {

    /**
     * State values are ordered so that state minus lastState identifies each transition in
     * computeTranslateX. The resting states are 1 and 4, and the transitional states lie between
     * them.
     */
    public static final int STATE_OPENED = 4;

    public static final int STATE_CLOSING = 3;

    public static final int STATE_OPENING = 2;

    public static final int STATE_CLOSED = 1;

    /**
     * Current and previous state. setState moves the current value into lastState before replacing
     * it.
     */
    public int state;
    public int lastState;

    /**
     * Changes only at the resting ends: setState sets it on OPENED and clears it on CLOSED,
     * leaving it as is through OPENING and CLOSING.
     */
    public boolean isOpened;

    private static final int COLOR_FOREGROUND = Color.WHITE;

    private static final int COLOR_BACKGROUND = 0xFFE3E3E3;

    private static final int COLOR_PRIMARY = 0xFF4BD763;
    private static final int COLOR_PRIMARY_DARK = 0xFF3AC652;

    private static final int COLOR_SHADOW = 0xff333333;

    /**
     * Track height as a fraction of its width, used both when measuring and when fitting the track
     * into the padded area.
     */
    private static final float FACTOR_BARSIZE = 0.68F;

    private static final float FACTOR_ARCOFFSET = 0.2F;

    /**
     * Fraction of the track height left as a vertical margin above and below the inner track.
     */
    private static final float FACTOR_KNOBPADDING = 0.09F;

    private static final float FACTOR_KNOBRADIUS = 0.95F;

    /**
     * Amount subtracted from each progress counter per drawn frame, so a full animation lasts
     * about ten frames.
     */
    private static final float FACTOR_PROGRESS_DUR = 0.1F;

    /**
     * Scale applied after the shadow is drawn, so the knob's fill and outline come out slightly
     * smaller than its shadow.
     */
    private static final float FACTOR_KNOBDENSITY = 0.98F;

    /**
     * With factor 2 this maps each linear counter p to p^4, so the motion starts slowly and speeds
     * up.
     */
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator(2F);
    public final Paint paint = new Paint();
    public final Path trackPath = new Path(), knobPath = new Path();
    public final RectF knobRect = new RectF();
    /**
     * Set by onSizeChanged only when the padded area has positive width and height; onDraw draws
     * nothing until then.
     */
    public boolean sizeValid = false;
    public float  knobPaddingY;
    public float leftX, topY, rightX, trackBottomEdge, knobDiameter;
    public float centerX, centerY;
    public int viewWidth, viewHeight;
    public int trackStart, trackEnd, trackTopY, trackBottomY;
    public float trackLeft, trackTop, bottomEdge, trackHeight, leftArcRight;
    public float knobRadius, arcOffset, strokeWidth, openedStartX,openedX, closedX, closedEndX, maxKnobScale;
    /**
     * Both counters run from 1 down to 0. animProgress drives the white overlay's scale, and
     * animProgressAlt drives the knob's travel and stretch.
     */
    public float animProgress, animProgressAlt;
    public RadialGradient shadowGradient;
    public View.OnClickListener clickListener;

    public int primaryColor, primaryColorDark;
    public boolean hasShadow;

    /**
     * The default listener finishes the move toward the tapped direction. onTouchEvent only enters
     * OPENING or CLOSING, so a replacement must call animateSwitch or setOpened itself to reach a
     * resting state.
     */
    @Nullable
    public OnStateChangedListener stateListener = new OnStateChangedListener() {
        @Override
        public void onOpened(SwitchView v) {
            animateSwitch(true);
        }

        @Override
        public void onClosed(SwitchView v) {
            animateSwitch(false);
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SwitchView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        primaryColor = typedArray.getColor(R.styleable.SwitchView_primaryColor, COLOR_PRIMARY);
        primaryColorDark = typedArray.getColor(R.styleable.SwitchView_primaryColorDark, COLOR_PRIMARY_DARK);
        hasShadow = typedArray.getBoolean(R.styleable.SwitchView_hasShadow, true);
        isOpened = typedArray.getBoolean(R.styleable.SwitchView_isOpened, false);
        // The initial state comes from the isOpened attribute. lastState is set equal to it, so
        // the first draw takes the resting branch of computeTranslateX.
        this.state = isOpened ? STATE_OPENED : STATE_CLOSED;
        this.lastState = this.state;

        typedArray.recycle();

        // The theme's colorPrimary and colorPrimaryDark replace the colors only when both still
        // equal the built-in defaults, and only on API 21 and later. Each theme value is used only
        // if it resolves to a color integer.
        if (primaryColor == COLOR_PRIMARY && primaryColorDark == COLOR_PRIMARY_DARK) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TypedValue colorPrimary = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.colorPrimary, colorPrimary, true);
                    if (colorPrimary.type >= TypedValue.TYPE_FIRST_COLOR_INT && colorPrimary.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                        primaryColor = colorPrimary.data;
                    }

                    TypedValue colorPrimaryDark = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, colorPrimaryDark, true);
                    if (colorPrimaryDark.type >= TypedValue.TYPE_FIRST_COLOR_INT && colorPrimaryDark.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                        primaryColorDark = colorPrimaryDark.data;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a pill-shaped knob from two half circles. The left half uses the base knob rectangle,
     * and the right half is shifted right by offsetRatio * arcOffset, so a ratio of 0 gives a
     * circle and 1 stretches it by arcOffset. The vertical bounds come from knobRect.top and
     * knobRect.bottom, which onSizeChanged sets.
     */
    public final void buildKnobPath(float offsetRatio) {
        knobPath.reset();

        knobRect.left = trackLeft + strokeWidth / 2;
        knobRect.right = leftArcRight - strokeWidth / 2;

        knobPath.arcTo(knobRect, 90, 180);

        knobRect.left = trackLeft + offsetRatio * arcOffset + strokeWidth / 2;
        knobRect.right = leftArcRight + offsetRatio * arcOffset - strokeWidth / 2;

        knobPath.arcTo(knobRect, 270, 180);

        knobPath.close();
    }

    /**
     * Returns the knob's horizontal offset for the transition given by state minus lastState. In
     * each interpolating branch, a ratio of 1 gives the starting x and 0 the final x, matching the
     * countdown of the progress counters. For example, closing from open gives a step of -3, and
     * the knob goes from openedX to closedX. With no transition, the default branch places the
     * knob at closedX or openedX.
     */
    public final float computeTranslateX(float ratio) {
        float x=0,begin,end;
        int step = state - lastState;

        switch (step) {
            case -3:
                begin = closedX;
                end = openedX;
                x = begin + (end - begin) * ratio;
                break;

            case -2:{
                if (state == STATE_CLOSED) {
                    begin = closedX;
                    end = openedStartX;
                    x = begin + (end - begin) * ratio;
                } else if (state == STATE_OPENING) {
                    begin = closedEndX;
                    end = openedX;
                    x = begin + (end - begin) * ratio;
                }
                break;
            }

            case 1:{
                if (state == STATE_OPENING) {
                    begin = closedX;
                    x = begin;
                } else if (state == STATE_OPENED) {
                    begin = openedX;
                    end = openedStartX;
                    x = begin - (begin - end) * ratio;
                }
                break;
            }

            case -1:{
                if (state == STATE_CLOSED) {
                    x = closedX;
                } else if (state == STATE_CLOSING) {
                    begin = openedStartX;
                    end = openedX;
                    x = begin + (end - begin) * ratio;
                }
                break;
            }

            case 2:{
                if (state == STATE_OPENED) {
                    begin = openedX;
                    end = closedX;
                    x = begin - (begin - end) * ratio;
                } else if (state == STATE_OPENED) {
                    begin = openedStartX;
                    end = closedX;
                    x = begin - (begin - end) * ratio;
                }
                break;
            }

            case 3:{
                begin = openedX;
                end = closedX;
                x = begin - (begin - end) * ratio;
                break;
            }

            default:{
                if (state == STATE_CLOSED) {
                    x = closedX;
                } else if (state == STATE_OPENED) {
                    x = openedX;
                }
                break;
            }
        }

        // Subtracting closedX turns the position into a translation for knobPath, which is built
        // at the closed position (trackLeft equals closedX).
        return x - closedX;
    }

    /**
     * Moves the outgoing state into lastState before storing the new one, then schedules a redraw.
     * postInvalidate also works when called off the UI thread.
     */
    public final void setState(int state) {
        if (!isOpened && state == STATE_OPENED) {
            isOpened = true;
        } else if (isOpened && state == STATE_CLOSED) {
            isOpened = false;
        }
        lastState = this.state;
        this.state = state;
        postInvalidate();
    }

    /**
     * Moves to the resting state for the given direction and does nothing if the switch is already
     * there. The knob motion always restarts. The overlay animation restarts only when coming from
     * the opposite resting state or from the transitional state heading the same way, e.g.
     * reaching OPENED from OPENING after a tap.
     */
    public void animateSwitch(boolean isOpen) {
        int s = isOpen ? STATE_OPENED : STATE_CLOSED;
        if (s == state) return;
        if (s == STATE_OPENED && ( state==STATE_CLOSED || state==STATE_OPENING) ||
                s == STATE_CLOSED && ( state ==STATE_OPENED || state==STATE_CLOSING)){
            animProgress = 1f;
        }
        animProgressAlt = 1f;
        setState(s);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (!sizeValid) return;
        paint.setAntiAlias(true);
        // True when the switch is open or still shown as open while closing. It selects the
        // primary colors for the track and the knob outline.
        boolean stateDecision = state == STATE_OPENED || state == STATE_CLOSING;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stateDecision ? primaryColor : COLOR_BACKGROUND);
        canvas.drawPath(trackPath, paint);

        // Each frame lowers both counters by FACTOR_PROGRESS_DUR, clamped at 0, before
        // interpolating them.
        animProgress = animProgress - FACTOR_PROGRESS_DUR > 0 ? animProgress - FACTOR_PROGRESS_DUR : 0f;
        animProgressAlt = animProgressAlt - FACTOR_PROGRESS_DUR > 0 ? animProgressAlt - FACTOR_PROGRESS_DUR : 0f;

        float progress = interpolator.getInterpolation(animProgress);
        float progressAlt = interpolator.getInterpolation(animProgressAlt);
        // When the switch ends open, the white overlay shrinks from maxKnobScale to 0 and its
        // pivot slides from the center toward the right end, revealing the colored track. When it
        // ends closed, the overlay grows back and its pivot returns to the center.
        float ks = maxKnobScale * (stateDecision ? progress : 1 - progress);
        float kx = (rightX - centerX - knobRadius) * (stateDecision ? 1 - progress : progress);

        canvas.save();
        canvas.scale(ks, ks, centerX + kx, centerY);
        paint.setColor(COLOR_FOREGROUND);
        canvas.drawPath(trackPath, paint);
        canvas.restore();

        canvas.save();
        // The knob is translated from its closed position by the computed offset and lowered by
        // knobPaddingY for the shadow. The stretch ratio is inverted during OPENING and CLOSING,
        // so the knob widens while in those states and narrows again afterwards.
        canvas.translate(computeTranslateX(progressAlt), knobPaddingY);
        buildKnobPath((state == STATE_CLOSING || state == STATE_OPENING) ? 1 - progressAlt : progressAlt);

        if (hasShadow) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLOR_SHADOW);
            paint.setShader(shadowGradient);
            canvas.drawPath(knobPath, paint);
            paint.setShader(null);
        }

        // Undoes the shadow's vertical offset, so the knob itself sits above its shadow.
        canvas.translate(0, -knobPaddingY);
        canvas.scale(FACTOR_KNOBDENSITY, FACTOR_KNOBDENSITY, trackHeight / 2, trackHeight / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_FOREGROUND);
        canvas.drawPath(knobPath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth * 0.5F);
        paint.setColor(stateDecision ? primaryColorDark : 0xFFBFBFBF);

        canvas.drawPath(knobPath, paint);
        canvas.restore();

        //Reset for the next draw pass
        paint.reset();

        //Keep redrawing while an animation is running
        if (animProgress > 0f || animProgressAlt > 0f) {
            invalidate();
        }

    }

    /**
     * Without an exact width, the view uses 56 dp plus horizontal padding, capped by any AT_MOST
     * limit. Without an exact height, it uses FACTOR_BARSIZE times the width plus vertical
     * padding. For example, at density 2 with no padding it measures 112 by 76.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            int minWidth = (int) (getResources().getDisplayMetrics().density * 56 + 0.5f) + getPaddingLeft() + getPaddingRight();
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(minWidth, width) : minWidth;
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int minHeight = (int) (width * FACTOR_BARSIZE) + getPaddingTop() + getPaddingBottom();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(minHeight, height) : minHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        viewHeight = h;

        // Geometry is computed only when padding leaves a positive area; otherwise sizeValid stays
        // false and onDraw exits early.
        sizeValid = viewWidth > getPaddingLeft() + getPaddingRight() && viewHeight > getPaddingTop() + getPaddingBottom();

        if (sizeValid) {
            int drawableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            int drawableHeight = viewHeight - getPaddingTop() - getPaddingBottom();

            // Fits a track of height FACTOR_BARSIZE times its width into the padded area. If the
            // area is taller than needed, the track spans the full width and is centered
            // vertically; otherwise it spans the full height and is centered horizontally. For
            // example, a 100 by 100 area gives a 68-pixel-high track starting 16 pixels down.
            if (drawableWidth * FACTOR_BARSIZE < drawableHeight) {
                trackStart = getPaddingLeft();
                trackEnd = viewWidth - getPaddingRight();
                trackTopY = getPaddingTop() + (int)(((drawableHeight - drawableWidth * FACTOR_BARSIZE) / 2));
                trackBottomY = getHeight() - getPaddingBottom() - (int)(((drawableHeight - drawableWidth * FACTOR_BARSIZE) / 2));
            } else {
                trackStart = getPaddingLeft() + (int)(((drawableWidth - drawableHeight / FACTOR_BARSIZE) / 2));
                trackEnd = getWidth() - getPaddingRight() - (int)(((drawableWidth - drawableHeight / FACTOR_BARSIZE) / 2));
                trackTopY = getPaddingTop();
                trackBottomY = getHeight() - getPaddingBottom();
            }

            // Vertical inset of 9% of the track height, truncated to whole pixels and applied at
            // both the top and the bottom of the inner track.
            knobPaddingY = (int)((trackBottomY - trackTopY) * FACTOR_KNOBPADDING);

            rightX = trackEnd;

            leftX = trackStart;
        
            topY = trackTopY + knobPaddingY;

            
            trackBottomEdge = trackBottomY - knobPaddingY;


            knobDiameter = trackBottomEdge - topY;

            centerX = (rightX + leftX) / 2;

            centerY = (trackBottomEdge + topY) / 2;

            trackLeft = leftX;

            trackTop = topY;

            bottomEdge = trackBottomEdge;

            trackHeight = bottomEdge - trackTop;

            // The knob's unstretched width runs from trackLeft to leftArcRight, one track height.
            leftArcRight = trackLeft + trackHeight;

            knobRadius = (trackHeight / 2) * FACTOR_KNOBRADIUS;

            arcOffset = FACTOR_ARCOFFSET * knobRadius;

            // With FACTOR_KNOBRADIUS at 0.95, this gap between the track's half height and the
            // knob radius, doubled, equals 5% of the track height.
            strokeWidth = (trackHeight / 2 - knobRadius) * 2;

            // Resting positions are given as left edges: open sits one track height from the right
            // end, and closed sits at the left end. The Start and End variants are shifted inward
            // by arcOffset for the stretched knob.
            openedX = rightX - trackHeight;

            openedStartX = openedX - arcOffset;

            closedX = leftX;

            closedEndX = closedX + arcOffset;

            // At this scale the white overlay leaves a colored border of strokeWidth / 2 above and
            // below it.
            maxKnobScale = 1 - strokeWidth / knobDiameter;

            // The track outline is a stadium shape: left and right half circles of diameter
            // knobDiameter, joined by close.
            trackPath.reset();

            RectF trayRect = new RectF();
            trayRect.left = leftX;
            trayRect.top = topY;
            trayRect.right = leftX + knobDiameter;
            trayRect.bottom = trackBottomEdge;
            trackPath.arcTo(trayRect, 90, 180);

            trayRect.left = rightX - knobDiameter;
            trayRect.right = rightX;
            trackPath.arcTo(trayRect, 270, 180);

            trackPath.close();

            // Every buildKnobPath call reuses these vertical bounds and rewrites only left and
            // right. The shadow gradient is centered on the knob at its closed position, which
            // lines up because the knob is drawn translated from there.
            knobRect.left = trackLeft;
            knobRect.right = leftArcRight;
            knobRect.top = trackTop + strokeWidth / 2;
            knobRect.bottom = bottomEdge - strokeWidth / 2;
            shadowGradient = new RadialGradient((knobRect.right + knobRect.left) / 2,
                    (knobRect.bottom + knobRect.top) / 2, knobRadius, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Taps are handled only in a resting state and only when at least one counter has reached
        // 0. Returning true on ACTION_DOWN makes the view receive the matching ACTION_UP.
        if ((state == STATE_OPENED || state == STATE_CLOSED) && animProgress * animProgressAlt == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    return true;
                }

                case MotionEvent.ACTION_UP: {
                    // On release, the switch enters OPENING or CLOSING and calls the state
                    // listener, which by default completes the move through animateSwitch. The
                    // click listener is called after that.
                    lastState = state;
                    animProgressAlt = 1;

                    if (state == STATE_CLOSED) {
                        setState(STATE_OPENING);
                        stateListener.onOpened(this);
                    } else if (state == STATE_OPENED) {
                        setState(STATE_CLOSING);
                        stateListener.onClosed(this);
                    }

                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;
    }

    /**
     * Null is rejected with IllegalArgumentException, so onTouchEvent can call stateListener
     * without a null check.
     */
    public void setOnStateChangedListener(@Nullable OnStateChangedListener stateListener) {
        if (stateListener != null) {
            this.stateListener = stateListener;
        } else {
            throw new IllegalArgumentException("empty listener");
        }
    }

    /**
     * Jumps to the resting state without restarting either counter, so the knob appears at its
     * final place on the next draw unless an earlier animation is still counting down.
     */
    public void setOpened(boolean opened) {
        int s = opened ? STATE_OPENED : STATE_CLOSED;
        if (s == state) return;
        setState(s);
    }

    public void setShadow(boolean visible) {
        hasShadow = visible;
        invalidate();
    }

    /**
     * Callbacks that onTouchEvent fires when a tap starts opening or closing the switch.
     */
    public interface OnStateChangedListener {
        void onOpened(SwitchView v);

        void onClosed(SwitchView v);
    }

    @SuppressLint("ParcelCreator")
    public static final class SavedState extends BaseSavedState {
        public boolean opened;

        protected SavedState() {
            super((Parcel) null);
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.opened ? 1 : 0);
        }
    }

}
