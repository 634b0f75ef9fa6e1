/*
 * Adds a header whose container height follows the finger, and an optional footer, and reports
 * refresh and load-more requests through IXListViewListener. onTouchEvent tracks the finger's raw
 * Y. Pulling down at the top grows the header; pulling up with the last row showing adds to
 * mPullUp. Any action other than down or move then decides whether to start a refresh or a
 * load-more. mPullRefreshing and mPullLoading block repeat requests until the caller ends them
 * with stopRefresh or stopLoadMore. Every touch event is still passed on to ListView, so normal
 * scrolling keeps working.
 */
package franchisee.jobnew.foxconnjoin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;

/**
 * ListView with pull-to-refresh and load-more. Its refresh header is always row 0 of the list;
 * the load-more footer is in the list only while load-more is enabled. The footer is tapped, or
 * the list pulled up at its end, to load more.
 */
public class XListView extends ListView {

    /**
     * -1 means no gesture is being tracked; it is reset when the finger lifts.
     */
    private float mLastY = -1;
    // How far the list was pulled up while its last row was showing.
    private float mPullUp;
    private IXListViewListener mListViewListener;

    private View mHeaderContainer;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    /**
     * 60 dp rounded to the nearest pixel, for example 60 × 1.5 + 0.5 = 90.5, giving 90. It is the
     * height the header holds while refreshing and the pull past which a lift starts a refresh.
     * Half of it is the pull-up needed for load-more.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private View mFooterView;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad;
    private boolean mFooterAdded;
    private boolean mPullLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        // Added as not selectable, so taps on the header are not treated as list item clicks.
        addHeaderView(header, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * mFooterAdded keeps the footer from being added twice or removed when absent.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable && !mFooterAdded) {
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        } else if (!enable && mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Ends a refresh; does nothing when none is running.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText("下拉刷新");
            setVisibleHeight(0);
        }
    }

    /**
     * Ends a load-more; does nothing when none is running.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("查看更多");
        }
    }

    private int getVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Clamped at zero, so an upward drag can't give a negative height.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        // The header stays open at full height while refreshing until stopRefresh collapses it.
        setVisibleHeight(mHeaderViewHeight);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText("正在刷新...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored when disabled or already loading, so a tap and a pull can't start two loads at
        // once.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no down was seen, the first event seeds the tracking so its deltaY is zero.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
            mPullUp = 0;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive deltaY means the finger moved down since the previous event.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // An already open header also follows upward moves, so it can be pushed closed
                // again even though deltaY is negative.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // Dividing by 1.8 makes the header open slower than the finger: a 90 px drag
                    // grows it by 50 px.
                    setVisibleHeight(getVisibleHeight() + (int) (deltaY / 1.8f));
                    mHeaderHint.setText(getVisibleHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned to its top while the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    mPullUp -= deltaY;
                }
                break;
            // Covers the lift, cancel and any other action. Without a refresh running, a header
            // pulled past full height starts one; otherwise it collapses.
            default:
                mLastY = -1;
                if (!mPullRefreshing) {
                    if (mEnablePullRefresh && getVisibleHeight() > mHeaderViewHeight) {
                        startRefresh();
                    } else {
                        setVisibleHeight(0);
                    }
                }
                // For example, with mHeaderViewHeight 90, a pull-up of more than 45 px starts a
                // load-more.
                if (mPullUp > mHeaderViewHeight / 2) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        // Always handed on, so the list still scrolls and flings normally.
        return super.onTouchEvent(ev);
    }

    /**
     * onRefresh follows a pull past the header's full height. onLoadMore follows a footer tap or a
     * pull-up at the end. Each is followed by the matching stop call.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
