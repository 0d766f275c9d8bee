/*
 * Base activity for a video call screen that ties a GL-drawn remote view, a local camera preview,
 * audio routing and orientation handling to the video controller. onCreate sets window flags,
 * initialises the video controller, fetches the P2P controller, registers a headset-plug receiver
 * and records the screen size. Callers must run initGLSurfaceView before onStart, because onStart
 * and onStop use glRender, and initLocalSurfaceView so the camera opens and closes with the
 * preview surface. Once registerOrientationListener has run, the listener is enabled in onResume
 * and disabled in onPause. release unregisters the receiver and stops the controller.
 */
package net.renvovan.rainbowav.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.vc.core.P2PController;
import com.vc.opengl.GLRender;
import com.vc.opengl.GLView;
import com.vc.core.VideoCamera;
import com.vc.core.VideoController;


public class VideoActivity extends Activity
{
  // log tag
  private static final String             TAG = VideoActivity.class.getSimpleName();

  // 视频控制类
  public VideoController                  myController;
  
  // P2P控制类
  public P2PController                    p2pController;
  
  // 摄像头操作类
  public VideoCamera                      myCamera;
  
  // 本地视频画面view
  public SurfaceView                      localSurfaceView;
  
  // 远程视频画面view
  public GLView                           bigVideo;

  // 屏幕方向变化监听器
  public OrientationEventListener         orientationListener = null;
  
  // 耳机插拔广播处理类
  public BroadcastsHandler                mBoardcaseHandler = null;
  
  // 媒体音量控制类，设置speakerphone
  public AudioManager                     mAudioManager = null;
  
  // 屏幕当前的宽和高
  public int                              mScreenWidth = 0;
  public int                              mScreenHeight = 0;
  
  // 远程方是否有摄像头
  public boolean                          mRemoteHasCamera = false;
  // 远程方是否有有视频
  public boolean                          mRemoteHasVideo = false;
  // 当前屏幕是否横屏
  public boolean                          mLandscape = false;
  // 是否裁剪远程方画面
  public boolean                          mfPeerClip = false;
  // 设备在自然状态下的的方向
  public int                              mOrientation = 0;
  // 远程用户设备在自然状态下的角度
  public int                              mPeerAngle = 0;
  // 本地预览Surface是否已创建
  public boolean                          mSurfaceCreated = false;
  
  // app是否静音（本机麦克风是否静音）
  public boolean isMute = false;
  
  // 远程视频渲染器
  public GLRender                         glRender = null;
  // 本地预览Surface回调
  public SurfaceCallback                  mSurfaceHolderListener;
  
  /**
   * start audio channel
   * <br>
   */
  public boolean audioStart()
  {
    // Returns false when there is no controller or startAudio fails; a failed start is followed at
    // once by releaseAudio.
    boolean bResult = false;
    if (myController != null)
    {
      bResult = myController.startAudio(getApplicationContext(), 0);
      if (!bResult)
      {
        myController.releaseAudio();
      }
    }
    else
    {
      Log.e(TAG, "【VV】audioStart fail,myController is null");
    }
    return bResult;
  }
  
  public void initGLSurfaceView(int viewId)
  {
    bigVideo = (GLView) findViewById(viewId);
    
    // 使用这个回调
    GLRender.RenderListener glRenderListener = new GLRenderCallback();
    // The renderer is built over the view with a callback that requests the first frame once the
    // renderer exists.
    glRender = new GLRender(bigVideo, glRenderListener);
    
    bigVideo.setRenderer(glRender);
    // Frames are drawn only on request, not continuously, so without onRenderCreated's request
    // nothing would appear until something else asks for a render.
    bigVideo.setRenderMode(GLView.RENDERMODE_WHEN_DIRTY);
  }  
  
  public class GLRenderCallback implements GLRender.RenderListener
  {
    @Override
    public void onRenderCreated(GLRender renderer)
    {
      // 请求渲染
      renderer.requestRender();
    }
    @Override
    public void onRenderDestroyed(GLRender renderer)
    {
    }
  }

