/*
 * Frame layout that turns a child RelativeLayout with id floatingActionMenu into an expanding
 * stack of buttons, and shows a sibling view with id membrane behind it while expanded. On the
 * first layout pass that finds both children, it makes the last child of the menu the toggle
 * button. In that pass it also builds one expand AnimatorSet and one collapse AnimatorSet: the
 * toggle rotates between 0 and 45 degrees, and every other child slides up from the toggle's
 * position while fading in. expand and collapse flip the expanded flag, cancel the opposite set,
 * show or hide the membrane and notify the listener. Both need a finished layout pass, because
 * membrane is only found there.
 */
package com.valnovel.notebook.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valnovel.notebook.R;

public class FloatingActionMenu extends FrameLayout {

    /**
     * Duration in milliseconds for both animator sets.
     */
    private static final int ANIMATION_DURATION = 250;

    private OnMenuStateChangeListener listener = null;
    private boolean expanded = false;

    private static final float COLLAPSED_PLUS_ROTATION = 0f;        //折叠时旋转角度
    private static final float EXPANDED_PLUS_ROTATION = 45f;        //展开时旋转角度
    /**
     * True once the toggle listener and animators are built, so later layout passes only
     * reposition children and do not add animators again.
     */
    private boolean animSetToPlay = false;                            //动画待展示

    /**
     * Assigned in onLayout; expand and collapse use it, so a layout pass must have run before
     * either is called.
     */
    private View membrane;

    /**
     * Each set gets its animators once; play() without with/before links starts all of them
     * together.
     */
    private AnimatorSet expandAnimSet = new AnimatorSet().setDuration(ANIMATION_DURATION);     //展开动画集合
    private AnimatorSet collapseAnimSet = new AnimatorSet().setDuration(ANIMATION_DURATION);   //折叠动画集合
    private Interpolator overshootInterpolator = new OvershootInterpolator();

    public interface OnMenuStateChangeListener {
        void onMenuStateChange(boolean expanded);
    }

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 为每个按钮添加监听事件
     */
    public void setOnItemsClickListener(OnClickListener... listeners) {
        // Only direct children are searched for the menu. Listeners are matched to menu children
        // by index, and listeners beyond the child count are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.floatingActionMenu) {
                RelativeLayout menu = (RelativeLayout) child;
                for (int j = 0; j < menu.getChildCount() && j < listeners.length; j++) {
                    menu.getChildAt(j).setOnClickListener(listeners[j]);
                }
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first, so the positions and sizes read below are
        // current.
        super.onLayout(changed, left, top, right, bottom);

        RelativeLayout menu = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.membrane) {
                membrane = child;
                // Tapping the membrane collapses the menu; this listener is set again on every
                // pass.
                membrane.setOnClickListener(view -> collapse());     //点击"黑膜"退出展开状态
            } else if(child.getId() == R.id.floatingActionMenu) {
                menu = (RelativeLayout) child;
            }
        }
        if (menu != null && membrane != null) {
            // The last child of the menu is the toggle, and every other child is an item.
            View plusView = menu.getChildAt(menu.getChildCount() - 1);
            if (!animSetToPlay) {   //尚未设置动画
                plusView.setOnClickListener(view -> {
                    if (expanded) {     //展开状态时，点击按钮会从子集转换为折叠状态
                        collapse();
                    } else {
                        expand();
                    }
                });

                ObjectAnimator aroundToPlus = ObjectAnimator.ofFloat(plusView, View.ROTATION,
                        EXPANDED_PLUS_ROTATION, COLLAPSED_PLUS_ROTATION);           //展开状态时的动画
                ObjectAnimator plusToAround = ObjectAnimator.ofFloat(plusView, View.ROTATION,
                        COLLAPSED_PLUS_ROTATION, EXPANDED_PLUS_ROTATION);           //折叠状态时的动画
                // Overshoot makes the rotation and the slides pass their end value briefly before
                // settling.
                aroundToPlus.setInterpolator(overshootInterpolator);
                plusToAround.setInterpolator(overshootInterpolator);

                expandAnimSet.play(plusToAround);
                collapseAnimSet.play(aroundToPlus);
            }

            int offsetY = 0;
            // Walks from the last child backwards, so offsets grow upward from the toggle; for
            // example, items 40 and 50 pixels tall, visited in that order, get translations of -40
            // and -90.
            for (int i = menu.getChildCount() - 1; i >= 0; i--) {
                View childView = menu.getChildAt(i);
                if (childView != plusView) {
                    // Puts each item on the toggle's top edge with its own x and size, so before
                    // expanding all items sit stacked on the toggle.
                    childView.layout(
                            (int) childView.getX(),
                            (int) plusView.getY(),
                            (int) (childView.getX() + childView.getWidth()),
                            (int) (plusView.getY() + childView.getHeight())
                    );
                    if (!expanded) {    //expanded items stay visible
                        childView.setAlpha(0f);
                    }
                    if (!animSetToPlay) {
                        offsetY += childView.getHeight();
                        // Expand slides the item from its laid-out spot up by offsetY while fading
                        // it in, and collapse plays the reverse pair.
                        ObjectAnimator expand = ObjectAnimator.ofFloat(childView, View.TRANSLATION_Y, 0, -offsetY);
                        expand.setInterpolator(overshootInterpolator);
                        ObjectAnimator alphaAppear = ObjectAnimator.ofFloat(childView, View.ALPHA, 0, 1);
                        ObjectAnimator collapse = ObjectAnimator.ofFloat(childView, View.TRANSLATION_Y, -offsetY, 0);
                        ObjectAnimator alphaDisappear = ObjectAnimator.ofFloat(childView, View.ALPHA, 1, 0);
                        expandAnimSet.play(expand);
                        expandAnimSet.play(alphaAppear);
                        collapseAnimSet.play(collapse);
                        collapseAnimSet.play(alphaDisappear);
                    }
                }
            }
            // Set only after both the menu and the membrane are found; if either is missing,
            // nothing is built and a later pass tries again.
            animSetToPlay = true;
        }
    }

    /**
     * 展开菜单
     */
    public void expand() {
        // A repeated call does nothing, so the listener is not told twice.
        if (!expanded) {
            // The collapse set is cancelled first so its animators do not keep driving the same
            // properties during the expand.
            collapseAnimSet.cancel();
            expandAnimSet.start();
            expanded = true;
            membrane.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onMenuStateChange(expanded);
            }
        }
    }

    /**
     * 折叠菜单
     */
    public void collapse() {
        if (expanded) {
            expandAnimSet.cancel();
            collapseAnimSet.start();
            expanded = false;
            membrane.setVisibility(View.GONE);
            if (listener != null) {
                listener.onMenuStateChange(expanded);
            }
        }
    }

    /**
     * 检查菜单当前是否为展开状态
     *
     * @return true 展开状态，false 折叠状态
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 展开状态改变监听器
     */
    public void setOnMenuUpdateListener(OnMenuStateChangeListener listener) {
        // Only one listener is kept; a new one replaces the old, and null stops notifications.
        this.listener = listener;
    }
}
