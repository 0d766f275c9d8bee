/*
 * Shows the organisation contact book as an expandable tree and opens a chat when a person is
 * tapped. onViewCreated must run in order: initViews finds the views, initRecyclerView builds the
 * empty tree and its adapter, then initData starts the root request. Root items come from the
 * shared view model, entries whose name contains "admin" are dropped, and each Department node
 * loads its children at most once, either right after the roots arrive or when tapped.
 * ContactNodeBinder draws every row, sizing it by node kind and painting a coloured square avatar
 * with the name's first two characters; a scroll listener reads the adapter's visible rows to set
 * the title of an overlay bar.
 */
package com.quanelor.ccs_home.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.eltarex.itemview.ItemView;

import com.blankj.utilcode.util.ReflectUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.bean.ContactListBean;
import com.quanelor.ccs_home.ui.activity.ContactSeekActivity;
import com.quanelor.ccs_home.vm.HomeMainViewModel;
import com.quanelor.cmc.bean.UserInfoBean;
import com.quanelor.cs.base.base.BaseFragment;
import com.quanelor.cs.base.utils.ProviderUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import tellh.com.recyclertreeview_lib.LayoutItemType;
import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

import unnamed.Logger2;
import java8.util.stream.StreamSupport;
import com.blankj.utilcode.util.GsonUtils;
import java8.util.stream.Collectors;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.BarUtils;