  public void initLocalSurfaceView(int viewId)
  {
    Log.i(TAG, "【VV】initCameraPreview...");
    
    // surfaceview
    localSurfaceView = (SurfaceView)findViewById(viewId);
    // Kept in a field so CameraSwitchRunnable can attach the same callback to the preview holder
    // after a switch.
    mSurfaceHolderListener = new SurfaceCallback();
    
    SurfaceHolder holder = localSurfaceView.getHolder();
    holder.addCallback(mSurfaceHolderListener);
    // Push-buffer type was required for camera preview on older Android versions; later versions
    // ignore it and set it themselves.
    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    // 本地预览置于顶层
    localSurfaceView.setZOrderMediaOverlay(true);
    // setZOrderOnTop places the preview above the window itself, so it stays visible over the
    // remote GL view.
    localSurfaceView.setZOrderOnTop(true);
  }
  
  // SurfaceHolder.Callback:
  public class SurfaceCallback implements SurfaceHolder.Callback
  {
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
      Log.i(TAG, "【VV】SurfaceHolderListener.surfaceCreated...");

      // The flag is set even without a controller; the camera is opened only once the preview
      // surface exists.
      mSurfaceCreated = true;
      
      if (myController != null)
      {
        myController.openCamera(holder);
      }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
      if (holder.getSurface() == null)
      { // preview surface does not exist
        return;
      }

