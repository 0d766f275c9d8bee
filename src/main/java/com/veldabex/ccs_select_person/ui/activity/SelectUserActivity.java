/*
 * Lets the user pick people from an organisation tree or a name search, and returns the picks to
 * the caller as a parcelable list. onCreate sets things up in a fixed order: the tree adapter must
 * exist before loadUsers fills it, and the selected-person adapter must exist before any tree
 * click adds or removes a person. One shared list, selectedContacts, holds the picks. The tree
 * binder, the horizontal strip and the confirm dialog all read it, and each change to it is
 * followed by a notify call. Department nodes load their children on click, search results reach
 * searchSource from a view-model stream, and the tree adapter's displayNodes list is read by
 * reflection to turn nodes into adapter positions.
 */
package com.veldabex.ccs_select_person.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.eltarex.itemview.ItemView;

import com.blankj.utilcode.util.ReflectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.veldabex.ccs_select_person.R;
import com.veldabex.ccs_select_person.vm.SelectPersonViewModel;
import com.quanelor.cmc.bean.UserInfoBean;
import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.select.person.ui.activity.base.BaseToolBarActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tellh.com.recyclertreeview_lib.LayoutItemType;
import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

import unnamed.ColorUtils;
import unnamed.ImageLoader;
import unnamed.Logger2;
import java8.util.stream.StreamSupport;
import com.blankj.utilcode.util.GsonUtils;
import java8.util.stream.Collectors;
import java8.util.Optional;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.module.DraggableModule;

/**
 * Registered under the path in the annotation, so other modules open it by that path rather than
 * by class, and receive the picks through the result set in onConfirmSelection.
 */
