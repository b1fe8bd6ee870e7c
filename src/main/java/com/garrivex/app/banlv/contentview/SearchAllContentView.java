/*
 * Runs the search screen of its host activity: it sets the layout, then wires the search box, the
 * saved-history tags, four category tabs and a four-page pager. A search key press is debounced,
 * then de-duplicated into a JSON history list kept in shared preferences, newest first, at most
 * ten entries. The same text is mirrored into tagArrayList for the tag layout and then passed to
 * the activity through refreshCampaignListViewByKey. The activity later hands results to setData,
 * which swaps the history view for the results views and picks the first non-empty category tab.
 * Clearing the text brings the history view back.
 */
package com.garrivex.app.banlv.contentview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SearchAllActivity;
import com.garrivex.app.banlv.adapter.ContentPagerAdapter;
import com.garrivex.app.banlv.bean.AllsearchData;
import com.garrivex.app.banlv.bean.jsjson.TicketHtml;
import com.garrivex.app.banlv.fragment.AllSearchFragment;
import com.garrivex.app.banlv.ui.UnScrollViewPager;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SearchAllContentView extends BaseContentView {
    /**
     * Minimum gap in milliseconds between two accepted search-key presses; a press closer than
     * this to the last accepted one is ignored.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private final WeakReference<SearchAllActivity> mWeakReference;
    /**
     * Read once from the weak reference in the constructor and used directly for every later
     * activity call.
     */
    private final SearchAllActivity mActivity;


    private View mCancelTv;


    private TextView locTv;


    private View mHistoryView;
    private View mDeleteView;
    private TagFlowLayout mHistoryGroupView;

    private TextView mCampaignTv;
    private TextView mHotelTv;
    private TextView mTicketTv;
    private TextView mSaleTv;
    private View mTypeView;

    private View mCampaignLine;
    private View mHotelLine;
    private View mTicketLine;
    private View mSaleLine;

    private AllsearchData mAllSearchData;


    private ArrayList<Fragment> fragments;
    private ContentPagerAdapter mPagerAdapter;
    private UnScrollViewPager mVp;

    private View mEmtryView;
    private TagAdapter<String> tagAdapter;
    private ArrayList<String> tagArrayList;

    private EditText mSearchEditText;

    /**
     * Set when the submitted text is already in the stored history, so the tag list is not given a
     * second copy; reset after each submission that finds stored history.
     */
    private boolean isExit;
    private View mSelectLocView;
    /**
     * Time of the last accepted search press; starting at 0 lets the first press through.
     */
    private long lastClickTime = 0;

    public SearchAllContentView(SearchAllActivity activity) {
        mWeakReference = new WeakReference<>(activity);
        mActivity = mWeakReference.get();
        // initView must run first, because setListener attaches listeners to the views that
        // initView looks up.
        initView();
        setListener();
    }


    private void setListener() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });


        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action does any work, but true is returned for every action id,
                // so all editor actions are consumed here.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: // 判断是否是“搜索”键
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        // Worked example: last accepted press at 5000 ms and a new press at 5800
                        // ms gives 800, which is not over 1000, so it is dropped; a press at 6100
                        // ms passes and becomes the new lastClickTime.
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTime;
                            String searchContent = mSearchEditText.getText().toString().trim();
                            // 隐藏键盘
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden only when the input method is active and a
                            // focused view with a window token exists.
                            if (imm.isActive() && mActivity.getCurrentFocus() != null) {
                                if (mActivity.getCurrentFocus().getWindowToken() != null) {
                                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }

                            // Text that is empty after trimming is not searched or stored, and
                            // only a toast is shown.
                            if (!searchContent.equals("")) {

                                String history_search = SharePreferenceUtil.getString(mActivity, "history_search");
                                if (!history_search.equals("")) {
                                    ArrayList<TicketHtml> saveList = JsonFactory.creatArray(history_search, TicketHtml.class);
                                    // Only the first stored entry equal to the text is removed, so
                                    // a repeated search is moved to the front instead of being
                                    // listed twice.
                                    for (int j = 0; j < saveList.size(); j++) {
                                        if (saveList.get(j).html.equals(searchContent)) {
                                            isExit = true;
                                            saveList.remove(j);
                                            break;
                                        }
                                    }
                                    TicketHtml ticketHtml = new TicketHtml();
                                    ticketHtml.html = searchContent;
                                    saveList.add(0, ticketHtml);
                                    // At most one entry is added per search, so one removal from
                                    // the end keeps the cap. Eleven entries after the insert drop
                                    // back to ten, and a repeat leaves the size unchanged.
                                    if (saveList.size() > 10) {
                                        saveList.remove(saveList.size() - 1);
                                    }
                                    history_search = JsonFactory.creatJsonString(saveList);
                                    // The tag list gets only new text, inserted at the front. A
                                    // size above 9 drops the last tag first, so the list stays at
                                    // ten or fewer.
                                    if (!isExit) {
                                        if (tagArrayList.size() > 9) {
                                            tagArrayList.remove(tagArrayList.size() - 1);
                                        }
                                        tagArrayList.add(0, searchContent);
                                        tagAdapter.notifyDataChanged();
                                    }
                                    // Cleared here so the next search starts with no leftover
                                    // duplicate flag.
                                    isExit = false;
                                } else {
                                    // With no stored history, a one-entry list is created.
                                    // initHistoryGroup then runs before the preference is saved
                                    // below, so it reads the still-empty value, adds nothing more,
                                    // and only builds the adapter and click listener over the tag
                                    // just added.
                                    ArrayList<TicketHtml> saveList = new ArrayList<TicketHtml>();
                                    TicketHtml ticketHtml = new TicketHtml();
                                    ticketHtml.html = searchContent;
                                    saveList.add(ticketHtml);
                                    history_search = JsonFactory.creatJsonString(saveList);
                                    tagArrayList.add(searchContent);
                                    initHistoryGroup();
                                }
                                // The history is saved before the activity is asked to search with
                                // the trimmed text.
                                SharePreferenceUtil.saveString(mActivity, "history_search", history_search);
                                mActivity.refreshCampaignListViewByKey(searchContent);
                            } else {
                                Toast.makeText(mActivity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
                return true;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only an empty or blank box reacts, showing history and hiding the empty, tab and
                // pager views; typing other text leaves the current views as they are.
                if (mSearchEditText.getText().toString().trim().equals("")) {
                    mHistoryView.setVisibility(View.VISIBLE);
                    mEmtryView.setVisibility(View.GONE);
                    mTypeView.setVisibility(View.GONE);
                    mVp.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Each tab first resets all four tabs to unselected, then highlights itself and shows the
        // pager page with the same index as its fragment in initFragments.
        mCampaignTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectState();
                setState(0);
                mVp.setCurrentItem(0);
            }
        });
        mHotelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectState();
                setState(1);
                mVp.setCurrentItem(1);
            }
        });
        mTicketTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectState();
                setState(2);
                mVp.setCurrentItem(2);
            }
        });
        mSaleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectState();
                setState(3);
                mVp.setCurrentItem(3);
            }
        });

        // Clears the stored history, the backing tag list and the drawn tag views together;
        // tagAdapter stays attached to the now-empty list.
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePreferenceUtil.saveString(mActivity, "history_search", "");
                tagArrayList.clear();
                mHistoryGroupView.removeAllViews();
            }
        });
        mSelectLocView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a location is left to the activity, which can report the result through
                // setLocText.
                mActivity.seclectLoacatin();
            }
        });
    }


    private void initView() {
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        mActivity.setContentView(R.layout.activity_search_all);


        mSelectLocView = mActivity.findViewById(R.id.select_loc_view);

        mCancelTv = mActivity.findViewById(R.id.cancel_tv);


        mHistoryView = mActivity.findViewById(R.id.history_view);
        mDeleteView = mActivity.findViewById(R.id.delete_history);
        mHistoryGroupView = mActivity.findViewById(R.id.history_group_view);

        // The list must exist before initHistoryGroup fills it from stored history.
        tagArrayList = new ArrayList<String>();
        initHistoryGroup();


        mTypeView = mActivity.findViewById(R.id.type_view);
        mCampaignTv = mActivity.findViewById(R.id.campaign_tv);
        mCampaignLine = mActivity.findViewById(R.id.campaign_line);

        mHotelTv = mActivity.findViewById(R.id.hotel_tv);
        mHotelLine = mActivity.findViewById(R.id.hotel_line);

        mTicketTv = mActivity.findViewById(R.id.ticket_tv);
        mTicketLine = mActivity.findViewById(R.id.ticket_line);

        mSaleTv = mActivity.findViewById(R.id.sale_tv);
        mSaleLine = mActivity.findViewById(R.id.sale_line);
        // Category tabs stay hidden until setData receives results.
        mTypeView.setVisibility(View.GONE);

        mEmtryView = mActivity.findViewById(R.id.emtry_view);
        mSearchEditText = mActivity.findViewById(R.id.search_content_edittext);


        locTv = mActivity.findViewById(R.id.loc_textview);
        // The intent must carry a non-null "city" string, because equals is called on it. An empty
        // value shows 全国, and names over three characters are cut to three plus "...", so a
        // four-character name shows its first three characters and the ellipsis.
        String city = mActivity.getIntent().getStringExtra("city");
        if (city.equals("")) {
            city = "全国";
        }
        if (city.length() > 3) {
            city = city.substring(0, 3) + "...";
        }
        locTv.setText(city);

        mVp = mActivity.findViewById(R.id.vp);
        initFragments();

        mSearchEditText.requestFocus();
        // 延迟弹出软键盘
        final Timer timer = new Timer();
        // The keyboard is requested once, 600 ms after focus is set, on the Timer's own thread;
        // the task cancels the timer after it runs so no further runs happen.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showInputMethod();
                timer.cancel();
            }
        }, 600);
    }

    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested only when the input method is active and the focused view has
        // a window token.
        if (imm.isActive() && mActivity.getCurrentFocus() != null) {
            if (mActivity.getCurrentFocus().getWindowToken() != null) {
                imm.showSoftInput(mSearchEditText, 0);
            }
        }
    }


    /**
     * Appends up to the first ten stored entries to tagArrayList. The adapter and click listener
     * are created only when the list is non-empty, so tagAdapter stays null while there is no
     * history. That is why the search handler calls this method, not notifyDataChanged, when
     * history was empty.
     */
    private void initHistoryGroup() {
        String history_search = SharePreferenceUtil.getString(mActivity, "history_search");
        if (!history_search.equals("")) {
            ArrayList<TicketHtml> saveList = JsonFactory.creatArray(history_search, TicketHtml.class);
            int length = saveList.size();
            if (length > 10) {
                length = 10;
            }
            for (int i = 0; i < length; i++) {
                tagArrayList.add(saveList.get(i).html);
            }
        }

        if (tagArrayList.size() > 0) {
            tagAdapter = new TagAdapter<String>(tagArrayList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Each tag is a fresh TextView inflated from R.layout.tv that shows the stored
                    // text.
                    TextView mText = (TextView) View.inflate(mActivity, R.layout.tv, null);
                    mText.setText(s);
                    return mText;
                }
            };
            mHistoryGroupView.setAdapter(tagAdapter);
            mHistoryGroupView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // A tag click fills the box, puts the cursor at the end and searches straight
                    // away. This path does not reorder or save history.
                    mSearchEditText.setText(tagArrayList.get(position));
                    mSearchEditText.setSelection(tagArrayList.get(position).length());
                    mActivity.refreshCampaignListViewByKey(tagArrayList.get(position));
                    return true;
                }
            });
        }
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        Fragment fragment;
        // Pages 0 to 3 map to the campaign, hotel, ticket and sale tabs, in the same order as the
        // tab indexes.
        for (int i = 0; i < 4; i++) {
            fragment = AllSearchFragment.getInstance(i);
            fragments.add(fragment);
        }
        mPagerAdapter = new ContentPagerAdapter(mActivity.getSupportFragmentManager(), fragments);
        mVp.setAdapter(mPagerAdapter);
        // A limit of 4 with four pages keeps every fragment retained, so setData can hand results
        // to all of them while only one is shown.
        mVp.setOffscreenPageLimit(4);
    }

    @Override
    public void initBaseContentView() {

    }

    private void setState(int state) {
        // Highlights only the given tab and its underline. Callers run setSelectState first to
        // clear the others, and values outside 0 to 3 change nothing.
        switch (state) {
            case 0:
                mCampaignTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                mCampaignLine.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                break;
            case 1:
                mHotelTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                mHotelLine.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                break;
            case 2:
                mTicketTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                mTicketLine.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                break;
            case 3:
                mSaleTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                mSaleLine.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
                break;
        }
    }

    private void setSelectState() {
        // Puts all four tabs back to title-colored text with white underlines before one is
        // highlighted.
        mCampaignTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));
        mCampaignLine.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
        mHotelTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));
        mHotelLine.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
        mTicketTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));
        mTicketLine.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
        mSaleTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));
        mSaleLine.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
    }

    public void setData(AllsearchData allsearchData) {
        mHistoryView.setVisibility(View.GONE);
        mEmtryView.setVisibility(View.GONE);
        mVp.setVisibility(View.VISIBLE);
        mTypeView.setVisibility(View.VISIBLE);
        mAllSearchData = allsearchData;
        // Tabs are chosen in a fixed priority: activities, then hotels, then scenery, then panic
        // buying. performClick runs that tab's listener, which highlights it and moves the pager.
        // If all four lists are empty, only the empty view is shown.
        if (allsearchData.activityJsonArray.size() > 0) {
            mCampaignTv.performClick();
        } else if (allsearchData.hotelJsonArray.size() > 0) {
            mHotelTv.performClick();
        } else if (allsearchData.sceneryJsonArray.size() > 0) {
            mTicketTv.performClick();
        } else if (allsearchData.panicBuyingJsonArray.size() > 0) {
            mSaleTv.performClick();
        } else {
            mTypeView.setVisibility(View.GONE);
            mVp.setVisibility(View.GONE);
            mEmtryView.setVisibility(View.VISIBLE);
        }
        // All four fragments get the full result, the activity's city and the trimmed search text,
        // whichever tab was chosen and even when the results are empty.
        for (int i = 0; i < 4; i++) {
            AllSearchFragment allSearchFragment = (AllSearchFragment) fragments.get(i);
            allSearchFragment.setData(allsearchData, mActivity.getCity(), mSearchEditText.getText().toString().trim());
        }
    }

    public String getKey() {
        // Returns the trimmed box text, the same key that searches and history use.
        return mSearchEditText.getText().toString().trim();
    }

    public void setLocText(String city) {
        // Uses the same formatting as initView: empty becomes 全国 and names over three characters
        // are cut to three plus "...". A null city would throw.
        if (city.equals("")) {
            city = "全国";
        }
        if (city.length() > 3) {
            city = city.substring(0, 3) + "...";
        }
        locTv.setText(city);

    }

}
