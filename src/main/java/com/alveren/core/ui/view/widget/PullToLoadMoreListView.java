/*
 * A ListView that triggers paged loading from its own scroll events. Setting a load-more listener
 * attaches a footer once. When scrolling stops with the last position visible and a load is
 * allowed, the footer shows a spinner and the listener is called. The caller then reports back
 * with loadMoreComplete and setHasMore or setNoMore, which clear the busy flag and set the footer
 * text. On every scroll it also works out the direction and an approximate pixel offset from the
 * first-visible item records it keeps. It passes both to an optional direction listener.
 */
package com.alveren.core.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.R;

/**
 * 说明：已集成上拉加载更多的listview
 */
public class PullToLoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = PullToLoadMoreListView.class.getSimpleName();

    private LayoutInflater inflater;
    private View footView;
    private TextView tvFootTitle;
    private ProgressBar pbFootRefreshing;
    private RelativeLayout relFooterContainer;
    private boolean addFooterFlag;

    private OnScrollDirectListener mOnScrollDirectListener;

    public static final int SCROLL_UP = 1;
    public static final int SCROLL_DOWN = 16;
    /**
     * 接口监听器
     */
    private OnLoadMoreListener loadMoreListener;

    /**
     * 上一次的 top item index
     */
    private int mLastTopIndex;
    /**
     * 上一次的 top item 距离屏幕的高度
     */
    private int mLastTopPixel;

    public PullToLoadMoreListView(Context context) {
        this(context, null);
    }

    public PullToLoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflater = LayoutInflater.from(context);
        footView = inflater.inflate(R.layout.view_list_load_more_foot, this, false);
        relFooterContainer = (RelativeLayout) footView.findViewById(R.id.rel_loadmore_footer);
        // Field initializers run before this constructor body, so mFooterColor already holds
        // R.color.trans here.
        relFooterContainer.setBackgroundColor(ContextCompat.getColor(context, mFooterColor));
        tvFootTitle = (TextView) footView.findViewById(R.id.tv_foot_title);
        pbFootRefreshing = (ProgressBar) footView.findViewById(R.id.pb_foot_refreshing);
        // The list registers itself as its own scroll listener. A ListView holds only one
        // OnScrollListener, so setting another from outside turns off both load-more and direction
        // tracking.
        setOnScrollListener(this);
    }

    private boolean hasMoreDataFlag = true;
    private int reachLastPositionCount = 0;// 两次标示是否在最底部
    private boolean isGetMoreing = false;// 是否正在获取数据
    private boolean shouldShowLoadAll = false;// 是否显示加载全部

    /**
     * 检查能否加载更多
     *
     * @return true允许加载
     */
    private boolean checkCanAutoGetMore() {
        // A load is allowed only when a listener is set, no load is running, more data is
        // expected, and the content can scroll in some direction. A list whose rows all fit on
        // screen therefore never loads automatically.
        return (footView != null && loadMoreListener != null && !isGetMoreing && hasMoreDataFlag && getAdapter() != null && (canScroll(1) || canScroll(-1)));
    }

    /**
     * A positive direction means content lies below: either positions exist past the last child,
     * or the last child's bottom extends past the bottom padding. Example: with 10 items, first
     * position 0 and 6 children, lastPosition is 6, which is less than 10, so the result is true.
     * Otherwise the check is whether content lies above the first child or past the top padding.
     */
    private boolean canScroll(int direction) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return false;
        }

        int firstPosition = getFirstVisiblePosition();
        final int listPadding = getPaddingTop();
        int listLastPadding = getPaddingBottom();
        int totalItemCount = getAdapter().getCount();
        if (direction > 0) {
            final int lastBottom = getChildAt(childCount - 1).getBottom();
            final int lastPosition = firstPosition + childCount;
            return lastPosition < totalItemCount || lastBottom > getHeight() - listLastPadding;
        } else {
            final int firstTop = getChildAt(0).getTop();
            return firstPosition > 0 || firstTop < listPadding;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener getMoreListener) {
        loadMoreListener = getMoreListener;
        // addFooterFlag ensures the footer is added only once, even when the listener is set
        // again. The footer is not selectable.
        if (!addFooterFlag) {
            addFooterFlag = true;
            addFooterView(footView, null, false);
        }
    }

    private int mFooterColor = R.color.trans;

    /**
     * The argument is a color resource id, not a color value. It is applied at the next draw.
     */
    public void setFooterBackground(int color) {
        mFooterColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The footer background is set again on every draw, so setFooterBackground changes appear
        // after invalidate.
        relFooterContainer.setBackgroundColor(getResources().getColor(mFooterColor));
    }

    /**
     * 加载更多
     */
    private void getMore() {
        if (loadMoreListener != null) {
            // The busy flag is set before the callback, so further idle events at the bottom
            // cannot start a second load until loadMoreComplete is called.
            isGetMoreing = true;
            showFoot("正在加载...");
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 加载结束
     */
    public void loadMoreComplete() {
        // isGetMoreing is already false at this point, so showFoot hides the spinner while keeping
        // the loading text.
        isGetMoreing = false;
        showFoot("正在加载...");
    }

    /**
     * 设置为没有更多数据啦
     */
    public void setNoMore() {
        // With the flag cleared, checkCanAutoGetMore stays false until setHasMore is called.
        hasMoreDataFlag = false;
        showFoot("已加载全部");
    }

    private void showFoot(String infos) {
        if (footView != null) {
            tvFootTitle.setText(infos);
            if (isGetMoreing) {
                pbFootRefreshing.setVisibility(View.VISIBLE);
            } else {
                pbFootRefreshing.setVisibility(View.GONE);
            }

            // The footer container is visible only while reachLastPositionCount is above 0. That
            // count rises when an idle at the bottom starts a load, and is reset by an idle
            // elsewhere or when all items fit.
            if (reachLastPositionCount > 0) {
                relFooterContainer.setVisibility(View.VISIBLE);
            } else {
                relFooterContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置可以继续获取更多数据
     */
    public void setHasMore() {
        hasMoreDataFlag = true;
        if (footView != null) {
            // Unlike showFoot, this shows the container whatever the bottom count is.
            relFooterContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置是否有更多的数据可以加载
     * <p/>
     * <p/>
     * hasMore false, 表示已加载所有数据\n
     * <p/>
     * hasMore true, 表示后面还有数据
     *
     * @param hasMore
     *            是否有更多数据可以加载
     */
    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            setHasMore();
        } else {
            setNoMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // getCount includes the footer once it is added, so this compares against the last
                // adapter position, which is the footer itself.
                if (getLastVisiblePosition() == (getCount() - 1)) {
                    if (checkCanAutoGetMore()) {
                        // The counter rises only when a load actually starts.
                        reachLastPositionCount++;
                        getMore();
                    }
                } else {
                    reachLastPositionCount = 0;// 没到最底部
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            case SCROLL_STATE_FLING:
            default:
                break;
        }
    }

    private int mCurrentfirstVisibleItem = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View v = view.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        // SCROLL_UP means the content moved up. For example, a first index going from 3 to 4 is
        // up, and at the same index a top going from -20 to -50 is also up. If neither the index
        // nor the top changed, the result stays SCROLL_UP.
        int scrollDirection = SCROLL_UP;
        if (firstVisibleItem > mLastTopIndex) {
            scrollDirection = SCROLL_UP;
        } else if (firstVisibleItem < mLastTopIndex) {
            scrollDirection = SCROLL_DOWN;
        } else if (top < mLastTopPixel) {
            scrollDirection = SCROLL_UP;
        } else if (top > mLastTopPixel) {
            scrollDirection = SCROLL_DOWN;
        }

        mLastTopIndex = firstVisibleItem;
        mLastTopPixel = top;
        mCurrentfirstVisibleItem = firstVisibleItem;

        View firstView = view.getChildAt(0);
        if (null != firstView) {
            // The height and top of whichever item is first visible are recorded by adapter
            // position. append with an existing key replaces that key's value.
            ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
            if (null == itemRecod) {
                itemRecod = new ItemRecod();
            }
            itemRecod.height = firstView.getHeight();
            itemRecod.top = firstView.getTop();
            recordSp.append(firstVisibleItem, itemRecod);
        }

        if (null != mOnScrollDirectListener) {
            // The listener is called on every scroll callback, not just when the direction
            // changes.
            mOnScrollDirectListener.onScrollDirectChangedListener(scrollDirection, getScrollLength());
        }


        if (getAdapter() != null) {
            // When every item fits on screen the counter is reset, so the next showFoot hides the
            // footer container.
            if (visibleItemCount == totalItemCount) {
                reachLastPositionCount = 0;// 没到最底部
            }
        }
    }

    public class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Entries are keyed by adapter position and are only added or overwritten, never removed.
     */
    private SparseArray recordSp = new SparseArray(0);

    /**
     * The offset is the sum of the recorded heights of all positions before the current first
     * visible one, minus that item's top. Example: heights 100 and 120 for positions 0 and 1, with
     * position 2 first and its top at -30, give 220 + 30 = 250. Positions that were never recorded
     * count as 0.
     */
    private int getScrollLength() {
        int scrollLength = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (null == itemRecod) {
                itemRecod = new ItemRecod();
            }
            scrollLength += itemRecod.height;
        }
        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        int top = itemRecod.top;
        return scrollLength - top;
    }

    public void setOnScrollDirectListener(OnScrollDirectListener l) {
        mOnScrollDirectListener = l;
    }

    /**
     * the ListView is scrollUp or scrollDown
     */
    public interface OnScrollDirectListener {
        /**
         * scrollDirection is SCROLL_UP or SCROLL_DOWN, and scrollLength is the approximate pixel
         * offset from getScrollLength.
         */
        void onScrollDirectChangedListener(int scrollDirection, int scrollLength);
    }

    /**
     * 加载更多时的监听
     */
    public interface OnLoadMoreListener {
        /**
         * This is called from the scroll-state callback once the busy flag is set. The implementer
         * must later call loadMoreComplete, and setHasMore or setNoMore, for loading to continue.
         */
        void onLoadMore();
    }
}
