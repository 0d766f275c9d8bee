/*
 * Shows one received large file's icon, name and size, and gives a single button that downloads,
 * pauses, resumes or opens it, depending on the file on disk and the shared download manager's
 * status. Intent arguments fill the file fields in initDataFromIntent. initViews then validates
 * them, binds the views, builds the observer, draws the first UI state and may start a download.
 * The observer is handed to the shared BigFileDownloadManager in onResume and cleared in onPause.
 * Its callbacks act only while the manager's current file matches this fileMd5. The local file is
 * fileDir plus the separator plus fileName, and it counts as complete only when its length equals
 * fileLength.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eva.framework.dto.DataFromServer;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.OpenFileUtil;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileDownloadManager;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.FileSizeFormatter;
import unnamed.FileUtils;
import com.blankj.utilcode.util.StringUtils;

/**
 * 大文件查看调用类实现。
 *
 */
public class BigFileViewerActivity extends DataLoadableActivity {
	private static final String TAG = BigFileViewerActivity.class.getSimpleName();
	
	/** 当前文件对应的md5码（用于唯一确认一个文件） */
	private String fileMd5;
	/** 要查看的文件名 */
	private String fileName;
	/** 要查看的文件保存的本地目录 */
	private String fileDir;
	/** 要查看的文件的长度 */
	private long fileLength;
	
	/**
	 * Taken from the fifth intent argument. When false, the button only opens the local file and
	 * the first UI state shows it as complete.
	 */
	private boolean canDownload = false;
	
	private ImageView mViewFileIcon = null;
	private TextView mViewFileName = null;
	private TextView mViewFileSize = null;
	private ProgressBar mDownloadProgress = null;
	private Button mBtnOpr = null;
	private TextView mViewHint = null;

	/** 下载过程监听者 */
	private BigFileDownloadManager.BigFileDownloadObserver downloadObserver = null;
	
	/**
	 * Rejects an empty name or dir, a non-positive length, or a name whose canonical path leaves
	 * fileDir. On rejection it shows a dialog and logs the values. It runs both in initViews and
	 * before each download start.
	 */
	private boolean checkInitParams()
	{
		boolean result = (FileSizeFormatter.isEmpty(fileName) || FileSizeFormatter.isEmpty(fileDir) || fileLength <= 0 || !isLocalFileInsideDir()) ? false : true;
		if(result == false)
		{
			WidgetUtils.showWithDialog(this, "提示", "无效的文件信息参数！");
			Log.w(TAG, "【文件查看】fileName="+fileName+", fileDir="+fileDir+", fileMd5="+fileMd5+", fileLen="+fileLength);
		}
		
		return result;
	}
	
	@Override
	public void initDataFromIntent()
	{
		// The parsed list has a fixed order: name, dir, md5, length, canDownload. A cast throws at
		// runtime if an entry holds another type.
		ArrayList<Object> args = IntentFactory.parseBigFileViewerIntent(getIntent());
		fileName = (String) args.get(0);
		fileDir = (String) args.get(1);
		fileMd5 = (String) args.get(2);
		fileLength = (long) args.get(3);
		
		canDownload = (boolean) args.get(4);
		
		Log.w(TAG, "【文件查看】Intent传进来的参数：fileName="+fileName+", fileDir="+fileDir+", fileMd5="+fileMd5+", fileLen="+fileLength);
		
		// A negative length is clamped to 0, which checkInitParams then rejects because it
		// requires a positive length.
		if(fileLength < 0)
			fileLength = 0;
	}

	@Override
	public void initViews(Bundle savedInstanceState)
	{
		this.customeTitleBarResId = R.id.big_file_viewer_activity_titleBar;
		super.setContentView(R.layout.big_file_viewer_activity);
		
		this.mViewFileIcon = (ImageView) this.findViewById(R.id.big_file_viewer_activity_fileiconView);
		this.mViewFileName = (TextView) this.findViewById(R.id.big_file_viewer_activity_filenameView);
		this.mViewFileSize = (TextView) this.findViewById(R.id.big_file_viewer_activity_filesizeView);
		this.mDownloadProgress = (ProgressBar) findViewById(R.id.big_file_viewer_activity_downloadbar);
		this.mBtnOpr = (Button) this.findViewById(R.id.big_file_viewer_activity_oprBtn);
		this.mViewHint = (TextView) this.findViewById(R.id.big_file_viewer_activity_hintView);

		// The progress bar and hint start hidden. initFileStatusForUI and the observer callbacks
		// show them when the state calls for it.
		this.mDownloadProgress.setVisibility(View.GONE);
		this.mViewHint.setVisibility(View.GONE);
		
		this.setTitle("文件信息");
		if(!this.checkInitParams())
			this.finish();
		
		this.mViewFileIcon.setImageDrawable(this.getResources().getDrawable(getFileIconDrawableId(fileName)));
		this.mViewFileName.setText(fileName);
		
		// The observer is only created here. It reaches the manager in onResume.
		this.initObservers();

		// The UI is drawn from disk and manager state first. initDownload may then start a
		// download whose callbacks update it further.
		this.initFileStatusForUI();
		this.initDownload();
	}

