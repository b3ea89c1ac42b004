/*
 * Shows the user's received messages as a paged, pull-to-refresh list with a load-more footer, and
 * opens a message's detail screen on tap. lazyLoad runs initList once the view exists and the
 * fragment is visible; initList builds a fresh list and adapter and loads page 0. loadMessages
 * recomputes the today and yesterday boundaries and posts the request through the hosting
 * RootActivity. The response then fills messages through handleListReturn, which also decides
 * whether the footer stays. A date-change broadcast receiver, registered once per fragment
 * instance and removed in onDestroy, reloads page 0 so the relative time labels follow the
 * calendar day.
 */
package com.telderix.shine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.message.MessageDetailActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.Message;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.MessageListRequest;
import com.telderix.shine.request.MessageListResponse;
import com.telderix.shine.request.MessageListReturn;
import com.telderix.shine.utils.L;
import com.telderix.shine.widget.CommonEmptyLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RootMessageFragment extends LazyLoadFragment {

    /**
     * Created and registered only on the first onCreateView of this fragment instance, so a
     * recreated view does not register a second receiver. It is unregistered in onDestroy, which
     * is tied to the fragment rather than its view.
     */
    private DateChangedReceiver dateChangedReceiver;

    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.empty)
    CommonEmptyLayout emptyLayout;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private int unusedCounter;
    /**
     * Backing list shared by the adapter, the click listener and the date receiver. It is null
     * until initList first runs.
     */
    private ArrayList<Message> messages;
    private BaseAdapter adapter;
    /**
     * Zero-based index of the last page requested. Any page-0 load resets it to 0, and
     * loadNextPage advances it.
     */
    private int currentPage;
    private final int PAGE_SIZE = 100;
    /**
     * Total page count taken from the page-0 response. Responses for later pages do not overwrite
     * it.
     */
    private long totalPages = 0;
    private View footerView;
    private boolean viewReady;
    private SimpleDateFormat timeFormat = null;


    /**
     * Doubles as scratch space: formatReceiveTime overwrites it with each message's time, so
     * resetDateBoundaries replaces it with a fresh instance before reading it.
     */
    private Calendar now = Calendar.getInstance();
    private Calendar todayStart = Calendar.getInstance();
    private Calendar yesterdayStart = Calendar.getInstance();

    /**
     * Tracks whether footerView is attached to the current ListView so it is added at most once.
     * It is reset in onDestroyView because a recreated ListView starts without the footer.
     */
    private boolean footerShown = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.v("create root message fragment");
        View view = inflater.inflate(R.layout.fragment_root_message, container, false);
        ButterKnife.bind(this, view);
        if (dateChangedReceiver == null) {
            dateChangedReceiver = new DateChangedReceiver();
            registerDateReceiver();
        }
        viewReady = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        footerShown = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDateReceiver();
    }

    private void registerDateReceiver() {
        IntentFilter dateChangeTracker = new IntentFilter();
        dateChangeTracker.addAction(Intent.ACTION_DATE_CHANGED);
        if (mActivity != null && dateChangedReceiver != null) {
            mActivity.registerReceiver(dateChangedReceiver, dateChangeTracker);
        }
    }

    private void unregisterDateReceiver() {
        if (mActivity != null && dateChangedReceiver != null) {
            mActivity.unregisterReceiver(dateChangedReceiver);
        }
    }

    /**
     * Each call replaces messages and adapter with new instances and rewires the listeners, while
     * footerView is inflated only once and then reused.
     */
    private void initList() {
        messages = new ArrayList<Message>();
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (footerView == null) {
            footerView = inflater.inflate(R.layout.footer_list_load_more, null, false);
        }
        // The adapter holds this messages list, so later adds and clears appear after
        // notifyDataSetChanged.
        adapter = new CommonAdapter(mActivity, messages, R.layout.common_list_item_message) {
            @Override
            public void convert(ViewHolder holder, Object o, int position) {
                bindMessageView(holder, (Message) o, position);
            }

            public void bindMessageView(ViewHolder holder, Message msg, int position) {
                holder.setText(R.id.msg_title, msg.getContent());
                String formatTime = formatReceiveTime(msg.getReveiceDatetime());
                holder.setText(R.id.msg_time, formatTime);
                // 0 = unread, 1 = read
                if (msg.getReceivestatus().byteValue() == 0) {
                    holder.setViewVisibility(R.id.iv_read_flag, View.VISIBLE);
                } else if (msg.getReceivestatus().byteValue() == 1) {
                    holder.setViewVisibility(R.id.iv_read_flag, View.GONE);
                }
            }
        };
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits directly after the message rows and no header is added, so a
                // position equal to messages.size() is the footer. For example, with 100 rows the
                // footer is at position 100.
                if (position == messages.size()) {
                    loadNextPage();
                } else {
                    Message msg = messages.get(position);
                    if (msg != null) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MessageDetailActivity.class);
                        intent.putExtra("message", msg);
                        startActivity(intent);
                        // mark msg as read.
                        if (msg.getReceivestatus().byteValue() == 0) {
                            msg.setReceivestatus((byte) 1);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        L.e("msg is null");
                    }
                }

            }
        });

        listview.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the list first makes page 0 replace the rows rather than append to
                // them. The refresh spinner is stopped in the response or error callback.
                messages.clear();
                adapter.notifyDataSetChanged();
                loadMessages(0, false);
                if (mActivity != null) {
                    ((RootActivity)mActivity).updateMessageCount();
                }
            }
        });
        messages.clear();
        // The initial load runs without the progress dialog. Only load-more through the footer
        // passes true.
        loadMessages(0, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks RootActivity to refresh its message count, whether or not the list
        // reloads.
        if (mActivity != null) {
            ((RootActivity)mActivity).updateMessageCount();
        }
    }

    /**
     * currentPage is advanced before the request, and the response appends that page to messages.
     */
    private void loadNextPage() {
        currentPage++;
        loadMessages(currentPage, true);
    }

    // 0 based
    private void loadMessages(int page, final boolean showProgress) {
        if (page == 0) {
            currentPage = 0;
        }
        // Boundaries are refreshed on every load, so rows formatted afterwards are compared
        // against the current day.
        resetDateBoundaries();
        if (showProgress) {
            showLoadingDialog(mContext);
        }

        MessageListRequest request = new MessageListRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        request.setPage(page);
        request.setSize(PAGE_SIZE);
        request.setEnd(new Date());
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so begin is 1 February 2000 at the current time of day.
        // With end set to now, the window covers every message since then.
        cal.set(2000, 1, 1);
        request.setBegin(cal.getTime());

        GsonRequest<MessageListResponse> req = new GsonRequest<MessageListResponse>("http://api.example/api/user/message/list", request, MessageListResponse.class,
                new Response.Listener<MessageListResponse>() {
                    @Override
                    public void onResponse(MessageListResponse response) {
                        if (showProgress) {
                            dismissLoadingDialog();
                        }
                        // A null field means the view was unbound after the request started. The
                        // callback then stops after closing any dialog instead of touching
                        // released views.
                        if (swipeRefreshLayout == null) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        // A positive status with data fills the list, and a positive status
                        // without data shows the empty layout. Any other status passes the server
                        // message to showErrorMessage.
                        if (response.getStatus() > 0) {
                            if (response.getData() != null) {
                                L.d(response.getMessage() + String.valueOf(response.getData()));
                                handleListReturn(response.getData());
                            } else {
                                showLoadFailure();
                            }
                        } else {
                            L.d("reset view on failed");
                            showErrorMessage(response.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showProgress) {
                    dismissLoadingDialog();
                }
                if (swipeRefreshLayout == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                L.d("reset view on failed");
                L.e(error.toString());
                showLoadFailure();
            }
        }
        );
        // Nothing is sent while the fragment has no activity. The host is cast to RootActivity,
        // which starts the request.
        if (mActivity != null) {
            ((RootActivity)mActivity).startRequest(req);
        }
    }

    private void resetDateBoundaries() {
        // todayStart becomes midnight of the current date. yesterdayStart sets DATE one lower and
        // relies on Calendar rolling over leniently, so on 1 March it becomes the last day of
        // February.
        now.clear();
        now = Calendar.getInstance();
        todayStart.set(Calendar.YEAR, now.get(Calendar.YEAR));
        todayStart.set(Calendar.MONTH, now.get(Calendar.MONTH));
        todayStart.set(Calendar.DATE, now.get(Calendar.DATE));
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);

        yesterdayStart.set(Calendar.YEAR, now.get(Calendar.YEAR));
        yesterdayStart.set(Calendar.MONTH, now.get(Calendar.MONTH));
        yesterdayStart.set(Calendar.DATE, now.get(Calendar.DATE) - 1);
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);
    }

    private void handleListReturn(MessageListReturn data) {
        L.v(data.toString());
        // A zero total shows the empty layout without clearing the rows already in messages.
        if (data.getTotalElements() <= 0) {
            showNoMessages();
        } else {

            if (data.getNumber() == 0) {
                totalPages = data.getTotalPages();
            }

            // The footer is removed once the last page has loaded and otherwise added once. For
            // example, with totalPages 3 it is removed when currentPage is 2.
            if (totalPages == (currentPage + 1)) {
                listview.removeFooterView(footerView);
                footerShown = false;
            } else {
                if (!footerShown) {
                    listview.addFooterView(footerView, null, true);
                    footerShown = true;
                }
            }

            List<Message> result = data.getContent();

            // An empty page clears everything already shown, including rows from earlier pages.
            if (result.size() < 1) {
                clearAndShowEmpty();
            } else {
                setListVisible(true);
                Message msg;
                for (int i = 0, n = result.size(); i < n; i++) {
                    msg = result.get(i);
                    // 2 = deleted
                    if (msg.getReceivestatus().byteValue() != 2) {
                        // Because deleted messages are skipped, a page can add fewer rows than
                        // PAGE_SIZE.
                        messages.add(msg);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    private void clearAndShowEmpty() {
        messages.clear();
        adapter.notifyDataSetChanged();
        setListVisible(false);
    }

    private void showNoMessages() {
        setListVisible(false);
    }

    private void showErrorMessage(String msg) {

    }

    private void showLoadFailure() {
        setListVisible(false);
    }

    @Override
    public void onClick(View view) {

    }

    class DateChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing to reload before the tab was first shown; otherwise the old rows go first.
            if (messages != null) {
                messages.clear();
                adapter.notifyDataSetChanged();
                loadMessages(0, false);
            }
            // The host's message count is refreshed even when the list was never loaded.
            if (mActivity != null) {
                ((RootActivity)mActivity).updateMessageCount();
            }
        }
    }

    /**
     * Compares the time against the boundaries from the latest resetDateBoundaries. A time after
     * todayStart gets the today label, a time between yesterdayStart and todayStart gets the
     * yesterday label, and anything else gets the month-day format. A time exactly on a boundary
     * matches neither strict test and also gets the month-day format.
     */
    private String formatReceiveTime(Date time){
        String formatTime = null;

        // Uses the shared now field as scratch, which is why resetDateBoundaries does not rely on
        // its contents.
        now.clear();
        now.setTime(time);
        if (now.after(todayStart)) {// 当天
            timeFormat = new SimpleDateFormat("a HH:mm");
            formatTime = getString(R.string.msg_item_today) + " " + timeFormat.format(time);
        } else if (now.before(todayStart) && now.after(yesterdayStart)) {// 昨天
            timeFormat = new SimpleDateFormat("a HH:mm");
            formatTime = getString(R.string.msg_item_yesterday) + " " + timeFormat.format(time);
        } else {// 更早
            timeFormat = new SimpleDateFormat("MM月dd日 a HH:mm");
            formatTime = timeFormat.format(time);
        }

        return formatTime;
    }

    /**
     * The list and the empty layout are always toggled together, so exactly one of them is shown.
     */
    private void setListVisible(boolean visible) {
        if (visible) {
            listview.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited from LazyLoadFragment. Calling this from onCreateView covers a
        // fragment that is already visible when its view is created.
        if (viewReady && isVisible) {
            initList();
        }
    }
}
