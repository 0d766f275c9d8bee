/*
 * A full-screen, horizontally paging image viewer with a checkbox that adds the current image to,
 * or removes it from, the shared path selection in PhotoUtil. The intent's type picks the data: 0
 * pages through the already selected paths, and 1 runs the image scan and pages through the images
 * of the directory named in the intent. A PagerSnapHelper snaps to one image per page, and a
 * scroll listener reports the settled page so that position, checkbox, title and OK button stay in
 * step. Tapping an image slides the toolbar away and fades the bottom bar, and OK returns
 * RESULT_OK only when something is selected.
 */
package cn.eltarex.imagepicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import cn.eltarex.imagepicker.adapter.GalleryAdapter;
import cn.eltarex.imagepicker.adapter.LookAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.Directory;

public class PhotoGalleryActivity extends AppCompatActivity implements GalleryAdapter.ItemClickListener, View.OnClickListener, LookAdapter.ItemClickListener {


    /**
     * Only type 1 fills photos and only type 0 fills paths; the other list stays empty.
     */
    public List<Directory.ImageEntry> photos;//图片信息
    public List<String> paths;//图片路径
    public GalleryAdapter galleryAdapter;
    public LookAdapter lookAdapter;

    /**
     * Index into paths or photos, depending on type; it is read from the intent, then replaced
     * each time a page settles.
     */
    public int position = 0;//当前图片下标 根据传递给我们的下标而定，默认为0

    public Toolbar toolbar;

    /**
     * Null until onCreateOptionsMenu runs; updateOkButton calls made before then throw inside its
     * try and are ignored.
     */
    public MenuItem okItem;
    public String directory;//当前文件夹，照片模式会用到
    public boolean single;
    /**
     * Upper limit on PhotoUtil's selection size, checked before every add in onClick.
     */
    public int maxSize;//最多几张图片
    public RecyclerView recyclerView;

    public CheckBox statusCheckBox;
    public View statusLayout;


    //查看状态栏是否显示
    public boolean barsHidden = true;

    /**
     * 类型
     * default：-1 ，未设置
     * 预览：0
     * 图片：1
     */
    public int type = -1;

    /**
     * 监听recyclerView滑动，记住选中的位置
     */
    public class SnapPageListener extends RecyclerView.OnScrollListener {

        public SnapHelper snapHelper;
        public PageScrollListener listener;

        /**
         * Starting at -1 means the first idle state always reports a page, even when it is page 0.
         */
        public int selectedPosition = -1;// 当前选中的页面

        public SnapPageListener(SnapHelper snapHelper, PageScrollListener listener) {
            this.snapHelper = snapHelper;
            this.listener = listener;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            // 指定 LayoutManager 获取与 LayoutManager 适配的SnapHelper当前捕捉到的子视图。
            View snapView = snapHelper.findSnapView(manager);

            // With no snapped child, for example an empty list, the page falls back to 0.
            int currentPosition = 0; // 滑动后页面的位置
            if (snapView != null) {
                currentPosition = manager.getPosition(snapView);// 这里拿到当前页面的位置
            }
            // Without a listener nothing is reported and selectedPosition is never updated.
            if (listener != null) {
                listener.onScrollStateChanged3(recyclerView, newState);
                // Only idle states report a page, so a fling across several pages gives one
                // onPageSelected for where it stops, and settling back on the same page gives
                // none.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (selectedPosition != currentPosition) {
                        selectedPosition = currentPosition;
                        listener.onPageSelected(selectedPosition);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (listener != null) {
                listener.onScrolled3(recyclerView, dx, dy);
            }
        }
    }

    /**
     * ViewPager、RecyclerView滚动监听类
     */
    public interface PageScrollListener {
        /**
         * 滚动到某页的时候
         *
         * @param position
         */
        void onPageSelected(int position);

        /**
         * 当滚动状态改变时回调此方法
         *
         * @param recyclerView
         * @param newState
         */
        void onScrollStateChanged3(RecyclerView recyclerView, int newState);

        /**
         * 当（水平或竖直）滚动的时候进行回调此方法
         *
         * @param recyclerView
         * @param dx
         * @param dy
         */
        void onScrolled3(RecyclerView recyclerView, int dx, int dy);
    }

    /**
     * Needs recyclerView to be already found, which is why onCreate calls this last, after the
     * adapter is set.
     */
    public final void attachSnapListener() {

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);


