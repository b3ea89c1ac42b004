/*
 * Turns a ListView into a pull-to-refresh list with a load-more footer. The header is measured in
 * init and hidden with a negative top padding equal to its height. It is attached as a list header
 * only when a touch scroll starts at the top. Finger movement then drives a STATE_TOUCH →
 * STATE_PULL → STATE_REFRESHING state machine that moves the header at a third of the finger's
 * speed. Releasing in STATE_REFRESHING, or stopping with the last row in view, schedules the
 * listener's onRefresh after 500 ms. The caller must set the listener to enable pulling, and call
 * onComplete or setOnRefreshComplete after loading to reset the header.
 */
package com.telderix.shine.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.utils.L;

public class AutoQmListView extends ListView implements AbsListView.OnScrollListener{
    /**
     * Pull handling in onTouchEvent runs only while both this and canRefresh are true; it starts
     * false and becomes true only when a listener is set.
     */
    private boolean refreshEnabled;
    private boolean canRefresh;
    private RelativeLayout headerView;
    private RelativeLayout footerView;

    private boolean debugLog = false;
    /**
     * Cleared on any drag move while pull handling is active and set again when a release triggers
     * a pull refresh; onScroll and onComplete read it to decide whether the footer stays visible.
     */
    private boolean upRefresh = true;
    /**
     * Both arrays are indexed by the state constants below and filled in init for the first three
     * states only; updateState and getStateText read them.
     */
    private String[] stateTexts = new String[3];
    private Bitmap[] stateBitmaps = new Bitmap[3];
    private ImageView logoImage;
    private TextView statusText;

    private float touchStartY;
    /**
     * Finger travel since the drag start, positive downward; the header's top padding is
     * -headerHeight + offsetY / 3.
     */
    private float offsetY;
    private int headerHeight; //下拉头的高度
    private int firstVisibleItem;
    private int lastVisibleItem = 0;
    /**
     * STATE_REFRESHING means the header has been pulled fully into view; it stays so after release
     * until setOnRefreshComplete resets it.
     */
    private int refreshState = STATE_TOUCH;

    private final static int STATE_TOUCH = 0x00;
    private final static int STATE_PULL = 0x01;
    private final static int STATE_REFRESHING = 0x02;
    private final static int STATE_EXTRA = 0x03;
    /**
     * Marks that touchStartY holds the start of the current drag at the top of the list; reset on
     * release or cancel.
     */
    private boolean dragStarted;
    private OnAutoRefreshListener refreshListener;

    /**
     * Created on the thread that constructs the view, so the delayed refresh callbacks run on that
     * thread.
     */
    private Handler handler = new Handler();

    public AutoQmListView(Context context) {
        super(context);
        init(context);
    }

    public AutoQmListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoQmListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoQmListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Setting a listener is what turns pull handling on; without it onTouchEvent skips all header
     * work.
     */
    public void setOnAutoHomeRefreshListener(OnAutoRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        this.refreshEnabled = true;
    }

    /**
     * Returning to STATE_TOUCH makes updateState push the header back out of sight and show the
     * idle image and text.
     */
    public void setOnRefreshComplete() {
        refreshState = STATE_TOUCH;
        canRefresh = true;
        updateState(refreshState);
    }

