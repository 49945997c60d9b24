/*
 * A composite search bar inflated from a layout, holding an edit field, a back button, a
 * scrollable history list and a clear-history label. Each constructor reads the styled attributes
 * first, then inflates and wires listeners, because initViews applies the size, colour, hint and
 * block values just read. Typing reloads history from SettingsStore and filters it by substring
 * into the list. Enter notifies the search listener, saves the trimmed query and hides the history
 * panel. historyList backs the adapter, so it is refilled in place and then notified.
 */
package com.dorvadex.news.main.search.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.model.SearchHistorysModel;
import com.dorvadex.news.util.click.DensityUtil;
import com.dorvadex.news.util.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框封装
 */
public class SearchView extends LinearLayout {

    /**
     * The cap on stored queries. A new query added to a full history drops the oldest entry at
     * index 0.
     */
    public static final int MAX_HISTORY_SIZE = 5;
    private EditText searchEditText;
    private TextView clearView;
    private ScrollView historyScrollView;
    private SearchListView resultListView;
    /**
     * This is the adapter's own backing list, so it is cleared and refilled, never replaced.
     */
    private List<String> historyList = new ArrayList<>();
    private BaseAdapter resultAdapter;
    private Context context;
    private OnSearchListener searchListener;
    private OnBackClickListener backListener;
    private TextView backView;
    /**
     * Held in pixels and applied to the whole text size, not only the hint.
     */
    private Float hintTextSize;
    private int textColor;
    private String hintText;
    private int blockHeight;
    private int blockColor;
    private LinearLayout searchBlock;