	@Override
	public void initListeners()
	{
		this.mBtnOpr.setOnClickListener(v -> onOprClick(v));
	}
	
	/**
	 * The action depends on canDownload, on whether the manager's current task is this file, and
	 * on the local length. Example: this is the current task, 40 of 100 bytes are on disk and the
	 * status is FILE_DOWNLOADING, so the click pauses and the UI is redrawn.
	 */
	private void onOprClick(View v)
	{
		if(canDownload)
		{
			BigFileDownloadManager bfdm = Const.getBigFileDownloadManager();

			if(bfdm.isCurrentFile(fileMd5))
			{
				if(isLocalFileCompelte())
				{
					Log.d(TAG, "【文件查看-当前任务】[isFileCompelte=true]initListeners调用中。。");
					doOpen();
				}
				else
				{
					Log.d(TAG, "【文件查看-当前任务】[isFileCompelte=false]initListeners调用中。。（bfdm.getFileStatus()="+bfdm.getFileStatus()+")");
					// When the disk file is incomplete, the manager's own status picks the action.
					// Not-complete or paused resumes, complete opens, and downloading pauses.
					switch (bfdm.getFileStatus()) 
					{
						case FILE_NOT_COMPLETE:
						case FILE_DOWNLOAD_PAUSE:
							doDownload();
							break;
						case FILE_COMPLETE:  
							doOpen();
							break;  
						case FILE_DOWNLOADING:
							doPause();
							break;
						default:
							break;
					}				
					
					// The status is read again after the action because doDownload or doPause may
					// have changed it.
					this.refreshUI(bfdm.getFileStatus());
				}
			}
			else
			{
				// For a file that is not the manager's task, only the disk decides: a complete
				// file opens, otherwise a download is requested.
				if(isLocalFileCompelte())
				{
					Log.d(TAG, "【文件查看-非当前任务】initListeners调用中，用户可以直接打开文件，因为文件已就绪。");
					doOpen();
				}
				else
				{
					Log.d(TAG, "【文件查看-非当前任务】initListeners调用中，用户应是点击 doDownload()了");
					doDownload();
				}
			}
		}
		else
		{
			doOpen();
		}
	}
	
	
	/**
	 * 实现方式：首先根据fileMd5值，确定下载后文件在本地保存的状态（如下载到第几字节了），继而从服务器端取得剩下的字节。
	 *
	 */
	private void doDownload()
	{
		BigFileDownloadManager bfdm = Const.getBigFileDownloadManager();
		Log.d(TAG, "【文件查看】[doDownload] bfdm="+bfdm+", bfdm.fileStatus="+bfdm.getFileStatus());
		bfdm.printDebug();
		
		// Starts at once when this file is already the manager's task or nothing is downloading.
		// Otherwise a dialog asks to cancel the running task first, and choosing no leaves
		// everything unchanged.
		if(bfdm.isCurrentFile(fileMd5) || !bfdm.isDownloading())
		{
			this.doDownloadImpl(bfdm);
		}
		else
		{
			Log.d(TAG, "【文件查看】下载管理器中存在未完成的下载任务。。。");
			
			MainDialog.Builder builder = new MainDialog.Builder(this);  
			builder.setTitle(StringUtils.getString(R.string.general_prompt));  
			builder.setMessage("\""+bfdm.getFileName()+"\"正在后台下载中，开始新的下载前需先停止该文件的下载，确认要这样做吗？");
			
			builder.setPositiveButton(StringUtils.getString(R.string.general_yes),
					(dialog, which) -> {
						// 新下载任务前先停止之前的任务
						bfdm.cancelTask(true);
						// 然后用户可以开始新的下载任务了
						this.doDownloadImpl(bfdm);

						dialog.dismiss();
					});
			builder.setNeutralButton(StringUtils.getString(R.string.general_no),
					null);

			builder.build().ifPresent(MainDialog::show);
		}
	}
	/**
	 * Resumes from the bytes already on disk by passing the local length to startTask as the skip
	 * offset. Example: 30 MB on disk of a 100 MB file starts at offset 30 MB, and a missing file
	 * has length 0 and starts from the beginning.
	 */
	private void doDownloadImpl(BigFileDownloadManager bfdm)
	{
		if(checkInitParams() && bfdm != null)
		{
			// 本地文件的已下载长度
			long currentLength = this.getLocalFileCurrentLength(); 
			if(currentLength <= 0) 
				currentLength = 0;

			// 当本地已下载的数据>文件总大小时，显然文件有异
			if(currentLength > fileLength) {
				// No task starts in this case. The hint stays until onPreExecute clears it.
				this.showHint("下载无法完成，原因是：文件大小异常.");
				Log.w(TAG, "【文件查看】文下载无法完成，原因是：currentLength="+currentLength+" > fileLength="+fileLength);
			}
			else {
				bfdm.startTask(fileMd5, currentLength, fileDir, fileName, fileLength);
			}
		}
	}
	
	
	/**
	 * Opens whatever exists at the local path, whatever its length. A missing file, or no app that
	 * can open it, is reported in a dialog.
	 */
	private void doOpen()
	{
		File localFile = getLocalFilePath();
		if(localFile.exists())
		{
			if(!OpenFileUtil.openFile(this, localFile.getAbsolutePath()))
				WidgetUtils.showWithDialog(this, "友情提示", "没有找到可以打开此文件的程序，请安装相关程序后再试！");
		}
		else
		{
			WidgetUtils.showWithDialog(this, "友情提示", "文件不存在，请稍后再试！");
		}
	}
	