@Route(path = "/select/select")
public class SelectUserActivity
    extends BaseToolBarActivity
{
    public RecyclerView contactRecyclerView;

    public TreeViewAdapter treeAdapter;

    public SelectPersonViewModel viewModel;

    public TextView confirmView;

    public TopView orgTopView;

    public RecyclerView selectedRecyclerView;

    public GridLayoutManager selectedLayoutManager;

    public EditText searchView;

    /**
     * Root nodes of the full tree. It is created empty in initTree, appended to by
     * onContactsLoaded, and passed to treeAdapter.refresh when the search box is cleared or
     * children arrive.
     */
    public List<TreeNode> allNodes;

    /**
     * Nodes built from each search's matches. It is cleared and refilled rather than replaced, so
     * displayedNodes can keep pointing at the same list object.
     */
    public List<TreeNode> filteredNodes = Lists.newArrayList();

    /**
     * Whichever of allNodes or filteredNodes was last handed to treeAdapter.refresh.
     */
    public List<TreeNode> displayedNodes;

    /**
     * Top-level contacts from loadAllUsers after the admin filter. Only the Gson-built copies are
     * stored here.
     */
    public List<SelectableContact> allContacts;

    /**
     * Current picks in the order they were made. The list is shared by reference with
     * ContactNodeBinder, SelectedPersonAdapter and the confirm dialog, so it is only mutated in
     * place and never reassigned.
     */
    public List<SelectableContact> selectedContacts = Lists.newArrayList();

    public BaseQuickAdapter<SelectableContact, BaseViewHolder> selectedAdapter;

    /**
     * Flat pool that text search filters by name. It is replaced wholesale by updateSearchSource
     * each time the view model emits.
     */
    public List<SelectableContact> searchSource = Lists.newArrayList();

    /**
     * Clears before adding, so each emission replaces the pool instead of growing it. It then
     * calls refreshSearch; the observer in initSearch filters only when the view model's search
     * state reports true.
     */
    private void updateSearchSource(List selectableContacts) throws Throwable {
        searchSource.clear();
        searchSource.addAll(selectableContacts);
        viewModel.refreshSearch();
    }

    /**
     * 弹出对话框
     */
    private void showSelectDialog(View v) {
        // 创建对话框
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // 获取布局
        View view = LayoutInflater.from(this).inflate(R.layout.flowable_dialog_send_user_selector, null);
        // The dialog list is backed directly by selectedContacts, so it shows the picks as they
        // stand when confirm is pressed. Each row hides its image view and shows only the name.
        RecyclerView recyclerView = view.findViewById(R.id.office_dialog_send_user_recyclerView);

        BaseQuickAdapter<SelectableContact, BaseViewHolder> adapter = new BaseQuickAdapter<SelectableContact, BaseViewHolder>(R.layout.flowable_item_send_user, selectedContacts) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, SelectableContact item) {
                helper.setGone(R.id.office_item_send_user_image, true);
                helper.setText(R.id.office_item_send_user_text, item.getName());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // 将布局设置给Dialog
        alertDialog.setView(view);
        // 显示对话框
        alertDialog.show();

        // 取消选择
        view.findViewById(R.id.office_dialog_send_user_cancel).setOnClickListener((o) -> {
            // 取消
            alertDialog.cancel();
        });

        // 确认选择
        view.findViewById(R.id.office_dialog_send_user_ok).setOnClickListener((o) -> onConfirmSelection(alertDialog, o));

    }

    /**
     * Turns each pick into a provider Alarm with its id, its name and the fixed type user, in pick
     * order. It returns them under the result extra with result code 102, and an empty selection
     * returns an empty list. finish only schedules the activity's end, so cancelling the dialog
     * after it still runs.
     */
    private void onConfirmSelection(AlertDialog alertDialog, View o) {
        ArrayList<ISelectUserProvider.Alarm> list = new ArrayList<>();
        StreamSupport.stream(selectedContacts)
            .forEach((oo) -> {
                ISelectUserProvider.Alarm alarm = new ISelectUserProvider.Alarm();
                alarm.setId(oo.getId());
                alarm.setName(oo.getName());
                alarm.setType("user");
                list.add(alarm);
            });

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("result", list);
        setResult(102, intent);
        finish();
        alertDialog.cancel();
    }

    /**
     * 取消选择
     */
    private void onSelectedItemRemoved(BaseQuickAdapter adapter,
                                       View view,
                                       int position) {

        // 先移除后刷新
        SelectableContact removedContact = selectedContacts.remove(position);

        // 获取当前的TreeNodes
        List<TreeNode> displayNodes = getDisplayNodesFromAdapter(treeAdapter);

        // 以下是根据ID来进行区分，如果ID一致则认为是同一个对象
        Optional<TreeNode> first = StreamSupport.stream(displayNodes).filter((node) -> ((SelectableContact) node.getContent()).getId().equals(removedContact.getId())).findFirst();
        // Only nodes in the adapter's current display list are found here. A matching contact
        // under a collapsed department keeps its selected flag, but bindView still draws it white
        // because its last background check uses selectedContacts. The person is removed from
        // selectedContacts before notifyItemChanged, so the rebind already sees them gone.
        if (first.isPresent()) {
            TreeNode treeNode = first.get();
            ((SelectableContact) treeNode.getContent()).setSelected(false);
            treeAdapter.notifyItemChanged(displayNodes.indexOf(treeNode));
        }

        // The strip is notified last, using the same position that was removed from
        // selectedContacts above.
        adapter.notifyItemRemoved(position);
    }


    /**
     * Builds the tree adapter over an empty allNodes and installs click and scroll handling;
     * contactRecyclerView must already be set by initView. The binder receives selectedContacts by
     * reference, so later picks appear on rebind without rebuilding the adapter.
     */
    public final void initTree() {
        allContacts = new ArrayList<>();
        // toTreeNodes on the empty list gives a new empty list. That list becomes the adapter's
        // data and later receives the loaded root nodes.
        allNodes = toTreeNodes(allContacts);

        displayedNodes = allNodes;
        // 将这里的最顶层数据进行展示
        List<TreeViewBinder<?>> treeViewBinders = Lists.newArrayList(new ContactNodeBinder(selectedContacts, this));
        treeAdapter = new TreeViewAdapter(allNodes, treeViewBinders);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contactRecyclerView.setLayoutManager(layoutManager);
        contactRecyclerView.setAdapter(treeAdapter);

        // Clicks split on orgType. A Department node loads its children if it has none yet and
        // flips its arrow; any other node adds or removes that person in selectedContacts.
        treeAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                SelectableContact contact = (SelectableContact) node.getContent();
                ContactNodeBinder.ViewHolder viewHolder = (ContactNodeBinder.ViewHolder) holder;
                if ("Department".equals(contact.getOrgType())) {
                    // 如果是部门需要进行数据加载，否则就可以进行选择操作了
                    List childList = node.getChildList();
                    // A non-empty child list means the department was already loaded, so repeat
                    // clicks send no further request.
                    if (childList == null || childList.isEmpty()) {
                        // 加载子节点
                        String id = contact.getId();
                        // The load is asynchronous. onChildrenLoaded attaches the result and
                        // refreshes the tree when it arrives, and failures are only logged.
                        viewModel.loadDepartment(id)
                            .subscribe((list) -> onChildrenLoaded(node, list),
                                (e) -> Logger2.error("SelectUserActivity", e.toString()));
                    }
                    // The arrow is set opposite to node.isExpand(): a node not yet expanded gets
                    // the down arrow here, whereas bindView shows down only for expanded nodes.
                    if (!node.isExpand()) {
                        viewHolder.contactItem.getRightImageView().setImageResource(R.drawable.vector_arrow_down_contact);
                    } else {
                        viewHolder.contactItem.getRightImageView().setImageResource(R.drawable.vector_arrow_right_contact);
                    }
                } else {
                    // 否则就是用户了，更新数据即可
                    // 按ID查找: 树里和搜索结果里的同一个人是两个对象
                    int i = StreamSupport.stream(selectedContacts).map(SelectableContact::getId).collect(Collectors.toList()).indexOf(contact.getId());
                    // The node's index in the adapter's visible list is its adapter position, so
                    // just that row can be rebound.
                    int index = getDisplayNodesFromAdapter(treeAdapter).indexOf(node);
                    // Example: with picks [A, B], clicking B gives i = 1, so B is removed and the
                    // strip is told item 1 went away. Clicking C instead appends it and notifies
                    // position 2.
                    if (i >= 0) {
                        // 如果i不小于0说明已经被选择了，取消选择
                        selectedContacts.remove(i);
                        selectedAdapter.notifyItemRemoved(i);
                        contact.setSelected(false);

                    } else {
                        // 否则说明未被选择，需要加入集合，并更新View数据
                        selectedContacts.add(contact);
                        selectedAdapter.notifyItemInserted(selectedContacts.size() - 1);
                        contact.setSelected(true);
                    }

                    // The tree row is rebound after both the list and the flag have changed, so
                    // its background shows the new state.
                    treeAdapter.notifyItemChanged(index);
                }
                // Returning false does not mark the click as consumed by this listener.
                return false;
            }

            @Override
            public void onToggle(boolean b, RecyclerView.ViewHolder viewHolder) {
            }
        });

        // Keeps the header orgTopView showing the department that the first visible row belongs
        // to, and hides it at the top of the list.
        contactRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 滚动超过一定距离时，已选列表保持单行横向
                if (dy > 10) {
                    // dy is this scroll event's vertical step in pixels. Only downward steps above
                    // 10 re-apply the single-span horizontal layout, which is also the layout
                    // initSelectedList creates.
                    selectedLayoutManager.setSpanCount(1);
                    selectedLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                }

                // A scroll offset of zero means the list is at its very top, where the header is
                // hidden.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    orgTopView.setVisibility(View.GONE);
                } else {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // firstVisibleItemPosition indexes the display list read by reflection, so the
                    // node is the row actually on screen.
                    TreeNode treeNode = getDisplayNodesFromAdapter(treeAdapter).get(firstVisibleItemPosition);
                    if (treeNode != null) {
                        TreeNode parent = treeNode.getParent();
                        // An expanded node names itself in the header, and a row whose parent is
                        // expanded names the parent. Any other row hides the header.
                        if (treeNode.isExpand() || (parent != null && parent.isExpand())) {
                            SelectableContact content;
                            if (treeNode.isExpand()) {
                                content = (SelectableContact) treeNode.getContent();
                            } else {
                                content = (SelectableContact) parent.getContent();
                            }

                            orgTopView.setVisibility(View.VISIBLE);
                            orgTopView.setTitle(content.getName());
                        } else {
                            orgTopView.setVisibility(View.GONE);
                        }

                    } else {
                        Logger2.warn("SelectUserActivity", "获取失败");
                    }
                }
            }
        });
    }

    /**
     * 搜索功能添加
     */
    public final void initSearch() {
        // Search runs after every edit. Each edit drops the observer added by the previous edit
        // before it may add a new one, so only the filter for the latest text can run.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 搜索时执行的功能
                viewModel.getSearchState().removeObservers(SelectUserActivity.this);
                // Clearing the box restores the full tree; picks survive because they live in
                // selectedContacts.
                if (TextUtils.isEmpty(s.toString())) {
                    displayedNodes = allNodes;
                    treeAdapter.refresh(displayedNodes);
                } else {
                    // Filtering waits until the view model's search state is true. Matching is a
                    // case-sensitive substring test on the name, so "an" matches "Dana" but not
                    // "Anna".
                    viewModel.getSearchState()
                        .observe(SelectUserActivity.this, (b) -> {
                            if (b) {
                                List<SelectableContact> contacts = StreamSupport.stream(searchSource)
                                    .filter((contact) -> contact.getName().contains(s.toString()))
                                    .collect(Collectors.toList());

                                // Matches are wrapped in fresh root nodes, so results show as a
                                // flat list apart from the tree's expansion state.
                                filteredNodes.clear();
                                filteredNodes.addAll(toTreeNodes(contacts));

                                displayedNodes = filteredNodes;
                                treeAdapter.refresh(displayedNodes);
                            }
                        });
                    orgTopView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 添加选中列表数据
     */
    public final void initSelectedList() {
        // One row that scrolls sideways; the false argument keeps items in normal rather than
        // reversed order.
        selectedLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false); //可横向滚动
        selectedRecyclerView.setLayoutManager(selectedLayoutManager);

        selectedAdapter = new SelectedPersonAdapter(selectedContacts);
        selectedRecyclerView.setAdapter(selectedAdapter);

        // Tapping a person in the strip removes them, and onSelectedItemRemoved also clears that
        // person's row in the tree.
        selectedAdapter.setOnItemClickListener((adapter, view, pos) -> onSelectedItemRemoved(adapter, view, pos));

        // getDraggableModule is usable because SelectedPersonAdapter implements DraggableModule;
        // this turns dragging on for the strip.
        selectedAdapter.getDraggableModule()
            .setDragEnabled(true);
    }

    /**
     * Fetches the top level once. onContactsLoaded appends the result to allNodes, and errors are
     * only logged.
     */
    @SuppressLint({"CheckResult", "NotifyDataSetChanged"})
    public void loadUsers() {
        viewModel.loadAllUsers()
            .subscribe((list) -> onContactsLoaded(list),
                (e) -> Logger2.error("SelectUserActivity", e.toString()));

    }

    /**
     * The confirm control opens a review dialog; the result is set only from that dialog's OK
     * button.
     */
    public final void initListener() {
        confirmView.setOnClickListener(this::showSelectDialog);
    }

    /**
     * Must run first in onCreate, because every init method after it reads these fields.
     */
    public final void initView() {
        contactRecyclerView = findViewById(R.id.officeSendUser_recyclerView);
        confirmView = findViewById(R.id.activity_select_user_confirm);
        orgTopView = findViewById(R.id.contact_fragment_contact_org_top);
        selectedRecyclerView = findViewById(R.id.activity_select_user_selected_list);
        searchView = findViewById(R.id.activity_select_user_search_view);
    }

    @Override
    public String getToolbarTitle() {
        return "  ";
    }

    /**
     * The view model comes from ViewModelProvider, so it outlives configuration changes of this
     * activity, while the lists and adapters here are rebuilt with each onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);

        viewModel = new ViewModelProvider(this).get(SelectPersonViewModel.class);

        // Order matters: views come before initTree, and treeAdapter must exist before loadUsers's
        // reply refreshes it.
        initView();
        // 进行树形列表的初始化操作
        initTree();
        // 初始化选中的列表，这里是维护一个列表的状态
        initSelectedList();

        // 获取数据并显示
        loadUsers();

        // 初始化各个点击事件
        initListener();

        // 加载搜索列表数据
        observeSearchSource();

        // 开始搜索
        initSearch();
    }

    /**
     * Converts sp to pixels with the display's scaledDensity and rounds half up for positive
     * values. For 18 sp at a scaledDensity of 2.75, 49.5 + 0.5 gives 50.
     */
    public static int spToPx(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Draws a rounded rectangle in rectColor, inset 2.5 px on every side with corner radius 5,
     * then the string centred in white at fontSize sp. The text's vertical centre uses width / 2,
     * so it is centred only on square bitmaps; every caller here asks for 80 by 80.
     */
    public static Bitmap createAvatarBitmap(Context ctx, int width, int height, int rectColor, String str, int fontSize) {
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setFilterBitmap(true);
        bgPaint.setColor(rectColor);
        bgPaint.setStyle(Paint.Style.FILL);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(spToPx(ctx, fontSize));
        textPaint.setMaskFilter(null);


        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // fontMetrics.top is negative and bottom is positive, so this is the drop from the text's
        // vertical midpoint to its baseline. With top -20 and bottom 5 it is 12.5 - 5 = 7.5, which
        // puts the baseline at 47.5 in an 80-pixel square.
        float baseLineY = (bottom - top) / 2 - bottom;//基线中间点的y轴计算公式

        // 计算x坐标
        int midX = width / 2;
        // 创建位图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 创建画布
        Canvas canvas = new Canvas(bitmap);

        float r = 5f;
        float strWidth = 2.5f;
        canvas.drawRoundRect(strWidth, strWidth, width - strWidth, height - strWidth, r, r, bgPaint);

        // 绘制文本
        canvas.drawText(str, midX, midX + baseLineY, textPaint);

        canvas.save(); // 保存画布
        canvas.restore(); // 恢复画布

        return bitmap;
    }

    /**
     * 根据数值选取头像的背景颜色
     */
    public static int getAvatarColor(int str) {
        // Ten fixed background colours, chosen by index.
        int[] colors = new int[]{
            Color.parseColor("#E05233"),
            Color.parseColor("#F3722C"),
            Color.parseColor("#F8961E"),
            Color.parseColor("#F5B504"),
            Color.parseColor("#EEC85E"),
            Color.parseColor("#A4C689"),
            Color.parseColor("#90BE6D"),
            Color.parseColor("#43AA8B"),
            Color.parseColor("#4D908E"),
            Color.parseColor("#577590"),
        };
        // Callers pass name.hashCode() % 10, which lies in -9..9, so Math.abs always yields an
        // index from 0 to 9. A remainder of -3 and one of 3 both pick index 3, and the same name
        // always gets the same colour.
        return colors[Math.abs(str) % colors.length];
    }


    /**
     * Strip adapter for the picks. Each row shows the avatar from getAvator with rounded corners
     * and a placeholder, plus the name.
     */
    public static final class SelectedPersonAdapter
        extends BaseQuickAdapter<SelectableContact, BaseViewHolder>
        implements DraggableModule {

        public SelectedPersonAdapter(List<SelectableContact> data) {
            super(R.layout.view_item_selected_person, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, SelectableContact item) {
            RequestManager imageRequestManager = ImageLoader.with(getContext());
            // Default options are applied to the request manager on each bind, before the load, so
            // the rounded transform reaches this request.
            imageRequestManager.applyDefaultRequestOptions(new RequestOptions().transform(new RoundedCorners(20)));
            RequestBuilder requestBuilder = (RequestBuilder) imageRequestManager.load(item.getAvator())
                .placeholder(R.drawable.person_avatar);
            requestBuilder.into((ImageView) helper.getView(R.id.view_item_selected_person_avatar));
            helper.setText(R.id.view_item_selected_person_name, item.getName());
        }
    }

    /**
     * Binds one tree row: an initials avatar, sizes that depend on node kind and depth, the expand
     * arrow, an optional org suffix in the title, and a grey background for picked people.
     */
    public static class ContactNodeBinder
        extends TreeViewBinder<ContactNodeBinder.ViewHolder> {

        public List<SelectableContact> selectedContacts;

        public Context context;

        public ContactNodeBinder(List<SelectableContact> selectedContacts, Context context) {
            this.selectedContacts = selectedContacts;
            this.context = context;
        }

        public static class ViewHolder
            extends TreeViewBinder.ViewHolder {
            public ItemView contactItem;

            public LinearLayout contactLayout;

            public ViewHolder(View view) {
                super(view);
                this.contactItem = view.findViewById(R.id.itemFragmentContact_item);
                this.contactLayout = view.findViewById(R.id.itemFragmentContact_ll);
            }
        }

        @Override
        public void bindView(ViewHolder holder, int position, TreeNode node) {
            SelectableContact star = (SelectableContact) node.getContent();
            // The tag records which contact this recycled row shows at the moment; the
            // asynchronous title update below checks it.
            holder.itemView.setTag(R.id.itemFragmentContact_item, star);
            holder.contactItem.setTitle(star.getName());

            // Initials are the first two characters, or the whole name if it is shorter. An empty
            // name gives an empty string.
            String substring = star.getName().isEmpty() ? "" : star.getName().substring(0, Math.min(2, star.getName().length()));
            // 检查orgType是否为空
            if (star.getOrgType() != null) {
                // Sizes by kind: any non-Department type gets a 28 dp icon in a 40 dp row. A
                // nested Department gets 30 dp in 50 dp with a full-width divider, and a root
                // Department gets 34 dp in 60 dp. A null orgType, handled below, gets 34 dp in 50
                // dp.
                if (!star.getOrgType().equals("Department")) {
                    int i = star.getName().hashCode() % 10;
                    // The icon, title and divider views are read by field name through reflection,
                    // so renaming those fields in ItemView breaks these lookups at runtime.
                    ImageView leftImageView = (ImageView) ReflectUtils.reflect(holder.contactItem).field("leftImageView").get();
                    ViewGroup.LayoutParams layoutParams = leftImageView.getLayoutParams();
                    layoutParams.height = SizeUtils.dp2px(28f);
                    layoutParams.width = SizeUtils.dp2px(28f);
                    leftImageView.setLayoutParams(layoutParams);
                    // The bitmap is always 80 by 80 pixels, whatever dp size the icon view was
                    // given above.
                    Bitmap bitmap = createAvatarBitmap(context, 80, 80, getAvatarColor(i), substring, 18);
                    holder.contactItem.getLeftImageView().setImageBitmap(bitmap);

                    ViewGroup.LayoutParams layoutParams1 = holder.contactLayout.getLayoutParams();
                    layoutParams1.height = SizeUtils.dp2px(40f);
                    holder.contactLayout.setLayoutParams(layoutParams1);

                    TextView textView2 = (TextView) ReflectUtils.reflect(holder.contactItem).field("titleTextView").get();
                    textView2.setTextSize(16f);
                } else if (!node.isRoot() && star.getOrgType().equals("Department")) {
                    int i = star.getName().hashCode() % 10;
                    View divider = (View) ReflectUtils.reflect(holder.contactItem).field("dividerView").get();
                    RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                    dividerParams.leftMargin = 0;
                    dividerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    divider.setLayoutParams(dividerParams);
                    ImageView leftImageView = (ImageView) ReflectUtils.reflect(holder.contactItem).field("leftImageView").get();
                    ViewGroup.LayoutParams imageParams = leftImageView.getLayoutParams();
                    imageParams.height = SizeUtils.dp2px(30f);
                    imageParams.width = SizeUtils.dp2px(30f);
                    leftImageView.setLayoutParams(imageParams);
                    Bitmap bitmap = createAvatarBitmap(context, 80, 80, getAvatarColor(i), substring, 18);
                    holder.contactItem.getLeftImageView().setImageBitmap(bitmap);
                    ViewGroup.LayoutParams layoutParams = holder.contactLayout.getLayoutParams();
                    layoutParams.height = SizeUtils.dp2px(50f);
                    holder.contactLayout.setLayoutParams(layoutParams);

                    TextView view = (TextView) ReflectUtils.reflect(holder.contactItem).field("titleTextView").get();
                    view.setTextSize(16f);
                } else {
                    int i = star.getName().hashCode() % 10;
                    View divider = (View) ReflectUtils.reflect(holder.contactItem).field("dividerView").get();
                    RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                    dividerParams.leftMargin = 0;
                    dividerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    divider.setLayoutParams(dividerParams);
                    ImageView leftImageView = (ImageView) ReflectUtils.reflect(holder.contactItem).field("leftImageView").get();
                    ViewGroup.LayoutParams imageParams = leftImageView.getLayoutParams();
                    imageParams.height = SizeUtils.dp2px(34f);
                    imageParams.width = SizeUtils.dp2px(34f);
                    leftImageView.setLayoutParams(imageParams);
                    Bitmap bitmap = createAvatarBitmap(context, 80, 80, getAvatarColor(i), substring, 18);
                    holder.contactItem.getLeftImageView().setImageBitmap(bitmap);
                    ViewGroup.LayoutParams layoutParams = holder.contactLayout.getLayoutParams();
                    layoutParams.height = SizeUtils.dp2px(60f);
                    holder.contactLayout.setLayoutParams(layoutParams);

                    TextView textView2 = (TextView) ReflectUtils.reflect(holder.contactItem).field("titleTextView").get();
                    textView2.setTextSize(16f);
                }
            } else {
                // 维护员工的图像
                int i = star.getName().hashCode() % 10;
                ImageView leftImageView = (ImageView) ReflectUtils.reflect(holder.contactItem).field("leftImageView").get();
                ViewGroup.LayoutParams imageParams = leftImageView.getLayoutParams();
                imageParams.height = SizeUtils.dp2px(34f);
                imageParams.width = SizeUtils.dp2px(34f);

                leftImageView.setLayoutParams(imageParams);
                Bitmap bitmap = createAvatarBitmap(context, 80, 80, getAvatarColor(i), substring, 18);
                holder.contactItem.getLeftImageView().setImageBitmap(bitmap);
                ViewGroup.LayoutParams layoutParams = holder.contactLayout.getLayoutParams();
                layoutParams.height = SizeUtils.dp2px(50f);
                holder.contactLayout.setLayoutParams(layoutParams);

                TextView textView2 = (TextView) ReflectUtils.reflect(holder.contactItem).field("titleTextView").get();
                textView2.setTextSize(16f);
            }

            // For people with no orgType, the title gets the value after '=' in the first
            // comma-separated dn part that starts with "ou=". For example, "cn=a,ou=Sales,dc=b"
            // gives "Name(Sales)".
            if (TextUtils.isEmpty(star.getOrgType())) {
                // An empty dn is fetched by id and stored on the contact. Once a reply has
                // arrived, later binds take the local branch with no further request.
                if (TextUtils.isEmpty(star.getDn())) {
                    ProviderUtils.getUserInfoProvider().getUserInfo(star.getId())
                        .subscribe((personBean) -> {
                                String dn = personBean.getDn();
                                star.setDn(dn);

                                // The reply can arrive after the row was rebound to someone else,
                                // so the title is set only while the tag still points at this
                                // contact. Here the name comes from the fetched bean.
                                StreamSupport.stream(Arrays.asList(dn.split(",")))
                                    .filter((data) -> data.startsWith("ou="))
                                    .findFirst()
                                    .filter((name) -> holder.itemView.getTag(R.id.itemFragmentContact_item) == star)
                                    .ifPresent((name) -> holder.contactItem.setTitle(personBean.getName() + "(" + name.split("=")[1] + ")"));
                            }
                            , (e) -> Logger2.error("SelectUserActivity", e.toString()));
                } else {
                    // With a stored dn, the same name-plus-unit title is built at once from the
                    // contact's own name.
                    StreamSupport.stream(Arrays.asList(star.getDn().split(",")))
                        .filter((data) -> data.startsWith("ou="))
                        .findFirst()
                        .ifPresent((name) -> holder.contactItem.setTitle(star.getName() + "(" + name.split("=")[1] + ")"));
                }
            }

            // Every row shows an arrow, and it points down only while the node is expanded.
            if (node.isExpand()) {
                holder.contactItem.getRightImageView().setVisibility(View.VISIBLE);
                holder.contactItem.getRightImageView().setImageResource(R.drawable.vector_arrow_down_contact);
            } else {
                holder.contactItem.getRightImageView().setVisibility(View.VISIBLE);
                holder.contactItem.getRightImageView().setImageResource(R.drawable.vector_arrow_right_contact);
            }

            //设置选中与非选中状态的颜色
            if (star.selected) {
                holder.contactItem.setBackgroundColor(ColorUtils.getColor(R.color.light_gray));
            } else {
                holder.contactItem.setBackgroundColor(Color.WHITE);
            }

            // This id check runs last and overrides the flag-based colour whenever a list is
            // given. The binder from initTree always gets one, so membership in selectedContacts
            // decides the background, including for separate node objects that hold the same
            // person.
            if (selectedContacts != null) {
                Optional<SelectableContact> first = StreamSupport.stream(selectedContacts)
                    .filter((selectableContact -> selectableContact.getId().equals(star.getId())))
                    .findFirst();
                if (first.isPresent()) {
                    holder.contactItem.setBackgroundColor(ColorUtils.getColor(R.color.light_gray));
                } else {
                    holder.contactItem.setBackgroundColor(Color.WHITE);
                }

            }
        }

        /**
         * Same layout id that SelectableContact.getLayoutId returns.
         */
        @Override
        public int getLayoutId() {
            return R.layout.contact_item_fragment_contact;
        }

        @Override
        public ViewHolder provideViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }
    }

    /**
     * Person bean plus a selected flag, used both as tree node content and as an entry in the pick
     * list.
     */
    public static class SelectableContact
        extends UserInfoBean.PersonBean
        implements LayoutItemType {
        /**
         * This flag is part of equals and hashCode, so flipping it changes the object's equality;
         * lookups that must survive a toggle compare ids instead.
         */
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Lets a subclass refuse equality, so that a.equals(b) and b.equals(a) agree.
         */
        @Override
        public boolean canEqual(Object o) {
            return o instanceof SelectableContact;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof SelectableContact)) {
                return false;
            }
            SelectableContact other = (SelectableContact) o;
            if (!other.canEqual(this)) {
                return false;
            }
            // The superclass fields must match too; the flag is compared last.
            if (!super.equals(o)) {
                return false;
            }
            return isSelected() == other.isSelected();
        }

        /**
         * Same value as ContactNodeBinder.getLayoutId, so the content and its binder name the same
         * row layout.
         */
        @Override
        public int getLayoutId() {
            return R.layout.contact_item_fragment_contact;
        }

        @Override
        public int hashCode() {
            // Mixes the superclass hash with 79 when selected and 97 when not, in line with
            // equals.
            return super.hashCode() * 59 + (isSelected() ? 79 : 97);
        }

        @Override
        public String toString() {
            // Reports only the flag, not the person's fields.
            return "SelectUserActivity.ContactList(isSelected=" + isSelected() + ")";
        }
    }

    /**
     * Header bar above the tree that shows a department name while scrolling.
     */
    public static final class TopView
        extends ItemView {

        public TopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public TopView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Returning true consumes every touch without passing it to children or to onTouchEvent,
         * so touches that land on the header stop there.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }
    }

    /**
     * Rebuilds the raw list as SelectableContact objects through a Gson round trip, and attaches
     * them under parent unless it already has children. It then collapses parent and refreshes the
     * adapter with allNodes.
     */
    private void onChildrenLoaded(TreeNode parent,
                                  List children) throws Throwable {
        addChildrenToNode(parent, (List<SelectableContact>) GsonUtils.fromJson(GsonUtils.toJson(children), new TypeToken<List<SelectableContact>>() {
        }.getType()));

        treeAdapter.collapseNode(parent);
        treeAdapter.refresh(allNodes);
    }

    /**
     * 请求数据成功后执行的内容
     *
     * @param selectableContacts 请求到的人员列表
     */
    private void onContactsLoaded(List<SelectableContact> selectableContacts) throws Throwable {
        // allContacts is cleared, but allNodes is only appended to, so the new roots follow
        // whatever nodes it already holds.
        allContacts.clear();
        for (SelectableContact selectableContact : selectableContacts) {
            // Names must be non-null; any name containing admin as a case-sensitive substring is
            // left out.
            if (!selectableContact.getName().contains("admin")) {
                // The Gson round trip builds a fresh SelectableContact from each element's fields,
                // whatever class the element has at runtime.
                SelectableContact json = GsonUtils.fromJson(GsonUtils.toJson(selectableContact), SelectableContact.class);
                allContacts.add(json);
            }
        }

        allNodes.addAll(toTreeNodes(allContacts));

        treeAdapter.refresh(allNodes);
    }

    /**
     * 往节点下添加一个子节点的树上
     *
     * @param parent   父节点
     * @param children 子节点列表
     */
    public final void addChildrenToNode(TreeNode parent, List<SelectableContact> children) {
        // Children are added only to a node that has none, so a second reply for the same
        // department, such as after a double click, is dropped instead of duplicating rows.
        List childList = parent.getChildList();
        if (childList == null || childList.isEmpty()) {
            List<TreeNode> treeNodes = toTreeNodes(children);
            StreamSupport.stream(treeNodes)
                .forEach(parent::addChild);
        }
    }

    /**
     * Wraps each contact in a new TreeNode; an empty input gives an empty list.
     */
    public final List<TreeNode> toTreeNodes(List<SelectableContact> children) {
        return StreamSupport.stream(children)
            .map(TreeNode::new)
            .collect(Collectors.toList());
    }

    /**
     * Reads the adapter's private displayNodes field, which this activity treats as the visible
     * rows in adapter order, so list indexes are adapter positions. getDeclaredField looks only at
     * the exact runtime class, and any failure is logged and returns null.
     */
    public final List<TreeNode> getDisplayNodesFromAdapter(Object object) {
        try {
            Field displayNodes = object.getClass().getDeclaredField("displayNodes");
            displayNodes.setAccessible(true);
            return (List<TreeNode>) displayNodes.get(object);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
            Logger2.error("SelectUserActivity", e.toString());
            return null;
        }
    }

    /**
     * Called once from onCreate. Each searchResults emission replaces the search pool through
     * updateSearchSource, and errors are only logged.
     */
    public final void observeSearchSource() {
        viewModel.searchResults()
            .subscribe((list) -> updateSearchSource(list),
                (e) -> Logger2.error("SelectUserActivity", e.toString()));
    }
}
