/*
 * Records one short video with the device camera and returns its file path to the caller. onCreate
 * reads the target directory from the "__saveDir__" extra, and initView registers a surface
 * callback: the camera is opened and previewed when the surface is created, and recording is
 * cancelled and the camera released when it is destroyed. A tap on the control calls
 * startRecording, which builds a timestamped path, unlocks the camera and starts a freshly
 * configured MediaRecorder. A second tap, or the recorder's duration event, calls
 * completeRecording, which stops everything and returns path, duration and limit flag with
 * RESULT_OK. The isRecording flag is the shared state that decides whether stop, cancel and finish
 * have anything to tear down.
 */
package com.quanelor.rc.im.eva.android.shortvideo;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.FileUtils;

/**
 * 短视频录制。
 */
public class ShortVideoRecordActivity extends BaseActivity {

	private static final String TAG = ShortVideoRecordActivity.class.getSimpleName();

	//-----------------------------------------------------------------------------------UI变量开始
	/** 视频录制画面显示控件 */
	private SurfaceView surfaceView = null;
	/** UI中的录制控制控件 */
	private ImageView mRecordControl = null;
	/** 视频录制持续时间控件 */
	private Chronometer mRecordTime = null;
	/** 视频录制最大时长提示 */
	private TextView mMaxTimeHint = null;
	/** 录制提示动画 */
	private ImageView mRecordingAnim = null;
	/** 关闭（用户主动取消视频录制）按钮 */
	private Button mCloseBtn = null;
	//-----------------------------------------------------------------------------------UI变量结束

	//-----------------------------------------------------------------------------------数据变量开始
	/** 短视频录制保存文件目录 */
	private String saveDirFromIntent = null;
	/** 是否正在录像中的标志(默认false, 目前除了录像画面中控制录像开停外，还有10秒后执行自动停止录像逻辑) */
	private boolean isRecording = false;
	/** 当前录制的视频文件保存路径（在每次点击开始录制时在内部动态生成） */
	private String currentVideoFilePath = null;
	/** 当前录制开始时间戳（用于统计录制时长） */
	private long startRecordingTimestamp = 0L;
	//-----------------------------------------------------------------------------------数据变量结束

	//-----------------------------------------------------------------------------------相机管理相关变量开始
	// camera管理器
	private Camera mCamera;
	// 录制器
	private MediaRecorder mediaRecorder;
	// 显示器
	private SurfaceHolder mSurfaceHolder;
	//-----------------------------------------------------------------------------------相机管理相关变量结束