	private void doPause()
	{
		BigFileDownloadManager bfdm = Const.getBigFileDownloadManager();	
		bfdm.pauseTask();
		this.refreshUI(bfdm.getFileStatus());
	}
	
	// 文件的图标根据不同扩展名显示不同的icon
	public static int getFileIconDrawableId(String fileName)
	{
		// The unknown icon is the default and is kept for a null or unlisted extension. The
		// extension is lower-cased first, so PDF and pdf give the same icon.
		int imgResId = R.drawable.file_type_unknow_big;
		String exName = FileUtils.getExtension(fileName);
		
		if(exName != null)
		{
			exName = exName.toLowerCase();
			
			if("xls".equals(exName) || "xlsx".equals(exName))
				imgResId = R.drawable.file_type_excel_big;
			else if("gif".equals(exName))
				imgResId = R.drawable.file_type_gif_big;
			else if("html".equals(exName) || "htm".equals(exName))
				imgResId = R.drawable.file_type_html_big;
			else if("jpg".equals(exName) || "jpeg".equals(exName))
				imgResId = R.drawable.file_type_jpg_big;
			else if("mp4".equals(exName))
				imgResId = R.drawable.file_type_mp4_big;
			else if("pdf".equals(exName))
				imgResId = R.drawable.file_type_pdf_big;
			else if("png".equals(exName))
				imgResId = R.drawable.file_type_png_big;
			else if("ppt".equals(exName) || "pptx".equals(exName))
				imgResId = R.drawable.file_type_ppt_big;
			else if("rar".equals(exName))
				imgResId = R.drawable.file_type_rar_big;
			else if("txt".equals(exName))
				imgResId = R.drawable.file_type_txt_big;
			else if("apk".equals(exName))
				imgResId = R.drawable.file_type_apk_big;
			else if("doc".equals(exName) || "docx".equals(exName))
				imgResId = R.drawable.file_type_word_big;
			else if("zip".equals(exName) || "7z".equals(exName) || "gz".equals(exName) || "tar".equals(exName))
				imgResId = R.drawable.file_type_zip_big;
		}
		
		return imgResId;
	}
	
	/**
	 * The file must exist and its byte length must equal fileLength exactly, so both a shorter and
	 * a longer file count as incomplete.
	 */
	private boolean isLocalFileCompelte()
	{
		File f = getLocalFilePath();
		return f.exists() && f.length() == fileLength;
	}
	
	private long getLocalFileCurrentLength()
	{
		return getLocalFilePath().length();
	}
	
	private File getLocalFilePath()
	{
		// Built by plain concatenation. isLocalFileInsideDir checks that the result stays under
		// fileDir.
		return new File(fileDir + File.separator + fileName);
	}
	