/**
 * 联系人 - 通讯录
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener {
  // 搜索联系人
  public ImageView seekButton;
  public RecyclerView recyclerView;

  /**
   * Every change to the tree is followed by refresh(treeNodes), which rebuilds the adapter's rows
   * from the root list.
   */
  public ContactTreeAdapter treeAdapter;
  /**
   * Root-level nodes; the list starts empty because contactList is empty when it is built, and
   * loadContacts appends the roots to it.
   */
  public List<TreeNode> treeNodes;
  /**
   * Converted root items from the latest response; loadContacts clears it before refilling.
   */
  public List<ContactItem> contactList;

  public RelativeLayout toolbar;

  public HomeMainViewModel viewModel;
  /**
   * Overlay bar above the list that takes all touches; the scroll listener hides it and sets its
   * title.
   */
  public TopView topView;

  /**
   * Tag passed to Logger2 for request and reflection failures.
   */
  public String tag = "ContactOrgFragment";

  @Override
  public void onClick(View view) {
    // Only the search button is registered with this listener, so other ids fall through.
    if (view.getId() == R.id.fragmentContact_seek) {
      startActivity(new Intent(getContext(), ContactSeekActivity.class));
    }
  }

  @Override
  @Nullable
  public View onCreateView(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.contact_fragment_contact_org, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // Scoped to the activity, so this fragment gets the same view model instance as anything else
    // fetching it from that activity.
    viewModel = new ViewModelProvider(requireActivity()).get(HomeMainViewModel.class);
    // initRecyclerView needs recyclerView from initViews, and loadContacts in initData needs
    // treeNodes and treeAdapter from initRecyclerView.
    initViews();
    initRecyclerView();
    initData();
  }

  /**
   * Wraps each item in its own TreeNode, keeping order; an empty list gives an empty list.
   */
  public final List<TreeNode> buildTree(List<ContactItem> dataList) {
    return StreamSupport.stream(dataList).map(TreeNode::new).collect(Collectors.toList());
  }

  /**
   * Children are attached only while the node has none, so a second response for a department
   * already holding three children is ignored instead of doubling them.
   */
  public final void attachChildren(final TreeNode<?> root, List<ContactItem> children) {
    List childList = root.getChildList();
    if (childList == null || childList.isEmpty()) {
      StreamSupport.stream(buildTree(children)).forEach(root::addChild);
    }
  }

  public final void initRecyclerView() {
    contactList = new ArrayList<>();
    treeNodes = buildTree(contactList);

    // A single binder is passed; it and ContactItem report the same layout id, which is how the
    // adapter pairs nodes with it.
    treeAdapter =
      new ContactTreeAdapter(treeNodes, Lists.newArrayList(new ContactNodeBinder(getContext())));
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

    recyclerView.setLayoutManager(layoutManager);

    recyclerView.setAdapter(treeAdapter);
    treeAdapter.setOnTreeNodeListener(
      new TreeViewAdapter.OnTreeNodeListener() {
        @Override
        public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder viewHolder) {
          // The cast holds because ContactNodeBinder is the only binder given to the adapter.
          final ContactNodeBinder.ViewHolder holder =
            (ContactNodeBinder.ViewHolder) viewHolder;
          final ContactItem value = (ContactItem) treeNode.getContent();
          // 点击跳转聊天
          if (!value.getOrgType().equals("Department")) {
            ProviderUtils.getImStartChattingProvider().startFriendChatting((value.getId()));
          } else {
            // Children are fetched only for a department with none yet, so tapping a loaded
            // department just toggles it.
            if (treeNode.getChildList() == null || treeNode.getChildList().isEmpty()) {
              final String people = value.getId();
              viewModel
                .getPersonTree(people)
                .subscribe(items -> loadChildren(treeNode, items), this::reportError);
            }
            // Returning false lets the adapter do its own expand or collapse after this call, so
            // isExpand is still the old state: a collapsed node gets the down arrow because it is
            // about to open.
            if (!treeNode.isExpand()) {
              holder.item.getRightImageView().setImageResource(R.drawable.vector_arrow_down_contact);
            } else {
              holder.item.getRightImageView().setImageResource(R.drawable.vector_arrow_right_contact);
            }
          }
          return false;
        }

        private void loadChildren(TreeNode treeNode, List<?> items) throws Throwable {
          // Serialising to JSON and back turns the untyped items into ContactItem objects with the
          // same fields.
          List<ContactItem> model =
            GsonUtils.fromJson(GsonUtils.toJson(items), new TypeToken<List<ContactItem>>() {
            }.getType());
          attachChildren(treeNode, model);
          // The node is collapsed and the whole root list refreshed so the rows shown include the
          // newly attached children.
          treeAdapter.collapseNode(treeNode);
          treeAdapter.refresh(treeNodes);
        }

        private void reportError(Throwable throwable) throws Throwable {
          // Only the message is logged; the tapped node keeps no children and a later tap fetches
          // again.
          Logger2.error(tag, throwable.getMessage());
        }

        @Override
        public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
        }
      });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // An offset of 0 means the list is scrolled to its very top, where the overlay bar is
        // hidden.
        int vOffset = recyclerView.computeVerticalScrollOffset();
        if (vOffset == 0) {
          topView.setVisibility(View.GONE);
        } else {
          // The first visible adapter position indexes the flattened list of rows the adapter
          // currently shows.
          int fop = layoutManager.findFirstVisibleItemPosition();
          try {
            // getDeclaredField only sees fields declared on the exact class, so the lookup goes to
            // the superclass, TreeViewAdapter, where displayNodes lives.
            Field fop2 =
              treeAdapter.getClass().getSuperclass().getDeclaredField("displayNodes");
            fop2.setAccessible(true);
            List<TreeNode<?>> nodes = (List<TreeNode<?>>) fop2.get(treeAdapter);
            TreeNode<?> topNode = nodes.get(fop);
            if (topNode != null) {
              TreeNode<?> parentNoe = topNode.getParent();
              // The title comes from the top row itself when it is an expanded node, otherwise
              // from its parent when that is expanded, meaning the department whose children are
              // at the top.
              if (topNode.isExpand() || (parentNoe != null && parentNoe.isExpand())) {
                ContactItem ci = topNode.isExpand() ? (ContactItem) topNode.getContent()
                  : (ContactItem) parentNoe.getContent();
                topView.setVisibility(View.GONE);
                topView.setTitle(ci.getName());
              } else {
                topView.setVisibility(View.GONE);
              }
            } else {
              Logger2.warn(tag, "获取失败");
            }
          } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
            Logger2.error(tag, e.toString());
          }
        }
      }
    });
  }

  @SuppressLint({ "CheckResult", "NotifyDataSetChanged" })
  public void loadContacts() {
    viewModel
      .getRootPersonTree()
      .subscribe(items -> {
        // contactList is rebuilt from scratch for each response, while the nodes built from it are
        // appended to treeNodes.
        contactList.clear();
        for (ContactListBean contactListBean : items) {
          // contains is case-sensitive: "sysadmin" is dropped while "Admin" is kept.
          if (!contactListBean.getName().contains("admin")){
            ContactItem contactItem =
              GsonUtils.fromJson(GsonUtils.toJson(contactListBean), ContactItem.class);
            contactList.add(contactItem);
          }
        }

        treeNodes.addAll(buildTree(contactList));
        // Each root Department without children gets its own child request, so the first level
        // under every department is loaded without a tap.
        for (int i = 0; i < treeNodes.size(); i++) {
          Log.e("ContactFragment", "treeNode---"+((ContactItem)treeNodes.get(i).getContent()).getOrgType() );
          if (((ContactItem)treeNodes.get(i).getContent()).getOrgType().equals("Department")){
            if (treeNodes.get(i).getChildList() == null || treeNodes.get(i).getChildList().isEmpty()){
              String people = ((ContactItem)treeNodes.get(i).getContent()).getId();
              // The lambda needs an effectively final copy of the loop index to find the node when
              // its response arrives.
              int finalI = i;
              viewModel
                      .getPersonTree(people)
                      .subscribe(contactListBeans -> {
                        attachChildren(treeNodes.get(finalI), GsonUtils.fromJson(GsonUtils.toJson(contactListBeans), new TypeToken<List<ContactItem>>() {
                        }.getType()));
                        // Same collapse-then-refresh step as a tap-triggered load, so children
                        // loaded up front appear the same way.
                        treeAdapter.collapseNode(treeNodes.get(finalI));
                        treeAdapter.refresh(treeNodes);
                      }, this::onLoadFailed);
            }
          }
        }
        // Shows the root rows at once; child responses refresh the tree again as each one arrives.
        treeAdapter.refresh(treeNodes);
      }, this::onLoadFailed);
  }

  /**
   * Failures are logged only; the tree keeps whatever it already had.
   */
  private void onLoadFailed(Throwable throwable) throws Throwable {
    Logger2.error(tag, throwable.getMessage());
  }

  public final void initData() {
    // seekButton is set by initViews, which must already have run.
    seekButton.setOnClickListener(this);
    loadContacts();
  }

  public void initViews() {
    AppBarLayout appBarLayout = requireView().findViewById(R.id.fragmentContact_bar);
    TextView toolbarTitle = requireView().findViewById(R.id.fragmentContact_barTitle);
    recyclerView = requireView().findViewById(R.id.fragmentContactOrg_recyclerView);
    seekButton = requireView().findViewById(R.id.fragmentContact_seek);
    toolbar = requireView().findViewById(R.id.contact_fragment_contact_org_toolbar);
    topView = requireView().findViewById(R.id.contact_fragment_contact_org_top);

    final AppBarLayout.LayoutParams layoutParams =
      (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
    // Adds the status bar height to the toolbar's existing top margin so the toolbar sits below
    // the status bar.
    layoutParams.topMargin += BarUtils.getStatusBarHeight();
      toolbar.setLayoutParams(layoutParams);
  }

  /**
   * dispatchTouchEvent returns true without calling super, so every touch on this bar is consumed
   * here and reaches neither its children nor the views underneath.
   */
  public static final class TopView extends ItemView {
    public TopView(final Context context, @Nullable final AttributeSet attrs) {
      super(context, attrs);
    }

    public TopView(final Context context, @Nullable final AttributeSet attrs,
      final int defStyleAttr) {
      super(context, attrs, defStyleAttr);
    }

    // 拦截所有触摸事件
    @Override public boolean dispatchTouchEvent(final MotionEvent ev) {
      return true;
    }

    @Override public boolean onTouchEvent(final MotionEvent event) {
      return false;
    }
  }

  /**
   * 通讯录联系人
   */
  @Data public static class ContactItem extends UserInfoBean.PersonBean
    implements LayoutItemType {

    /**
     * Returns the same layout as ContactNodeBinder.getLayoutId, which ties these items to that
     * binder.
     */
    @Override public int getLayoutId() {
      return R.layout.contact_item_fragment_contact;
    }

    @Override public String toString() {
      return "ContactFragment.ContactList()";
    }
  }

  /**
   * Adds nothing to TreeViewAdapter; its superclass holds the displayNodes field the scroll
   * listener reads.
   */
  public static class ContactTreeAdapter extends TreeViewAdapter {
    public ContactTreeAdapter(final List<TreeNode> treeNodes,
      final List<? extends TreeViewBinder> viewBinders) {
      super(treeNodes, viewBinders);
    }
  }

  public static class ContactNodeBinder extends TreeViewBinder<ContactNodeBinder.ViewHolder> {
    public Context context;

    public ContactNodeBinder(final Context context) {
      this.context = context;
    }

    @Override public void bindView(final ContactNodeBinder.ViewHolder holder, final int position,
      final TreeNode treeNode) {
      // Three row styles: a person gets a 28dp avatar and 40dp row, a nested department a 30dp
      // avatar, 40 becoming 50dp, with a full-width divider, and a root department a 34dp avatar
      // and 60dp row.
      final ContactItem node = (ContactItem) treeNode.getContent();
      holder.item.setTitle(node.getName());
      // Avatar text is the first one or two characters of the name: "Alice" gives "Al", "Li" stays
      // "Li" and an empty name gives "".
      String text = node.getName().isEmpty() ? "" : node.getName().substring(0, Math.min(2, node.getName().length()));
      int bgColor = 0;
      if (!node.getOrgType().equals("Department")) {
        // hashCode % 10 lies in -9..9; pickColor takes the absolute value, so a hash of -23 gives
        // -3 and then colour index 3.
        bgColor = node.getName().hashCode() % 10;
        // The ItemView's image and title views are reached through their private fields by
        // reflection to change their size.
        ImageView imageView =
          (ImageView) ReflectUtils.reflect(holder.item).field("leftImageView").get();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = SizeUtils.dp2px(28);
        layoutParams.width = SizeUtils.dp2px(28);
        imageView.setLayoutParams(layoutParams);

        // The avatar is drawn as an 80×80 pixel bitmap and scaled by the ImageView to the dp size
        // set above.
        holder.item.getLeftImageView()
          .setImageBitmap(
            createAvatar(context, 80, 80, pickColor(bgColor), text, SizeUtils.sp2px(18)));

        ViewGroup.LayoutParams layoutParams2 = holder.contentLayout.getLayoutParams();
        layoutParams2.height = SizeUtils.dp2px(40);
        holder.contentLayout.setLayoutParams(layoutParams2);

        TextView textView =
          (TextView) ReflectUtils.reflect(holder.item).field("titleTextView").get();
        textView.setTextSize(16);
      } else {
        // Here the node is known to be a Department, so this branch is taken for non-root
        // departments and the else branch for root ones.
        if (!treeNode.isRoot() && node.getOrgType().equals("Department")) {
          bgColor = node.getName().hashCode() % 10;
          View dividerView =
            (View) ReflectUtils.reflect(holder.item).field("dividerView").get();
          RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
          layoutParams.leftMargin = 0;
          layoutParams.width =
            ViewGroup.LayoutParams.MATCH_PARENT;
          dividerView.setLayoutParams(layoutParams);

          ImageView imageView =
            (ImageView) ReflectUtils.reflect(holder.item).field("leftImageView").get();
          ViewGroup.LayoutParams layoutParams2 = imageView.getLayoutParams();
          layoutParams2.height = SizeUtils.dp2px(30);
          layoutParams2.width = SizeUtils.dp2px(30);
          imageView.setLayoutParams(layoutParams2);

          holder.item.getLeftImageView()
            .setImageBitmap(
              createAvatar(context, 80, 80, pickColor(bgColor), text, SizeUtils.sp2px(18)));

          ViewGroup.LayoutParams layoutParams3 = holder.contentLayout.getLayoutParams();
          layoutParams3.height = SizeUtils.dp2px(50);
          holder.contentLayout.setLayoutParams(layoutParams3);

          TextView textView =
            (TextView) ReflectUtils.reflect(holder.item).field("titleTextView").get();
          textView.setTextSize(16);
        } else {
          bgColor = node.getName().hashCode() % 10;
          View dividerView =
            (View) ReflectUtils.reflect(holder.item).field("dividerView").get();
          RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
          layoutParams.leftMargin = 0;
          layoutParams.width =
            ViewGroup.LayoutParams.MATCH_PARENT;
          dividerView.setLayoutParams(layoutParams);

          ImageView imageView =
            (ImageView) ReflectUtils.reflect(holder.item).field("leftImageView").get();
          ViewGroup.LayoutParams layoutParams2 = imageView.getLayoutParams();
          layoutParams2.height = SizeUtils.dp2px(34);
          layoutParams2.width = SizeUtils.dp2px(34);
          imageView.setLayoutParams(layoutParams2);

          holder.item.getLeftImageView()
            .setImageBitmap(
              createAvatar(context, 80, 80, pickColor(bgColor), text, SizeUtils.sp2px(18)));

          ViewGroup.LayoutParams layoutParams3 = holder.contentLayout.getLayoutParams();
          layoutParams3.height = SizeUtils.dp2px(60);
          holder.contentLayout.setLayoutParams(layoutParams3);

          TextView textView =
            (TextView) ReflectUtils.reflect(holder.item).field("titleTextView").get();
          textView.setTextSize(16);
        }
      }
      // The arrow is reset on every bind so a recycled row shows the state of the node it now
      // holds.
      if (treeNode.isExpand()) {
        holder.item.getRightImageView().setImageResource(R.drawable.vector_arrow_down_contact);
      } else {
        holder.item.getRightImageView().setImageResource(R.drawable.vector_arrow_right_contact);
      }
    }

    @Override public ContactNodeBinder.ViewHolder provideViewHolder(final View itemView) {
      return new ContactNodeBinder.ViewHolder(itemView);
    }

    @Override public int getLayoutId() {
      return R.layout.contact_item_fragment_contact;
    }

    /**
     * Holds the ItemView that shows the row and the layout whose height bindView sets.
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {
      public LinearLayout contentLayout;

      public ItemView item;

      public ViewHolder(final View rootView) {
        super(rootView);
        item = rootView.findViewById(R.id.itemFragmentContact_item);
        contentLayout = rootView.findViewById(R.id.itemFragmentContact_ll);
      }
    }
  }

  /**
   * Multiplies by the scaled density and adds 0.5 so the cast rounds: 10 at a scale of 2.75 gives
   * 27.5 + 0.5, which is 28.
   */
  public static int dp2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * Passes its arguments through to drawAvatar unchanged.
   */
  public static Bitmap createAvatar(final Context context, final int width, final int height,
    @ColorInt final int color, final String substitute, int textSize) {
    @ColorInt int bgColor = color; //背景颜色
    String text = substitute; //替代字
    int textSizeInPX = textSize; //字体大小

    return drawAvatar(context, width, height, bgColor, text, textSizeInPX);
  }

  public static Bitmap drawAvatar(Context context, int width, int height, int bgColor,
    String text, int textSize) {
    Paint bgPaint = new Paint(); //创建画笔
    bgPaint.setAntiAlias(true);
    bgPaint.setFilterBitmap(true);
    bgPaint.setColor(bgColor);//笔刷的颜色
    bgPaint.setStyle(Paint.Style.FILL);

    Paint textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setFilterBitmap(true);
    textPaint.setColor(Color.WHITE);//笔刷的颜色
    textPaint.setTextAlign(Paint.Align.CENTER);//以下垂直居中设置
    textPaint.setTextSize(textSize);
    textPaint.setMaskFilter(null);
    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    // This offset moves the baseline from the vertical centre so the text's top-to-bottom extent
    // is centred; adding textX then centres it in the bitmap only when width equals height, as in
    // every call here (80×80).
    float textY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

    // Integer division happens before the float conversion, so a width of 81 gives 40.
    float textX = width / 2;

    //参数1：要生成的宽度
    //参数2：要生成的高度
    //参数3：要生成的Bitmap的配置类型
    Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    //使用参数dstBitmap创建画布
    //用画布就可以在bitmap空白图片上画画
    Canvas canvas = new Canvas(dstBitmap);
    float round = 5f;
    // The fill is inset by 2.5 px on each side, leaving a thin transparent border round a square
    // with 5 px corner radius.
    canvas.drawRoundRect(2.5f, 2.5f, width - 2.5f, height - 2.5f, round, round, bgPaint);
    canvas.drawText(text, textX, textY + textX, textPaint);
    //暂存画布，类似于Activity的入栈出栈，不过这里是实现画布绘画的栈结构
    canvas.save();
    canvas.restore();

    return dstBitmap;
  }

  /**
   * Ten colours, matching the modulo 10 applied to name hashes in bindView.
   */
  private static final int[] PREDEFINED_COLORS =
    new int[] {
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

  /**
   * Takes the absolute value, then the index modulo the 10 colours: 7 gives index 7 and -4 gives
   * index 4.
   */
  public static @ColorInt int pickColor(int hash) {
    return PREDEFINED_COLORS[Math.abs(hash) % PREDEFINED_COLORS.length];
  }
}