      Log.i(TAG, "【VV】SurfaceHolderListener.surfaceChanged... format=" + format + ",width=" + width + ",height=" + height);
      // Pins the surface buffer to the size just reported, so the preview keeps exactly the
      // dimensions the view gave.
      holder.setFixedSize(width, height);// set surface size
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
      Log.i(TAG, "【VV】SurfaceHolderListener.surfaceDestroyed...");
      // Release needs both myController and myCamera to be non-null; the surface flag is cleared
      // either way.
      if (myController != null && myCamera != null)
      {
        myController.releaseCamera();
      }
      mSurfaceCreated = false;
    }
  }
  
  // 这个方法在开启本界面时被调用
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Fetched before the headset receiver is registered, because onReceive uses it.
    mAudioManager = (AudioManager)super.getSystemService(Context.AUDIO_SERVICE);
    
    // Window features must be requested before content is set, so callers set their layout only
    // after this onCreate returns.
    super.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // 获取底层控制类并初始化
    myController = VideoController.getInstance();
    myController.init(getApplicationContext());
    
    p2pController = P2PController.getInstance();
    
    mBoardcaseHandler = new BroadcastsHandler();
    
    IntentFilter intentFilter = new IntentFilter();
    // Headset-plug is a sticky broadcast, so the receiver may fire right after registration with
    // the current state and set the speakerphone at once.
    intentFilter.addAction("android.intent.action.HEADSET_PLUG");
    super.registerReceiver(mBoardcaseHandler, intentFilter);
    
    // Screen size is read only here, in the orientation current at creation.
    DisplayMetrics dm = getResources().getDisplayMetrics(); 
    // 记录下当前屏幕的宽度
    mScreenWidth = dm.widthPixels;
    // 记录下当前屏幕的高度
    mScreenHeight = dm.heightPixels;
  }
  
  @Override
  public void onPause()
  {
    Log.i(TAG, "【VV】onPause...");
    // Does nothing unless registerOrientationListener has created the listener.
    stopOrientationListener();
    super.onPause();
  }

  @Override
  public void onResume()
  {
    Log.i(TAG, "【VV】onResume...");
    startOrientationListener();
    
    super.onResume();
  }
  
  @Override
  public void onStart()
  {
    Log.i(TAG, "【VV】onStart...");
    // Throws if initGLSurfaceView has not yet created glRender.
    glRender.start();
    
    super.onStart();
  }
  
  @Override
  public void onStop()
  {
    Log.i(TAG, "【VV】onStop...");
    glRender.stop();
    
    super.onStop();
  }
  
  // 监听器
  public void registerOrientationListener()
  {
    if (orientationListener == null)
    {
      // Created only once; repeated calls keep the first listener.
      orientationListener = new OrientationListener(this, android.hardware.SensorManager.SENSOR_DELAY_UI);
    }
  }
  
  public void startOrientationListener()
  {
    if (orientationListener != null)
    {
      orientationListener.enable();
    }
  }
  
  public void stopOrientationListener()
  {
    if (orientationListener != null)
    {
      orientationListener.disable();
    }
  }

  // 屏幕方向变化时回调，更新渲染角度、摄像头方向和显示模式
  public class OrientationListener extends OrientationEventListener
  {
    public OrientationListener(Context context, int rate)
    {
      super(context, rate);
    }
  
    @Override
    public void onOrientationChanged(int orientation)
    {
      // Buckets are 315–359 and 0–44 (camera 0), 45–134 (90), 135–224 (180), 225–314 (270); the
      // renderer gets camera angle plus 90, modulo 360. E.g. 300 falls through to the last branch:
      // renderer 0, camera 270. The unknown value -1 sent when the device lies flat is below 45,
      // so it takes this first branch.
      if (orientation > 314 || orientation < 45)
      { // 屏幕顶部在上边
        glRender.updateRotation(90);
        // myCamera must be set before the listener is enabled, since every branch calls it.
        myCamera.setOrientation(0);
        setDisplayMode(0, mPeerAngle);
      }
      else
      {
        if (orientation > 44 && orientation < 135)
        { // 屏幕顶部在右边
          glRender.updateRotation(180);
          myCamera.setOrientation(90);
          setDisplayMode(90, mPeerAngle);
        }
        else if (orientation > 134 && orientation < 225)
        { // 屏幕顶部在下边
          glRender.updateRotation(270);
          myCamera.setOrientation(180);
          setDisplayMode(180, mPeerAngle);
        }
        else 
        { // 屏幕顶部在左边
          glRender.updateRotation(0);
          myCamera.setOrientation(270);
          setDisplayMode(270, mPeerAngle);
        }
      }
    }
  }
  
  public void setDisplayMode(int ori, int peerAngle)
  {
    // Clipping is on when device orientation and peerAngle disagree: for ori 0 or 180, peerAngle 0
    // or 2 means no clip and any other value clips; for ori 90 or 270 it is reversed. E.g. ori 90
    // with peerAngle 0 gives mfPeerClip true.
    if (ori == 0 || ori == 180)
    {
      if (peerAngle == 0 || peerAngle == 2)
      {
        mfPeerClip = false;  // no clip
      }
      else
      {
        mfPeerClip = true;
      }
    }
    else
    {
      if (peerAngle == 0 || peerAngle == 2)
      {
        mfPeerClip = true;
      }
      else
      {
        mfPeerClip = false;  // no clip
      }
    }
    
    // mLandscape is passed as it stands; this method does not update it.
    glRender.setFlip(mLandscape, mfPeerClip);
  }

  public void release()
  {
    Log.i(TAG, "【VV】VideoActivity.release begin...");
    
    if (mBoardcaseHandler != null)
    {
      super.unregisterReceiver(mBoardcaseHandler);
      // Nulling the handler makes a second release skip unregistering, which would otherwise throw
      // for a receiver no longer registered.
      mBoardcaseHandler = null;
    }
    
    if (myController != null)
    {
      // The controller is stopped on every call, whether or not the receiver was still registered.
      myController.stop();
    }
    
    Log.i(TAG, "【VV】VideoActivity.release end...");
  }
  
  public class BroadcastsHandler extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();  
      // plugin headset
      if (action.equalsIgnoreCase("android.intent.action.HEADSET_PLUG"))
      {
        // Android sends state 1 when a headset is plugged in and 0 when it is removed; a missing
        // extra defaults to 0 and turns the speaker on.
        int state = intent.getIntExtra("state", 0);
        if (state == 1)
        {
          Log.d(TAG, "【VV】broadcasts speakerphone off");
          mAudioManager.setSpeakerphoneOn(false);
        }
        else
        {
          Log.d(TAG, "【VV】broadcasts speakerphone on");
          mAudioManager.setSpeakerphoneOn(true);
        }
      }
    }
  }
  
  /**
   * Switches to the other camera and, on success, reopens it on the preview holder of the view
   * with id viewid.
   */
  public class CameraSwitchRunnable implements Runnable
  {
    public int viewid;
    
    public CameraSwitchRunnable(int viewId)
    {
      viewid = viewId;
    }
    @Override
    public void run()
    {
      Log.i(TAG, "【VV】switch camera run begin...");
      // A failed switch skips reopening and just logs the result.
      boolean bResult = myCamera.switchCamera();
      if (bResult)
      {
        SurfaceView surfaceview = ((SurfaceView)findViewById(viewid));
        SurfaceHolder holder = surfaceview.getHolder();
        // Attaches the stored preview callback again, so surface creation and destruction keep
        // opening and releasing the camera.
        holder.addCallback(mSurfaceHolderListener);
        if (!myCamera.openCamera(holder))
        {
          Log.e(TAG, "【VV】SwitchCameraRunnable|camera open fail,currThread=" + Thread.currentThread());
        }
      }
      Log.i(TAG, "【VV】switch camera run end...result=" + bResult);
    }
  }
}