        recyclerView.addOnScrollListener(new SnapPageListener(snapHelper, new PageScrollListener() {
            @Override
            public void onPageSelected(int position) {
                // Writes the activity's position field, which the parameter shadows, so that
                // onClick then toggles the image now on screen.
                PhotoGalleryActivity.this.position = position;
                if (type == 0) {
                    boolean selected = PhotoUtil.isSelected(paths.get(PhotoGalleryActivity.this.position));
                    statusCheckBox.setChecked(selected);
                    // For the third of seven paths, the format receives 3 and 7.
                    toolbar.setTitle(String.format(getString(R.string.kit_title_num), PhotoGalleryActivity.this.position + 1, paths.size()));
                } else if (type == 1) {
                    boolean selected = PhotoUtil.isSelected(photos.get(PhotoGalleryActivity.this.position).getPath());
                    statusCheckBox.setChecked(selected);
                    toolbar.setTitle(String.format(getString(R.string.kit_title_num), PhotoGalleryActivity.this.position + 1, photos.size()));
                }

                updateOkButton();
            }

            @Override
            public void onScrollStateChanged3(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled3(RecyclerView recyclerView, int dx, int dy) {
            }
        }));
    }

    /**
     * Looks the status bar height up by resource name in the android package and returns it in
     * pixels, or -1 when no such resource id exists.
     */
    public final int getStatusBarHeight(Context context) {
        int result = -1;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /**
     * 更新确定按钮的标题
     */
    public final void updateOkButton() {
        try {
            // With nothing selected the plain label is shown; otherwise the format gets count and
            // limit, for example 2 and 9 for two of nine.
            if (PhotoUtil.getSelected().size() == 0) {
                okItem.setTitle(getString(R.string.kit_ensure));
            } else {
                okItem.setTitle(String.format(getString(R.string.kit_ensure_num), PhotoUtil.getSelected().size(), maxSize));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        String path = "";
        // The path comes from whichever list the current type uses.
        if (type == 0) {
            path = paths.get(position);
        } else if (type == 1) {
            path = photos.get(position).getPath();
        }

        // In single mode, tapping a selected image clears the whole selection, not just this path.
        // The size check still applies: with maxSize 1 and another image already chosen, the new
        // one is refused until the first is cleared.
        if (single) {//单选
            if (PhotoUtil.isSelected(path)) {
                PhotoUtil.clearSelected();
            } else {
                if (PhotoUtil.getSelected().size() < maxSize) {
                    PhotoUtil.addSelected(path);
                } else {
                    // The CheckBox has already toggled itself before its click listener runs, so
                    // it is unchecked again to match the unchanged selection.
                    statusCheckBox.setChecked(false);
                    Toast.makeText(this, String.format(getString(R.string.kit_max_toast), maxSize), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // In multi mode, only this path is removed or added.
            if (PhotoUtil.isSelected(path)) {
                PhotoUtil.removeSelected(path);
            } else {
                if (PhotoUtil.getSelected().size() < maxSize) {
                    PhotoUtil.addSelected(path);
                } else {
                    statusCheckBox.setChecked(false);
                    Toast.makeText(this, String.format(getString(R.string.kit_max_toast), maxSize), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Every branch can change the selection count, so the label is refreshed each time.
        updateOkButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏透明
        setStatusBarTranslucent();

        setContentView(R.layout.kit_activity_photo_gallery);

        // A missing or negative type closes the screen at once with a toast, before any view or
        // list is set up.
        this.type = getIntent().getIntExtra("type", -1);
        if (this.type < 0) {
            Toast.makeText(this, getString(R.string.kit_open_exception), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //照片模式才有效
        directory = getIntent().getStringExtra("directory");
        // Defaults: page 0, at most 15 images, single mode.
        position = getIntent().getIntExtra("position", 0);
        maxSize = getIntent().getIntExtra("maxSize", 15);
        single = getIntent().getBooleanExtra("single", true);
        // The adapters keep these list references, so later code fills the lists in place and
        // notifies the adapters.
        photos = new ArrayList<>();
        paths = new ArrayList<>();

        toolbar = findViewById(R.id.kit_photoGallery_toolbar);
        recyclerView = findViewById(R.id.kit_photoGallery_recyclerView);
        statusCheckBox = findViewById(R.id.kit_photoGallery_status);
        statusLayout = findViewById(R.id.kit_photoGallery_statusLayout);

        //设置顶部toolbar背景颜色
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.kit_colorAccent));
        setSupportActionBar(toolbar);
        //Toolbar的高度加上状态栏的高度 避免被状态栏遮住
        int height = toolbar.getLayoutParams().height;
        int statusBarHeight = getStatusBarHeight(this);
        toolbar.getLayoutParams().height = height + statusBarHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        //水平滑动
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        statusCheckBox.setOnClickListener(this);
        // The adapter gets the empty list first; filling it and calling notifyDataSetChanged
        // follow.
        if (type == 0) {//对应 预览，预览使用 paths ，图片名称叫做 look
            lookAdapter = new LookAdapter(this, paths);
            recyclerView.setAdapter(lookAdapter);
            lookAdapter.setItemClickListener(this);
            // paths is a copy of the selection at open time, so unchecking an image in preview
            // keeps it on its page, and it can be checked again.
            paths.addAll(PhotoUtil.getSelected());
            lookAdapter.notifyDataSetChanged();
            manager.scrollToPositionWithOffset(position, 0);
            // The intent's position must be smaller than the number of selected paths here.
            final boolean selected = PhotoUtil.isSelected(paths.get(position));
            statusCheckBox.setChecked(selected);
            new Handler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle(String.format(getString(R.string.kit_title_num), position + 1, paths.size()));
                }
            }, 10);
            // The menu may not exist yet, in which case onCreateOptionsMenu sets the label later.
            updateOkButton();
        } else if (type == 1) {
            galleryAdapter = new GalleryAdapter(this, photos);
            recyclerView.setAdapter(galleryAdapter);
            galleryAdapter.setItemClickListener(this);
            // The scan runs in the background and the callback arrives on the UI thread; until
            // then photos is empty and the pager shows nothing.
            PhotoUtil.loadImages(this, new PhotoUtil.LoadCallback() {
                @Override
                public void onImagesLoaded(List<Directory> directories) {
                    for (Directory directory : directories) {
                        // Only a directory whose name equals the intent's directory fills photos;
                        // if none matches, the pager stays empty.
                        if (directory.getName().equals(PhotoGalleryActivity.this.directory)) {
                            photos.clear();
                            photos.addAll(directory.getImages());
                            galleryAdapter.notifyDataSetChanged();
                            manager.scrollToPositionWithOffset(position, 0);
                            manager.setStackFromEnd(true);
                            // The intent's position must be smaller than that directory's image
                            // count.
                            boolean selected = PhotoUtil.isSelected(photos.get(position).getPath());
                            statusCheckBox.setChecked(selected);
                            toolbar.setTitle(String.format(getString(R.string.kit_title_num), position + 1, photos.size()));
                            updateOkButton();
                        }
                    }
                }
            });
        }
        // For type 1 this attaches before the scan returns, so the first page report comes from
        // the user's first scroll.
        attachSnapListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kit_menu, menu);
        // okItem is set here, and the label is refreshed because the earlier calls in onCreate ran
        // before the item existed.
        okItem = menu.findItem(R.id.kit_menu_ok);
        updateOkButton();
        return true;
    }

    @Override
    public void onItemClick(int position) {

        //点击一下，切换顶部toolbar和底部状态栏的显示与隐藏
        if (barsHidden) {
            // Moving the toolbar up by its own height slides it off the top; statusLayout is only
            // faded, not moved or hidden, so it keeps its space in the layout.
            toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
            statusLayout.animate().alpha(0f).setInterpolator(new AccelerateInterpolator(2));
        } else {
            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
            statusLayout.animate().alpha(1f).setInterpolator(new DecelerateInterpolator(2));
        }
        // barsHidden starts true while the bars are visible, so true means the next tap hides
        // them.
        barsHidden = !barsHidden;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.kit_menu_ok) {
            // With an empty selection the click is consumed and the screen stays open.
            if (PhotoUtil.getSelected().size() != 0) {
                // No Intent data is attached; the selection stays in PhotoUtil's static list.
                setResult(RESULT_OK);
                finish();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Leaving through Home sets no result, so the caller gets the default RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @TargetApi(19)
    public final void setStatusBarTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            // A status bar color only takes effect while FLAG_TRANSLUCENT_STATUS is off and the
            // window draws the system bar backgrounds, hence this clear and the add below.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = getWindow().getDecorView();
            // These flags let content draw under the status bar, which is why onCreate pads the
            // toolbar.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
            // From 4.4 to 5.0 the translucent flag is used instead of a color; below 4.4 nothing
            // changes, but the toolbar is still padded.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