	//-----------------------------------------------------------------------------------相关监听类开始
	/**
	 * 相机异常监听器
	 */
	private MediaRecorder.OnErrorListener OnErrorListener = new MediaRecorder.OnErrorListener() {
		// Only resets the recorder that reported the error; isRecording, the mediaRecorder field
		// and the camera are left as they are.
		public void onError(MediaRecorder mr, int what, int extra) {
			try {
				if (mr != null) {
					mr.reset();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	};

	/**
	 * Ties the camera's lifetime to the preview surface. On destroy, an active recording is
	 * stopped and its file deleted (true), then releaseCamera runs; that second release does
	 * nothing if the cancel already released the camera, because releaseCamera checks for null.
	 */
	private SurfaceHolder.Callback mSurfaceCallBack = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (mSurfaceHolder.getSurface() == null) {
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {
			initCamera();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			cancelRecordingNoConfirm(true);
			releaseCamera();
		}
	};

	/**
	 * 媒体录制事件监听器
	 */
	private MediaRecorder.OnInfoListener mMediaRecorderOnInfoListener = new MediaRecorder.OnInfoListener() {
		@Override
		public void onInfo(MediaRecorder eMediaRecorder, int what, int extra) {
			//--如果达到最大时长(10秒),直接停止录制
			if (what == 800) {
				Log.v(TAG, "【视频录制】到达了最大录制时长（" + (10 * 1000) + "ms）");
				// Passes the fixed limit used in setMaxDuration instead of a measured value, so
				// completeRecording skips its timestamp subtraction, which only runs for -1.
				completeRecording(true, 10 * 1000);
			}
		}
	};
	//-----------------------------------------------------------------------------------相关监听类结束

	//-----------------------------------------------------------------------------------相机管理相关方法开始

	/**
	 * 初始化相机
	 */
	private void initCamera() {
		try {
			// Releases a camera still held from an earlier surfaceCreated, so reopening does not
			// fail on a camera this activity already holds.
			if (mCamera != null) {
				releaseCamera();
			}
			//--获取手机摄像头
			mCamera = Camera.open();
			// Camera.open() with no argument opens the first back-facing camera and returns null
			// when the device has none.
			if(mCamera==null) {
				Toast.makeText(this, "未能获取到相机！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The preview target must be set before startPreview; any exception here is only
			// logged, leaving the screen without a preview.
			mCamera.setPreviewDisplay(mSurfaceHolder);
			//--配置好角度预览
			configCameraParams();
			//--开始预览
			mCamera.startPreview();
		} catch (Exception e) {
			Log.w(TAG, "【视频录制】Error initCamera: " + e.getMessage(), e);
		}
	}

	/**
	 * 配置相机参数并使用配置的参数进行预览
	 */
	private void configCameraParams() {
		// --Camera配置进行角度适配
		Camera.Parameters parameters = mCamera.getParameters();
		// Every orientation other than landscape, including undefined, is treated as portrait and
		// the preview is rotated 90 degrees.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {// 横竖屏镜头自动调整
			parameters.set("orientation", "portrait");
			mCamera.setDisplayOrientation(90);
		} else {
			parameters.set("orientation", "landscape");
			mCamera.setDisplayOrientation(0);
		}
		//--设置聚焦模式
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		//--视频录制配置
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Both settings need API 14 or later; stabilization lives in its own method so its
			// higher API annotation applies only there.
			parameters.setRecordingHint(true);
			configVideoStabilization(parameters);
		}
		//--设置配置到相机管理器中
		mCamera.setParameters(parameters);
	}

	/**
	 * 配置视频录制相关参数
	 */
	private void configMediaRecorder() {
		//--创建MediaRecorder
		mediaRecorder = new MediaRecorder();
		// A new recorder is built for every recording because stopRecord releases the previous one
		// and sets the field to null.
		mediaRecorder.reset();
		//--绑定camera至录制器
		mediaRecorder.setCamera(mCamera);
		//--绑定异常监听器
		mediaRecorder.setOnErrorListener(OnErrorListener);
		//--绑定事件监听器
		mediaRecorder.setOnInfoListener(mMediaRecorderOnInfoListener);
		//--设置最大录制时间(ms, 这里暂写死), 提前写死在录制逻辑中
		mediaRecorder.setMaxDuration(10 * 1000);
		//--绑定surfaceHolder至录制器
		mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

        /* ②准备视频资源配置 */
		// 设置录制源及其他属性
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder requires this order: sources before output format, format before encoders,
		// size, frame rate and output file, and all of them before prepare in startRecord.
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

		// If the 480P profile cannot be obtained, QUALITY_LOW is used; the profile only supplies
		// frame size, frame rate and the bit rate threshold below.
		CamcorderProfile profile = null;
		try {
			//--注意！此处预定义录制质量为480P（防止高清视频太大），但是需要注意兼容性问题！
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
		}catch (Exception ex) {
			//--有报错，可能是手机不支持QUALITY_480P的录制，此处应使用兼容性更好的方式（即使用手机中支持的最低质量进行录制）
			Log.w(TAG, "【视频录制】此手机不支持QUALITY_480P录制，为保兼容性将使用最低质量进行录制。", ex);
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
		}
		Log.i(TAG, "【视频录制】预定义录制参数中，mProfile.videoFrameWidth=" + profile.videoFrameWidth + ", mProfile.videoFrameHeight=" + profile.videoFrameHeight);
		// 设置音频编码比特率
		mediaRecorder.setAudioEncodingBitRate(44100);

		// 设置视频编码比特率
		if (profile.videoBitRate > 2 * 1024 * 1024) {
			// Two tiers: a profile above 2 MiB/s (2 097 152) is capped at that value, any other
			// gets 1 048 576; e.g. a 2.5 Mbps profile yields 2 097 152 and a 1.5 Mbps profile
			// yields 1 048 576.
			mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
		} else {
			mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);
		}

		// 设置帧率
		mediaRecorder.setVideoFrameRate(profile.videoFrameRate);

		// 设置输出视频的旋转角度及视频的分辨率
		mediaRecorder.setOrientationHint(90);
		// The rotation hint is always 90, whichever branch configCameraParams took.
		mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
		// currentVideoFilePath must already be set; startRecording assigns it before calling
		// startRecord.
		mediaRecorder.setOutputFile(currentVideoFilePath);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void configVideoStabilization(Camera.Parameters parameters) {
		if (parameters.isVideoStabilizationSupported()) {
			parameters.setVideoStabilization(true);
		}
	}

	/**
	 * Names have one-second resolution, so two starts within the same second give the same name;
	 * the name is appended to the directory with no separator, so the caller's directory must end
	 * with one.
	 */
	private String getTempVideoName() {
		String toDay = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return "shortvideo_" + toDay + ".mp4";
	}
	//-----------------------------------------------------------------------------------相机管理相关方法结束

	private boolean startRecord() {
		// The camera must be unlocked before the recorder can use it; on any exception false is
		// returned and isRecording stays false.
		try {
			//--解锁camera，使其可用于录制
			mCamera.unlock();
			//--配置相关录制参数
			configMediaRecorder();
			//--准备录像
			mediaRecorder.prepare();
			//--正式开始录像
			mediaRecorder.start();
		} catch (Exception e) {
			Log.w(TAG, e);
			return false;
		}
		return true;
	}

	/**
	 * Requires a recorder from a successful startRecord; callers only reach this while isRecording
	 * is true. The listener and preview are detached before stop, and reset precedes release.
	 */
	private void stopRecord() {
		mediaRecorder.setOnErrorListener(null);
		mediaRecorder.setPreviewDisplay(null);
		mediaRecorder.stop();
		mediaRecorder.reset();
		mediaRecorder.release();
		mediaRecorder = null;
	}

	private void initView() {
		surfaceView = findViewById(R.id.common_short_video_record_ac_record_surfaceView);
		mRecordControl = findViewById(R.id.common_short_video_record_ac_record_control);
		mRecordTime = findViewById(R.id.common_short_video_record_ac_record_time);
		mMaxTimeHint = findViewById(R.id.common_short_video_record_ac_record_maxtime);
		mRecordingAnim = findViewById(R.id.common_short_video_record_ac_record_anim);
		mCloseBtn = findViewById(R.id.common_short_video_record_ac_record_closeBtn);

		//----放置提示：最长10秒
		mMaxTimeHint.setText("(最长" + 10 + "秒)");

		// The holder gets a fixed 320x280 buffer, must exist before initCamera, and the callback
		// drives the whole camera lifecycle.
		mSurfaceHolder = surfaceView.getHolder();
		// surfaceview不维护自己的缓冲区,等待屏幕的渲染引擎将内容推送到用户面前
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 设置摄像头采集尺寸
		mSurfaceHolder.setFixedSize(320, 280);
		// 保持屏幕常亮
		mSurfaceHolder.setKeepScreenOn(true);
		// 给SurfaceView添加CallBack监听
		mSurfaceHolder.addCallback(mSurfaceCallBack);
	}

	private void initListeners() {
		// 开始/停止录制
		mRecordControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.common_short_video_record_ac_record_control) {
					if (!isRecording) {
						startRecording();
					} else {
						// -1 tells completeRecording to measure the duration from
						// startRecordingTimestamp.
						completeRecording(false, -1L);
					}
				}
			}
		});

