/*
 * Picks an EGLConfig for a GLSurfaceView with two eglChooseConfig calls: the first counts the
 * configs that have at least 4 bits per colour channel and can render ES 2.0, and the second
 * fetches them. The first config whose red, green, blue and alpha sizes equal the requested ones,
 * and whose depth and stencil sizes are at least the requested ones, is chosen. If none qualifies,
 * the first config returned is used.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 选择与要求的红绿蓝、透明、深度和模板位数完全一致的 ES 2.0 EGL 配置（没有时取第一个可用的）
 */
public class RgbConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * EGL10 has no constant for the ES 2.0 renderable bit, so it is declared here.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private final int red;
    private final int green;
    private final int blue;
    private final int alpha;
    private final int depth;
    private final int stencil;

    public RgbConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.depth = depth;
        this.stencil = stencil;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attribs = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        int[] num = new int[1];
        // With a null array this call only fills num with the number of matching configs.
        egl.eglChooseConfig(display, attribs, null, 0, num);
        if (num[0] <= 0) {
            throw new IllegalArgumentException("No EGL configs match");
        }
        EGLConfig[] configs = new EGLConfig[num[0]];
        egl.eglChooseConfig(display, attribs, configs, num[0], num);
        for (EGLConfig c : configs) {
            // With a request of 8,8,8,0 and depth 16, a config of 8/8/8/0 with depth 24 matches,
            // but 8/8/8/8 does not, because alpha must be equal.
            if (attr(egl, display, c, EGL10.EGL_RED_SIZE) == red && attr(egl, display, c, EGL10.EGL_GREEN_SIZE) == green
                    && attr(egl, display, c, EGL10.EGL_BLUE_SIZE) == blue && attr(egl, display, c, EGL10.EGL_ALPHA_SIZE) == alpha
                    && attr(egl, display, c, EGL10.EGL_DEPTH_SIZE) >= depth
                    && attr(egl, display, c, EGL10.EGL_STENCIL_SIZE) >= stencil) {
                return c;
            }
        }
        return configs[0];
    }

    /**
     * A failed query counts as 0, so such a config can only match a request of 0.
     */
    private static int attr(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
