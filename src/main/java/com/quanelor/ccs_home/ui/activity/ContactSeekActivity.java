/*
 * Shows a searchable contact list. People loaded through the view model are copied into a full
 * list and a displayed list, and the displayed list feeds the adapter, the letter index bar and
 * the sticky section headers. Typing, the keyboard search action and the search button all call
 * search. It filters the full list by name into the displayed list and refreshes all three views.
 * Tapping a row opens a chat using that person's id.
 */
package com.quanelor.ccs_home.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.adapter.ContactListSeekAdapter;
import com.quanelor.ccs_home.bean.PersonInfoBean;
import com.quanelor.ccs_home.ui.view.IndexBar.suspension.SuspensionDecoration;
import com.quanelor.ccs_home.ui.view.IndexBar.widget.IndexBar;
import com.quanelor.ccs_home.ui.view.SeekEditText;
import com.quanelor.ccs_home.vm.ContactSeekViewModel;
import com.quanelor.cp.home.ui.activity.base.BaseToolBarActivity;
import com.quanelor.cs.base.utils.ProviderUtils;

import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.listener.OnItemClickListener;


/**
 * @Description：通讯录检索页面
 */
public class ContactSeekActivity extends BaseToolBarActivity implements
    SeekEditText.OnSeekButtonClickListener, TextView.OnEditorActionListener,
    TextWatcher, OnItemClickListener {

    public IndexBar indexBar;
    public SeekEditText seekEditText;
    public TextView barHint;
    public RecyclerView recyclerView;

    public LinearLayoutManager layoutManager;
    /**
     * Complete result of the last load; filterList always starts from it, so narrowing a query
     * never drops people that a wider query would show.
     */
    public ArrayList<PersonInfoBean> allBeans = new ArrayList<>();
    /**
     * The list actually shown, and the same object handed to the adapter, decoration and index bar
     * in onCreate, so it is cleared and refilled rather than reassigned.
     */
    public ArrayList<PersonInfoBean> displayedBeans;
    public ContactListSeekAdapter adapter;
    public SuspensionDecoration suspensionDecoration;

    public ContactSeekViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(ContactSeekViewModel.class);

        setContentView(R.layout.activity_contact_seek);
        // Views must be looked up before the setup below uses recyclerView, indexBar, barHint and
        // seekEditText.
        initView();

        displayedBeans = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactListSeekAdapter(R.layout.contact_item_contact, displayedBeans);
        recyclerView.setAdapter(adapter);
        suspensionDecoration = new SuspensionDecoration(this, displayedBeans);
        recyclerView.addItemDecoration(suspensionDecoration);
        indexBar.setHintView(barHint);
        indexBar.setNeedRealIndex(true);
        indexBar.setSourceData(displayedBeans);   //设置数据源
        indexBar.setLayoutManager(layoutManager);    //设置布局管理器

        indexBar.invalidate();              //刷新索引条

        adapter.setOnItemClickListener(this);

        seekEditText.setOnSeekButtonClickListener(this);
        seekEditText.setOnEditorActionListener(this);
        seekEditText.addTextChangedListener(this);

        // Subscribed last, once the adapter, decoration and index bar exist, because updateList
        // refreshes all of them.
        observeList();

    }

    public final void initView() {
        seekEditText = findViewById(R.id.contactSeek_seekEditText);
        recyclerView = findViewById(R.id.contactSeek_recyclerView);
        indexBar = findViewById(R.id.contactSeek_indexBar);
        barHint = findViewById(R.id.contactSeek_barHint);
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; returning false for other actions leaves
        // the editor's default behaviour in place. The keyboard is hidden with the focused view's
        // window token before filtering.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager inputMethodManager = (InputMethodManager) seekEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            search(seekEditText.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filters after every edit, so results follow the text as it is typed, and clearing the
        // field restores the full list.
        search(seekEditText.getText().toString());
    }

    @Override
    public void onSeekButtonClick(String text) {
        search(text);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void search(String text) {
        // The query is captured in the lambda and filtering runs when the loading LiveData
        // delivers. A newly added active observer gets the current value at once, so the filter
        // runs immediately if a value is already held; the flag itself is ignored by filterList.
        viewModel.getLoading().observe(this, isLoading -> filterList(text, isLoading));
    }

    @Override
    public String getHint() {
        return "  ";
    }

    /**
     * 订阅列表数据
     */
    @SuppressLint({"CheckResult", "NotifyDataSetChanged"})
    public void observeList() {
        viewModel.loadPeople().observe(this, this::updateList);
    }

    /**
     * Replaces both lists with the loaded data, then pushes the same displayed list to the index
     * bar and decoration so letters and headers match the rows.
     */
    private void updateList(List list) {
        displayedBeans.clear();
        allBeans.clear();
        displayedBeans.addAll(list);
        allBeans.addAll(list);

        adapter.notifyDataSetChanged();

        indexBar.setSourceData(displayedBeans);
        indexBar.invalidate();

        suspensionDecoration.setData(displayedBeans);
        viewModel.showLoading();

    }

    private void filterList(String constraint, Boolean isLoading) {
        // A null or empty query shows everyone.
        if (TextUtils.isEmpty(constraint)) {
            displayedBeans.clear();
            displayedBeans.addAll(allBeans);
        } else {
            List<PersonInfoBean> filteredList = new ArrayList<>();
            for (PersonInfoBean bean : allBeans) {
                // Case-sensitive substring match: for example the query "an" matches "Zhang", but
                // "AN" does not.
                if (bean.getName().contains(constraint)) {
                    filteredList.add(bean);
                }
            }
            displayedBeans.clear();
            displayedBeans.addAll(filteredList);
        }

        adapter.notifyDataSetChanged();

        indexBar.setSourceData(displayedBeans);
        indexBar.invalidate();

        suspensionDecoration.setData(displayedBeans);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the displayed list the adapter shows, so tapping a filtered result
        // opens the right person.
        ProviderUtils.getImStartChattingProvider().startFriendChatting(displayedBeans.get(position).getId());
    }
}