	/**
	 * Compares canonical paths, which resolve "." and ".." segments, so a name like ../x gives a
	 * path outside the directory and the result is false. A separator is appended to the base so
	 * that a sibling such as dirX is not taken as inside dir. Any IOException while resolving
	 * counts as outside.
	 */
	private boolean isLocalFileInsideDir()
	{
		try
		{
			String base = new File(fileDir).getCanonicalPath();
			String target = getLocalFilePath().getCanonicalPath();
			String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(basePrefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	private void initObservers()
	{
		// Each callback checks that the manager's current file is this fileMd5, because the
		// manager reports on whatever task it runs and another file may be downloading.
		downloadObserver = new BigFileDownloadManager.BigFileDownloadObserver() 
		{
			public BigFileDownloadManager bfdm = Const.getBigFileDownloadManager();
			
			private void _refreshUI()
			{
				if(bfdm.isCurrentFile(fileMd5))
					BigFileViewerActivity.this.refreshUI(bfdm.getFileStatus());
			}
			
			@Override
			public void onCancel(String taskId)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					Log.d(TAG, "[观察者实现类中-当前任务] onCancel被调用了！");
					_refreshUI();
				}
				else
					Log.d(TAG, "[观察者实现类中-非当前任务] onCancel被调用了！");
			}
			
			@Override
			public void onPause(String taskId)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					Log.d(TAG, "[观察者实现类中-当前任务] onPause被调用了！");
					_refreshUI();
				}
				else
					Log.d(TAG, "[观察者实现类中-非当前任务] onPause被调用了！");
			}
			
			@Override
			public void onPostExecute_onException(String taskId, Exception e)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					Log.d(TAG, "[观察者实现类中-当前任务] onPostExecute_onException被调用了！");
					_refreshUI();

					// The network hint is shown after the redraw and is cleared again by
					// onPreExecute when a download restarts.
					BigFileViewerActivity.this.showHint("文件下载无法继续，请检查您的网络.");
					Log.d(TAG, "【文件查看】文件下载停止了，原因是："+e.getMessage());
				}
				else
					Log.d(TAG, "[观察者实现类中-非当前任务] onPostExecute_onException被调用了！");
			}
			
			@Override
			public void onPostExecute_onSucess(String taskId, String fileStoredPath)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					Log.d(TAG, "[观察者实现类中-当前任务] onPostExecute_onSucess被调用了！");
					_refreshUI();
				}
				else
					Log.d(TAG, "[观察者实现类中-非当前任务] onPostExecute_onSucess被调用了！");
			}
			
			@Override
			public void onPreExecute(String taskId)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					Log.d(TAG, "[观察者实现类中-当前任务] onPreExecute被调用了！");
					_refreshUI();
					
					// A new run shows the bar at the percentage already on disk and clears any
					// earlier error hint.
					BigFileViewerActivity.this.showDownloadPregress(true);
					BigFileViewerActivity.this.showHint(null);
				}
				else
					Log.d(TAG, "[观察者实现类中-非当前任务] onPreExecute被调用了！");
			}
			
			@Override
			public void onProgressUpdate(String taskId, Integer... progress)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					this._refreshUI();
					// progress[0] is used directly as the bar value. The size label is then
					// recomputed from the current length on disk.
					BigFileViewerActivity.this.mDownloadProgress.setProgress(progress[0]);
					BigFileViewerActivity.this.showLocalFileSize();
				}
			}
		};
	}
	
	/**
	 * Runs after initFileStatusForUI, so the first UI state is drawn before doDownload may show
	 * the dialog about stopping another task.
	 */
	private void initDownload()
	{
		BigFileDownloadManager bfdm = Const.getBigFileDownloadManager();
		
		// A file already complete on disk, or one that is only to be opened, is never downloaded on entry.
		if(!canDownload || this.isLocalFileCompelte())
			return ;

		if(bfdm.getFileStatus() != null)
		{
			doDownload();
		}
		else
		{
			doDownload();
		}
	}
	
	/**
	 * Disk completeness is checked first, then the manager's status if it handles this file, else
	 * not-complete. Example: a missing or 0-byte file shows no progress bar, while 10 of 100 bytes
	 * shows it at 10%.
	 */
	private void initFileStatusForUI()
	{
		// 需要下载
		if(canDownload)
		{
			// 读取本地文件路径，比较当前要显示的文件非正在下载中的任务，就可以直接显示文件真实状态了
			File localPath = getLocalFilePath();
			if(this.isLocalFileCompelte())
			{
				// 已下载完成
				refreshUI(BigFileDownloadManager.FileStatus.FILE_COMPLETE);
			}
			else
			{
				Log.i(TAG, localPath.getAbsolutePath()+" 未下载完成。。。");

				// 获取下载管理器中当前正在下载中的任务
				BigFileDownloadManager bfdm = Const.getBigFileDownloadManager();
				// 本界面当前所指的就是下载管理器正在下载的任务
				if(bfdm.isCurrentFile(fileMd5))
				{
					// Uses the manager's live status because the manager may already be
					// downloading or pausing this file.
					refreshUI(bfdm.getFileStatus());
					// ## 正在下载或已暂停
					if(bfdm.isDownloading() || bfdm.isPause())
						this.showDownloadPregress(true);
				}
				else
				{
					// 未开始下载或未下载完成
					refreshUI(BigFileDownloadManager.FileStatus.FILE_NOT_COMPLETE);
					// 本地已下载大小不为0时才显示进度条
					if(getLocalFileCurrentLength() > 0)
						this.showDownloadPregress(true);
				}
			}
		}
		// 无需下载
		else
		{
			refreshUI(BigFileDownloadManager.FileStatus.FILE_COMPLETE);
		}
	}
	
	/**
	 * Maps each status to button text, colour and progress visibility, then updates the size
	 * label. fileStatus must be non-null, since switching on a null enum throws
	 * NullPointerException.
	 */
	private void refreshUI(BigFileDownloadManager.FileStatus fileStatus)
	{
		switch (fileStatus)
		{
			case FILE_NOT_COMPLETE:
				this.mBtnOpr.setText("下载文件");
				this.mBtnOpr.setBackgroundResource(R.drawable.common_btn_lightblue_2019);
				this.mDownloadProgress.setVisibility(View.GONE);
				break;
			case FILE_DOWNLOAD_PAUSE:
				this.mBtnOpr.setText("点击继续下载");
				this.mBtnOpr.setBackgroundResource(R.drawable.common_btn_lightblue_2019);
				this.mDownloadProgress.setVisibility(View.VISIBLE);
				break;
			case FILE_DOWNLOADING:
				this.mBtnOpr.setText("暂停下载");
				this.mBtnOpr.setBackgroundResource(R.drawable.common_btn_lightred_2019);
				this.mDownloadProgress.setVisibility(View.VISIBLE);
				break;
			case FILE_COMPLETE:
				this.mBtnOpr.setText("打开文件");
				this.mBtnOpr.setBackgroundResource(R.drawable.common_btn_lightgreen_2019);
				this.mDownloadProgress.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		
		this.showLocalFileSize();
	}
	
	private void showDownloadPregress(boolean show)
	{
		if(show) {
			this.mDownloadProgress.setVisibility(View.VISIBLE);
			
			long currentLength = this.getLocalFileCurrentLength();
			int percent = 0;
			// currentLength is never negative, so a zero fileLength always takes this branch and
			// the division never sees zero.
			if(currentLength >= fileLength) {
				percent = 100;
			} else {
				// The multiply is done in long so large files cannot overflow int. Example: 25 of
				// 200 bytes gives 2500 / 200 = 12 after integer division.
				percent = (int)(currentLength*100L/fileLength);
			}
			this.mDownloadProgress.setProgress(percent);
		}
		else {
			this.mDownloadProgress.setVisibility(View.GONE);
		}
	}
	
	private void showLocalFileSize()
	{
		long currentLength = this.getLocalFileCurrentLength();
		// Shows done/total while a partial file exists. Example: 5 MB of 20 MB shows both sizes,
		// while a missing or complete file shows only the 20 MB total.
		if(currentLength > 0 && currentLength != fileLength)
			this.mViewFileSize.setText(FileSizeFormatter.formatSize(currentLength, 2)+"/"+FileSizeFormatter.formatSize(fileLength, 2));
		else
			this.mViewFileSize.setText(FileSizeFormatter.formatSize(fileLength, 2));
	}
	
	private void showHint(String hint)
	{
		// Empty text hides the view, and the text is set either way.
		if(!FileSizeFormatter.isEmpty(hint, true)) {
			this.mViewHint.setVisibility(View.VISIBLE);
		}
		else {
			this.mViewHint.setVisibility(View.GONE);
		}
		
		this.mViewHint.setText(hint);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Clearing the observer stops callbacks from touching this activity's views once it leaves
		// the foreground. onResume registers it again.
		Const.getBigFileDownloadManager().setDownloadObserver(null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Const.getBigFileDownloadManager().setDownloadObserver(downloadObserver);
	}

	/**
	 * This screen loads nothing from the server, so both data-loading hooks are empty and
	 * queryData returns null.
	 */
	@Override
	public void refreshToView(Object dataFromServer_customerized)
	{}

	@Override
	public DataFromServer queryData(String... others)
	{
		return null;
	}
}
