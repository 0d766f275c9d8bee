/*
 * A GLSurfaceView that forwards surface and lifecycle events to a `GLRender` held through a weak
 * reference. `setRenderer` stores that reference, so it must be called before the surface or
 * lifecycle callbacks run. On ES 2.0 devices it installs a custom EGL context factory and config
 * chooser.
 */
package com.vc.opengl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

import unnamed.ContextFactory;
import unnamed.RgbConfigChooser;

public class GLView extends GLSurfaceView {
	public static String TAG = GLView.class.getSimpleName();

	public WeakReference<GLRender> renderRef;

	public int glVersion = 1;

	@SuppressLint("NewApi")
	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		glVersion = GLRender.getGlVersion(context);
		setupEgl(false, 0, 0);
		Log.d(TAG, "opengl version == " + glVersion);
	}

	public final void setupEgl(boolean is16SDK, int depthSize, int stencilSize) {
		getHolder().addCallback(this);
		// Only ES 2.0 devices get the replacement factory and chooser; others keep the
		// GLSurfaceView defaults.
		if (glVersion == 2) {
			setEGLContextFactory(new ContextFactory());
			setEGLConfigChooser(new RgbConfigChooser(5, 6, 5, 0, 0, 0));
		}
		Log.d(TAG, "init GLVideoView");
	}

	/**
	 * Lets `GLRender` trigger a frame through the base class's `requestRender`.
	 */
	public void requestFrame() {
		super.requestRender();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		// The native side is paused before the base class pauses; `onResume` likewise calls native
		// code first.
		if (renderRef.get() != null) {
			renderRef.get().onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		if (renderRef.get() != null) {
			renderRef.get().onResume();
		}
		super.onResume();
	}

	public void setRenderer(GLRender renderer) {
		// The reference is stored before the base class takes the renderer, so later callbacks can
		// reach it.
		renderRef = new WeakReference<GLRender>(renderer);
		super.setRenderer(renderer);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The base class handles the new surface first, then the renderer initializes its native
		// side.
		super.surfaceCreated(holder);
		if (renderRef.get() != null) {
			renderRef.get().initSurface(holder);
		}
		Log.d(TAG, "surfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		// Native state is released before the base class handles the destroyed surface.
		if (renderRef.get() != null) {
			renderRef.get().destroy();
		}
		super.surfaceDestroyed(holder);
	}

}