    /**
     * The header is measured here, before it is ever attached, because headerHeight is needed for
     * the hiding padding and all drag math; the footer is added at once but kept GONE.
     */
    private void init(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setOnScrollListener(this);
        stateTexts[STATE_TOUCH] = getContext().getString(R.string.touch_text);
        stateTexts[STATE_PULL] = getContext().getString(R.string.pull_text);
        stateTexts[STATE_REFRESHING] = getContext().getString(R.string.refreshing_text);
        stateBitmaps[STATE_TOUCH] = BitmapFactory.decodeResource(getResources(), R.drawable.qm_touch);
        stateBitmaps[STATE_PULL] = BitmapFactory.decodeResource(getResources(), R.drawable.qm_scrolling);
        stateBitmaps[STATE_REFRESHING] = BitmapFactory.decodeResource(getResources(), R.drawable.qm_fling);
        headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.headerview_logo, null, false);
        footerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.footerview, null, false);
        logoImage = (ImageView) headerView.findViewById(R.id.logo);
        statusText = (TextView) headerView.findViewById(R.id.text);
        footerView.setVisibility(View.GONE);
        headerView.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        measureView(headerView);
        addFooterView(footerView);
        headerHeight = headerView.getMeasuredHeight();//获取控件高度
        // A negative top padding equal to the full height pushes the header contents out of view;
        // e.g. a 150px header gets padding -150.
        headerView.setPadding(0, -headerHeight, 0, 0);
        refreshEnabled = false;
        canRefresh = true;//控制刷新请求执行的标记，默认打开
    }

    /**
     * The header is attached when a touch scroll begins with row 0 at the top, and detached when a
     * fling starts elsewhere, so it is not in the list during ordinary scrolling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动到最后一行表示可以上拉刷新
        int itemsLastIntex = getCount() - 1;
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && firstVisibleItem == 0) {
            showHeader();
        }

        // Stopping with the last row visible counts as a load-more request: the footer is shown
        // and the same callback as a pull refresh is scheduled.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == itemsLastIntex) {
            // 加载更多功能的代码
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
            notifyRefresh();
        }

        if (scrollState == SCROLL_STATE_FLING) {
            if (firstVisibleItem != 0) {
                if (getHeaderViewsCount() > 0) removeHeaderView(headerView);
            }
        }
    }

    /**
     * Records the visible range for the other callbacks; e.g. first 10 and 5 visible rows give
     * lastVisibleItem 14. The footer is hidden unless a drag has cleared upRefresh and more than
     * the first two rows are in view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (1 < lastVisibleItem && !upRefresh){
            return;
        } else {
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (debugLog) Log.d(getClass().getSimpleName(), "x=" + ev.getX() + ",y=" + ev.getY() + ",action=" + ev.getAction());
        if (refreshEnabled && canRefresh) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 滚动到顶部时的按下
                    if (firstVisibleItem == 0 && !dragStarted) {
                        touchStartY = ev.getY();
                        dragStarted = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentY = ev.getY();

                    // A drag can also start mid-move, when the list reaches the top while the
                    // finger is already down, so the start point is taken from the first move
                    // event seen at the top.
                    if (firstVisibleItem == 0 && !dragStarted) {
                        touchStartY = currentY;
                        dragStarted = true;
                    }

                    offsetY = currentY - touchStartY;
                    if (debugLog) Log.d(getClass().getSimpleName(), "offsetY=" + offsetY);

                    upRefresh = false; //设置上拉开关

                    //滚回顶部时的下滑
                    if (refreshState == STATE_REFRESHING && dragStarted) {
                        // Keeps row 0 pinned at the top so the finger moves the header instead of
                        // scrolling the list.
                        setSelection(0);
                        // With a 150px header, offsetY 300 gives -150 + 100 = -50, below zero, so
                        // a fully shown header pulled back drops to STATE_PULL.
                        if (-headerHeight + offsetY / 3 < 0) {
                            refreshState = STATE_PULL;
                            updateState(refreshState);
                        } else if (offsetY <= 0) {
                            refreshState = STATE_TOUCH;
                            updateState(refreshState);
                        }
                    }

                    if (refreshState == STATE_REFRESHING && dragStarted) {
                        setSelection(0);
                        if (-headerHeight + offsetY / 3 < 0) {
                            refreshState = STATE_PULL;
                            updateState(refreshState);
                        } else if (offsetY <= 0) {
                            refreshState = STATE_TOUCH;
                            updateState(refreshState);
                        }
                    }


                    if (refreshState == STATE_PULL && dragStarted) {
                        setSelection(0);
                        // Zero padding means the whole header is visible: with a 150px header that
                        // takes offsetY 450, three times the header height.
                        if (-headerHeight + offsetY / 3 >= 0) {
                            refreshState = STATE_REFRESHING;
                            updateState(refreshState);
                        } else if (offsetY <= 0) {
                            refreshState = STATE_TOUCH;
                            updateState(refreshState);
                        }
                    }

                    // Any downward or zero movement from the drag start enters STATE_PULL, and the
                    // padding update below applies in the same move event.
                    if (refreshState == STATE_TOUCH && dragStarted) {
                        if (offsetY >= 0) { // 手指向下移动
                            refreshState = STATE_PULL;
                        }
                    }

                    //更新头部内容
                    if (refreshState == STATE_PULL) {
                        // Padding also passes zero, so the header can be stretched below its
                        // natural place; offsetY 600 with a 150px header gives padding 50.
                        headerView.setPadding(0, (int) (-headerHeight + offsetY / 3), 0, 0);
                        updateState(refreshState);
                    }

                    //更新头部内容
                    if (refreshState == STATE_REFRESHING) {
                        headerView.setPadding(0, (int) (-headerHeight + offsetY / 3), 0, 0);
                        updateState(refreshState);
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    refreshState = STATE_TOUCH;
                    updateState(refreshState);
                    dragStarted = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Scrolling to row 0 keeps the header in sight after release whenever a
                    // non-idle state is shown.
                    if (refreshState != STATE_TOUCH) {
                        smoothScrollToPosition(0);
                        updateState(refreshState);
                    }

                    //下拉刷新
                    if (refreshState == STATE_REFRESHING) {
                        upRefresh = true;
                        notifyRefresh();
                    }

                    // An incomplete pull is abandoned: going back to STATE_TOUCH hides the header.
                    if (refreshState == STATE_PULL) {
                        refreshState = STATE_TOUCH;
                        updateState(refreshState);
                    }

                    dragStarted = false;
                    break;
                default:
                    break;
            }
        }

        // The event is always passed on, so normal list scrolling and clicks still happen during a
        // pull.
        return super.onTouchEvent(ev);
    }

    private void showHeader() {
        if (getHeaderViewsCount() == 0) {
            addHeaderView(headerView);
        }
    }

    /**
     * Does nothing without a listener; each call posts its own delayed callback and none is
     * cancelled, so a pull release and an end-of-list stop can both reach onRefresh.
     */
    private void notifyRefresh() {
        if (refreshListener != null) {
            // 延迟执行回调
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onRefresh();
                }
            }, 500L);
        }
    }

    /**
     * Only the idle state resets the padding, since the other states set it during the drag. The
     * text comes from getStateText, which reads the refreshState field, not the argument, so
     * callers pass refreshState to keep image and text in step.
     */
    private void updateState(int state) {
        //更新图片状态
        switch (state) {
            case STATE_TOUCH:
                headerView.setPadding(0, -headerHeight, 0, 0);
                logoImage.setImageBitmap(stateBitmaps[STATE_TOUCH]);
                break;
            case STATE_PULL:
                logoImage.setImageBitmap(stateBitmaps[STATE_PULL]);
                break;
            case STATE_REFRESHING:
                logoImage.setImageBitmap(stateBitmaps[STATE_REFRESHING]);
                break;
            default:
                break;
        }

        //更新文字状态
        statusText.setText(getStateText());
    }

    /**
     * Measures a view that has no parent yet: a positive layout height is measured exactly.
     * Anything else, including the header's WRAP_CONTENT, is measured unconstrained, so
     * getMeasuredHeight gives the natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (child == null) {
            L.e("child = null");
        }
        L.e("childWidthSpec = " + childWidthSpec + "  childHeightSpec =" + childHeightSpec);
        child.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Resets the pull state, jumps to the last visible position, and hides the footer only when
     * upRefresh is false.
     */
    public void onComplete() {
        setOnRefreshComplete();
        setSelection(getLastVisiblePosition());
        if (!isUpRefresh()) {
            footerView.setVisibility(View.GONE);
        }
        invalidate();
    }

    public interface OnAutoRefreshListener {
        void onRefresh();
    }

    /**
     * Returns the empty string for any state outside the three that have texts.
     */
    private String getStateText() {
        String state = "";
        switch (refreshState) {
            case STATE_TOUCH:
                state = stateTexts[STATE_TOUCH];
                break;
            case STATE_PULL:
                state = stateTexts[STATE_PULL];
                break;
            case STATE_REFRESHING:
                state = stateTexts[STATE_REFRESHING];
                break;
            default:
                break;
        }
        return state;
    }

    public boolean isUpRefresh() {
        return upRefresh;
    }
}
