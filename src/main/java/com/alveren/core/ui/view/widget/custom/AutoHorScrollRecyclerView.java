/*
 * A RecyclerView that, after start(), posts a task every 20 ms. The task moves the list 5 px per
 * step until 200 px, then back to the start, and then calls stop(). The task holds the view only
 * weakly and acts only while running and canRun are set. Separately, dispatchTouchEvent keeps the
 * parent from intercepting while a move is at least as wide as it is tall.
 */
package com.alveren.core.ui.view.widget.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class AutoHorScrollRecyclerView extends RecyclerView {
    private AutoScrollTask autoScrollTask = new AutoScrollTask(this);
    private static final long TIME_AUTO_SCROLL = 20L;

    private boolean canRun;
    private boolean running;

    private int lastX=-1;
    private int lastY=-1;

    public AutoHorScrollRecyclerView(Context context) {
        super(context);
    }

    public AutoHorScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        autoScrollTask = new AutoScrollTask(this);
    }

    public AutoHorScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        if (running) {
            // Removing the pending post first ensures that only one chain of the task is queued at
            // a time. leftDis and the direction stay in the task, so a restart resumes mid-cycle.
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoScrollTask, TIME_AUTO_SCROLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoScrollTask);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int currentX = (int) ev.getRawX();
        int currentY = (int) ev.getRawY();
        // The deltas reset on each call, so they measure only the latest move. For example, moving
        // from (100,100) to (110,104) gives 10 ≥ 4 and keeps the parent out; a tie also counts as
        // horizontal.
        int deltaY = 0;
        int deltaX=0;

        // 横向滑动为主时不让父容器拦截事件
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX= currentX;
                lastY= currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX +=Math.abs(currentX -lastX);
                deltaY +=Math.abs(currentY -lastY);
                if(deltaX>=deltaY){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX= currentX;
                lastY= currentY;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 先向前滚动 200 像素，再滚回起点后停止
    static class AutoScrollTask implements Runnable {
        private final WeakReference<AutoHorScrollRecyclerView> mReference;
        private int leftDis = 0;
        private boolean scrollingForward = true;


        public AutoScrollTask(AutoHorScrollRecyclerView reference) {
            mReference = new WeakReference<>(reference);
        }

        @Override
        public void run() {
            AutoHorScrollRecyclerView recyclerView = mReference.get();
            if (null != recyclerView && recyclerView.running && recyclerView.canRun) {
                // Trace: runs 1 to 40 each add 5 and reach 200. Runs 41 to 80 subtract 5 back to
                // 0, and run 80 calls stop(). That is about 1.6 s of steps at 20 ms each.
                if (scrollingForward && leftDis < 200) {
                    leftDis += 5;
                    // RecyclerView scrolls only along the axes its layout manager supports, so a
                    // horizontal list moves only sideways.
                    recyclerView.scrollBy(5, 5);
                } else {
                    // scrollingForward stays false until the return ends, so every later run scrolls
                    // back.
                    scrollingForward = false;
                    leftDis -= 5;
                    recyclerView.scrollBy(-5, -5);
                    if (leftDis <= 0) {
                        scrollingForward = true;
                        leftDis = 0;
                        recyclerView.stop();
                    }
                }
                // This repost also follows the stop() on the final step. That queued run then
                // finds running false and ends without posting again.
                recyclerView.postDelayed(recyclerView.autoScrollTask, TIME_AUTO_SCROLL);
            }
        }
    }


}