		//--关闭视频录制界面
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Goes through the overridden finish, so closing while recording asks for
				// confirmation.
				finish();
			}
		});
	}

	public void startRecording() {
		//--动态生成当前路径对应的文件名
		//startRecording完全是独立的两次录制，必须每次都重新生成路径，否则多次点击时会无法进行第2+次录制
		currentVideoFilePath = saveDirFromIntent + getTempVideoName();

		// The directory is created if missing before the recorder opens its output file.
		File path = new File(saveDirFromIntent);
		if (!path.exists()) {
			path.mkdirs();
		}
		if(!startRecord()) {

            // On a failed start a dialog is shown, and its OK button calls super.finish directly;
            // isRecording is still false here.
            MainDialog.Builder builder = new MainDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.general_prompt));
            builder.setMessage("视频录制启动时出错了，请稍后再试！");
            builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //--结束activity
                    ShortVideoRecordActivity.super.finish();
                    dialog.dismiss();
                }
            });
			builder.build().ifPresent(MainDialog::show);
			return;
		}

		//--修改正在录制标志、刷新UI
		isRecording = true;
		//--记录当前录制开始时间戳
		startRecordingTimestamp = System.currentTimeMillis();
		// Runs after the flag is set because refreshControlUI chooses its branch from isRecording.
		refreshControlUI();
	}

	public void completeRecording(boolean reachedMaxRecordTime, long duration) {
		// Example: recording started at timestamp 1 000 000 and the tap arrives at 1 004 300,
		// giving 4 300 ms.
		if(duration == -1) {
			duration = System.currentTimeMillis() - startRecordingTimestamp;
		}

		//--无需确认地取消
		cancelRecordingNoConfirm(false);

        //--拍摄的视频
        Log.i(TAG, "【视频录制】视频录制完成(时长:" + duration + "ms)，保存路径是：" + currentVideoFilePath);

		//--构造要返回的intent参数
		Intent theIntent = new Intent();
		// 视频路径
		theIntent.putExtra("path", currentVideoFilePath);
		// 视频时长（单位：毫秒）
        theIntent.putExtra("duration", duration);
		// 是否达到最大录制时长
		theIntent.putExtra("reachedMaxRecordTime", reachedMaxRecordTime);

		//--设置返回结果
		setResult(RESULT_OK, theIntent);
		//--结束当前activity
		super.finish();
	}

	/**
	 * Acts only while isRecording is true; otherwise nothing is stopped and the preview keeps
	 * running. An exception at any step skips the rest, so e.g. a failing stop leaves isRecording
	 * true and the file undeleted.
	 */
	public void cancelRecordingNoConfirm(boolean deleteCurrentVideoFile) {
		if (isRecording) {
			Log.d(TAG, "【视频录制】当前正在录制中，cancelRecording时需先停止录制相关逻辑。。。");

			try {
				//--停止录制
				stopRecord();
				//--将计时清零
				startRecordingTimestamp = 0;
				// --首先保存好配置,再释放资源
				mCamera.lock();
				// lock takes the camera back from the recorder before release; the camera is
				// released even on normal completion because the activity finishes right after.
				releaseCamera();

				//--修改正在录制标志、刷新UI
				isRecording = false;
				refreshControlUI();

				//--删除存在的录制文件(如果传入的话)
				if (deleteCurrentVideoFile) {
					// Callers choose: surface destruction and a confirmed exit pass true,
					// completeRecording passes false to keep the finished file.
					if (null != currentVideoFilePath) {
						FileUtils.deleteFile(currentVideoFilePath);
					}
				}
			} catch (Exception e) {
				Log.w(TAG, "【视频录制】cancelRecording时发生异常，原因：" + e.getMessage(), e);
			}
		} else {
			Log.d(TAG, "【视频录制】当前未在录制中，cancelRecording时直接通出当前界面即可。");
		}
	}

	/**
	 * 释放相机资源
	 */
	private void releaseCamera() {
		// The null check makes repeated calls harmless, which surfaceDestroyed relies on.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void refreshControlUI() {
		if (isRecording) {
			//--清理并启动计时器
			mRecordTime.setBase(SystemClock.elapsedRealtime());
			mRecordTime.start();
			//--修改控制按钮为"停止录制",显示录像动画
			mRecordControl.setImageResource(R.drawable.common_short_video_recordvideo_stop);
			// 暂时不让用户立马停止，防止出现录像时间太短出现的异常
			mRecordControl.setEnabled(false);
			// 开启录像显示动画
			mRecordingAnim.setImageResource(R.drawable.common_short_video_recording_animation);
			((AnimationDrawable) mRecordingAnim.getDrawable()).start();
			//--1秒钟后自动恢复
			new Handler().postDelayed(new Runnable() {
				// Handler() is created on the UI thread here, so this re-enables the button on
				// that thread after 1000 ms.
				public void run() {
					mRecordControl.setEnabled(true);
				}
			}, 1000);
		} else {
			//--停止计时器
			mRecordTime.stop();
			//--修改控制按钮为"开始采集",隐藏录像动画
			mRecordControl.setImageResource(R.drawable.common_short_video_recordvideo_start);
			// 关闭动画
			mRecordingAnim.setImageResource(R.drawable.common_short_video_recordvideo_start_amination_normal);
		}
	}

	//-----------------------------------------------------------------------------------Activity类方法开始
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//--获取调用方传入的短视频录制路径
		saveDirFromIntent = getIntent().getStringExtra("__saveDir__");

		setContentView(R.layout.common_short_video_record_activity);

		//--如果没有传入视频保存路径,则以错误信息返回
		if (saveDirFromIntent == null) {
            MainDialog.Builder builder = new MainDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.general_prompt));
            builder.setMessage(getResources().getString(R.string.short_video_dir_not_prepared));
            builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //--结束activity
                    ShortVideoRecordActivity.super.finish();
                    dialog.dismiss();
                }
            });
			// The dialog's OK calls super.finish, bypassing the recording check in finish, which
			// is false at this point.
			builder.build().ifPresent(MainDialog::show);
		}

		//--初始化View（含surface）
		initView();
		//--初始化监听器
		initListeners();
	}

	@Override
	public void finish() {
		//--如果当前正在录制中，则需要提醒用户录制将被取消
		if(isRecording){
            // While recording, closing needs confirmation: OK cancels the recording with file
            // deletion and then exits.
            MainDialog.Builder builder = new MainDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.general_prompt));
            builder.setMessage("视频正在录制中，点击\"确认\"将取消本次录制并退出当前界面。");
            builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
					cancelRecordingNoConfirm(true);
                    //--结束activity
                    ShortVideoRecordActivity.super.finish();
                    dialog.dismiss();
                }
            });
			// A null listener means this button only dismisses the dialog, so recording continues.
			builder.setNeutralButton(getResources().getString(R.string.general_cancel), null);
			builder.build().ifPresent(MainDialog::show);

			// Returning here keeps the activity open until the user picks a button.
			return;
		}

		//--否则什么都不做，直接关闭当前界面即可
		super.finish();
	}
	//-----------------------------------------------------------------------------------Activity类方法结束
}