    public SearchView(Context context) {
        super(context);
        this.context = context;
        // The attributes must be read before initListeners, because the views it inflates are
        // styled from these fields.
        readAttributes(context, null);
        initListeners();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initListeners();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
        initListeners();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, every lookup below falls back to
        // its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Search_View);
        // In pixels, as the attribute is read; the default is 14sp.
        hintTextSize = typedArray.getDimension(R.styleable.Search_View_search_text_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        textColor = typedArray.getColor(R.styleable.Search_View_search_text_color, context.getResources().getColor(R.color.verify_color));
        hintText = typedArray.getString(R.styleable.Search_View_search_text_hint);
        // The attribute is read with getInteger, so it is taken as a raw pixel count; the default
        // converts 30dp to pixels.
        blockHeight = typedArray.getInteger(R.styleable.Search_View_search_block_height, DensityUtil.dp2px(context, 30f));
        blockColor = typedArray.getColor(R.styleable.Search_View_search_block_color, context.getResources().getColor(R.color.white));
        typedArray.recycle();
    }

    private void initListeners() {
        // The views must exist before any listener is attached to them.
        initViews();
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
                // Stored history is now empty, so reloading with an empty filter clears the
                // visible rows.
                updateResults("");
            }
        });
        searchEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one Enter press, which produces a down and an up
                // event, search only once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (searchListener != null) {
                        searchListener.onSearch(searchEditText.getText().toString());
                    }
                    //将光标置末位
                    searchEditText.setSelection(searchEditText.getText().toString().length());
                    // The listener gets the untrimmed text, while history stores it trimmed.
                    saveHistory(searchEditText.getText().toString().trim());
                    historyScrollView.setVisibility(View.GONE);
                }
                // Returning false lets the edit field handle the key as well.
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = searchEditText.getText().toString();
                if (TextUtils.isEmpty(content) && searchListener != null) {
                    searchListener.onClear();
                }
                // Any edit, including clearing the field, reopens the history panel that Enter
                // hid.
                historyScrollView.setVisibility(View.VISIBLE);
                updateResults(content);
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is read from the row's view rather than looked up by position.
                TextView searchItem = view.findViewById(R.id.search_list_item_tv);
                String search = searchItem.getText().toString();
                // This fires afterTextChanged, which re-filters the list to the entries containing
                // the chosen text.
                searchEditText.setText(search);
                //将光标置末位
                searchEditText.setSelection(search.length());
                ((BaseActivity) context).showKeyboard(SearchView.this);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackClick();
                }
            }
        });
    }

    private void initViews() {
        // Passing this as root attaches the layout's children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        historyScrollView = findViewById(R.id.search_histroy_sv);
        // History stays hidden until the first edit.
        historyScrollView.setVisibility(GONE);
        searchEditText = findViewById(R.id.et_search);
        // The size is already in pixels, so using PX avoids scaling it a second time.
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        searchEditText.setTextColor(textColor);
        searchEditText.setHint(hintText);
        searchBlock = findViewById(R.id.search_block);
        // The cast holds only while search_block sits inside a LinearLayout in the layout.
        LinearLayout.LayoutParams params = (LayoutParams) searchBlock.getLayoutParams();
        params.height = blockHeight;
        searchBlock.setBackgroundColor(blockColor);
        searchBlock.setLayoutParams(params);
        resultListView = findViewById(R.id.listView);
        clearView = findViewById(R.id.tv_clear);
        // The label stays hidden until updateResults finds entries.
        clearView.setVisibility(INVISIBLE);
        backView = findViewById(R.id.search_back);
        resultAdapter = new ArrayAdapter<>(context, R.layout.search_list_item_layout, historyList);
        resultListView.setAdapter(resultAdapter);
    }

    /**
     * 更新搜索历史
     */
    private void updateResults(String content) {
        if (content == null) return;
        historyList.clear();
        // Stored history is reloaded on each call. For example, stored [news, weather, newsletter]
        // with content "news" gives [news, newsletter], and empty content gives all three; the
        // match is case-sensitive.
        List<String> list = SettingsStore.getSearchHistory().getList();
        if (list != null) {
            if (TextUtils.isEmpty(content)) {
                historyList.addAll(list);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).contains(content)) {
                        historyList.add(list.get(i));
                    }
                }
            }
        }
        resultAdapter.notifyDataSetChanged();
        // The clear label is shown only when the filtered list has rows.
        if (historyList.size() != 0) {
            clearView.setVisibility(VISIBLE);
        } else {
            clearView.setVisibility(INVISIBLE);
        }

    }

    /**
     * 清空搜索历史
     */
    private void clearHistory() {
        // This replaces stored history with a new model; both readers of the list handle a null
        // list.
        SettingsStore.saveSearchHistory(new SearchHistorysModel());
        clearView.setVisibility(INVISIBLE);
    }

    /**
     * This is an exact, case-sensitive match against stored history.
     */
    private boolean isInHistory(String content) {
        if (content == null) return false;
        List<String> list = SettingsStore.getSearchHistory().getList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(content)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保存搜索
     */
    private void saveHistory(String search) {
        // A query that is blank after trimming is not saved.
        if (TextUtils.isEmpty(search)) return;
        List<String> list = SettingsStore.getSearchHistory().getList();
        if (list == null) {
            list = new ArrayList<>();
        }
        // A repeated query moves to the end without growing the list. For example, [a,b,c] with b
        // becomes [a,c,b], and a full [a,b,c,d,e] with f becomes [b,c,d,e,f].
        if (isInHistory(search)) {
            // remove(Object) drops the first equal entry.
            list.remove(search);
            list.add(search);
        } else {
            if (list.size() < MAX_HISTORY_SIZE) {
                list.add(search);
            } else {
                list.remove(0);
                list.add(search);
            }
        }
        // The updated list is written back as a new model.
        SearchHistorysModel searchHistoryModel = new SearchHistorysModel();
        searchHistoryModel.setList(list);
        SettingsStore.saveSearchHistory(searchHistoryModel);
    }

    /**
     * The listener may stay null; every call to it checks for null first.
     */
    public void setOnClickSearch(OnSearchListener onClickSearch) {
        this.searchListener = onClickSearch;
    }

    public void setOnClickBack(OnBackClickListener onClickBack) {
        this.backListener = onClickBack;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }
}
