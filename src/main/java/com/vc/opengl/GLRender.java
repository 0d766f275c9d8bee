/*
 * Connects GLSurfaceView callbacks and app controls to a native video renderer loaded from a
 * shared library. `initSurface` initializes the native side and sets `ready`, and `destroy` clears
 * it; most native calls are skipped until then. `start`/`stop` toggle `running`, and
 * `requestRender` pushes the display mode when needed, then asks the view for a frame. The flip,
 * rotation and picture values are cached in fields, so values set before the surface exists are
 * applied once it does. `RenderHandler` turns any message into a `requestRender` call.
 */
package com.vc.opengl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRender implements GLSurfaceView.Renderer {
	
	public WeakReference<GLView> viewRef;
	
	public static String TAG = GLRender.class.getSimpleName();

	public boolean created = false;

	/**
	 * Defaults passed to `setParam` when `initSurface` runs; changing these fields later does not
	 * call `setParam` by itself.
	 */
	public float contrast = 1.20f, saturation = 1.93f, brightness = 1.05f;

	public int surfaceWidth = 0, surfaceHeight = 0;

	public boolean flipX = false;
	public boolean flipY = false;

	/**
	 * Cached so a rotation given to `updateRotation` before the renderer is ready is still applied
	 * by `initSurface`.
	 */
	public int rotation = 0;
	/**
	 * False means the next `requestRender` must send the view size and flip flags to native code;
	 * `stop` and `setFlip` clear it.
	 */
	public boolean displayModeSet = false;

	/**
	 * `ready` is true from `initSurface` until `destroy` and gates most native calls; `running` is
	 * set by `start` and `stop`.
	 */
	public boolean ready = false, running = false;

	public interface RenderListener {

		void onRenderDestroyed(GLRender render);

		void onRenderCreated(GLRender render);

	}


	public WeakReference<RenderListener> listenerRef;

	public GLRender(GLView view, RenderListener listener) {
		System.loadLibrary("P2PController");
		created = true;
		this.viewRef = new WeakReference<GLView>(view);
		// The handler uses the calling thread's looper, or the main looper when that thread has
		// none, and holds this renderer only weakly.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			new RenderHandler(this, looper);
		} else {
			looper = Looper.getMainLooper();
			if (looper != null) {
				new RenderHandler(this, looper);
			}
		}
		listenerRef = new WeakReference<GLRender.RenderListener>(listener);
	}

	/** Returns 2 when the device supports OpenGL ES 2.0, otherwise 1. */
	public static int getGlVersion(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// `reqGlEsVersion` keeps the major version in the upper 16 bits, so 0x20000 is ES 2.0 and
		// 0x30000 (ES 3.0) also yields 2.
		int supportEs2 = (configurationInfo.reqGlEsVersion >= 0x20000 ? 2 : 1);
		return supportEs2;
	}

	public native void onPause();

	public native void onResume();

	public final native void init(int glVersion, WeakReference<GLRender> glRender, int width, int height);

	public final native void Uninit();

	public final native void render();

	public final native void flush(boolean draw);

	public final native void setParam(float contrast, float saturation, float brightness);

	public final native void setRotation(int rotation);

	public final native void setDisplayMode(int dispWidth, int dispHeight, boolean flipx, boolean flipy);

	public final void flushIfReady() {
		if (ready) {
			flush(false);
		}
	}

	public void start() {
		running = true;
		flushIfReady();
		requestRender();
	}

	public void stop() {
		running = false;
		// Clearing the flag makes the next `requestRender` resend the view size and flips.
		displayModeSet = false;
		flushIfReady();
	}

	/**
	 * Called when the surface is destroyed; releases the native renderer.
	 */
	public void destroy() {
		Log.d(TAG, "onSurfaceDestroyed");
		if (listenerRef.get() != null) {
			listenerRef.get().onRenderDestroyed(this);
		}
		// The listener is told before `Uninit`, while the native renderer is still initialized.
		Uninit();
		ready = false;
		// Zeroing the cached size makes `onSurfaceChanged` set the viewport again for a new
		// surface, even one of the same size.
		surfaceWidth = 0;
		surfaceHeight = 0;
	}

	/**
	 * Applies the pending display mode and asks the view to draw a frame.
	 */
	public void requestRender() {
		if (!ready) {
			Log.w(TAG, "requestRender !init");
			return;
		}
		// When not started it still flushes, then goes on to request a frame.
		if (!running) {
			Log.w(TAG, "glRender not started");
			flush(false);
		}
		// Sends the size and flips once, until `stop` or `setFlip` clears the flag again.
		if (!displayModeSet) {
			setDisplayMode(viewRef.get().getWidth(), viewRef.get().getHeight(), flipX, flipY);
			displayModeSet = true;
		}
		if (viewRef.get() != null) {
			viewRef.get().requestFrame();
		} else {
			Log.w(TAG, "requestRender fail");
		}
	}

	public void setFlip(boolean x, boolean y) {
		// The new flips reach native code on the next `requestRender` through `setDisplayMode`,
		// not here.
		displayModeSet = false;
		flipY = y;
		flipX = x;
		if (ready) {
			flush(false);
		}
	}

	public void updateRotation(int rotation) {
		this.rotation = rotation;
		if (ready) {
			setRotation(rotation);
		}
	}

	/**
	 * Initializes the native renderer once the surface exists.
	 */
	public void initSurface(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated");
		int glVersion = getGlVersion(viewRef.get().getContext());
		init(glVersion, new WeakReference<GLRender>(this), viewRef.get().getWidth(), viewRef.get().getHeight());
		// `ready` is set before `setParam` and `setRotation` so the cached picture values and
		// rotation are pushed right after native init.
		ready = true;
		setParam(contrast, saturation, brightness);
		setRotation(rotation);
		if (listenerRef.get() != null) {
			listenerRef.get().onRenderCreated(this);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Skips native rendering once the view has been garbage-collected.
		if (viewRef.get() == null) {
			return;
		}
		render();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.d(TAG, "onSurfaceChanged|width=" + width + ",height=" + height);
		// Example: after `destroy` resets the size to 0x0, a 1280x720 surface differs and gets a
		// viewport; a repeat 1280x720 callback does nothing.
		if (surfaceWidth != width || surfaceHeight != height) {
			gl.glViewport(0, 0, width, height);
			surfaceWidth = width;
			surfaceHeight = height;
			Log.d(TAG, "onSurfaceChanged|glViewport,width=" + width + ",height=" + height);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d(TAG, "onSurfaceCreated");
	}

	public static class RenderHandler extends Handler {
		public WeakReference<GLRender> renderRef;

		public RenderHandler(GLRender render, Looper looper) {
			super(looper);
			renderRef = new WeakReference<GLRender>(render);
		}

		@Override
		public void handleMessage(Message msg) {
			GLRender render = renderRef.get();
			if (render != null) {
				render.requestRender();
			}
		}
	}

}
