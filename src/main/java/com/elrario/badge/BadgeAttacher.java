/*
 * Keeps a badge overlay view as the top child of a host layout and positions its badges over their
 * target views. attach sets the host and overlay. After that, the pre-draw listener, registered
 * while the host is on a window, recomputes each target's rectangle in host coordinates on every
 * second pass. It hands the set to the overlay and makes sure the overlay is in the host and drawn
 * last. Badges whose target is no longer under the host, or that are not showing, are removed from
 * the overlay along the way.
 */
package com.elrario.badge;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elrario.badge.core.container.BadgeOverlay;
import com.elrario.badge.core.manager.BadgeManager;
import com.elrario.badge.core.model.Badge;

/**
 * package-private
 */
class BadgeAttacher {
    //------------------------------------- class body -------------------------------------//
    private BadgeManager helper;
    private ViewGroup host;
    private ViewTreeObserver observer;
    private BadgeOverlay overlay;
    private ViewGroup.LayoutParams overlayParams;
    /**
     * Target views keyed by badge id. Only ids present in the overlay's badge copies are looked
     * up.
     */
    private SparseArray<View> targetViews;

    /**
     * The overlay params use the host's own layout params class, so the overlay matches the
     * parent; the FrameLayout overload differs only in that class. attach must run before the
     * listener methods, which read host.
     */
    public void attach(RelativeLayout headPhone){
        host = headPhone;
        helper = BadgeManager.getInstance(host.getContext());
        observer = host.getViewTreeObserver();

        overlay = new BadgeOverlay(host.getContext());
        overlayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        targetViews = new SparseArray<>();
    }

    public void attach(FrameLayout headPhone){
        host = headPhone;
        helper = BadgeManager.getInstance(host.getContext());
        observer = host.getViewTreeObserver();

        overlay = new BadgeOverlay(host.getContext());
        overlayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        targetViews = new SparseArray<>();
    }

    /**
     * The observer is fetched again because the one saved in attach may have died once the view
     * was attached to a window.
     */
    public void addPreDrawListener(){
        observer = host.getViewTreeObserver();
        if (observer.isAlive()){
            observer.addOnPreDrawListener(preDrawListener);
        }
    }

    public void removePreDrawListener(){
        observer = host.getViewTreeObserver();
        if (observer.isAlive()){
            observer.removeOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Counts pre-draw passes. Positions are recomputed on even counts, that is the 1st, 3rd and
     * 5th pass and so on.
     */
    private int drawCounter = 0;
    @SuppressWarnings("deprecation")
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            //check whether the observer is valid
            if (!observer.isAlive()){
                observer = host.getViewTreeObserver();
            }

            //update locations every 2 times
            if (drawCounter++ % 2 == 0){
                SparseArray<Rect> targetRects = collectTargetRects();
                //put them on the overlay prepare for drawing
                overlay.setTargetRects(targetRects);
                placeOverlay();
            }

            // Returning true lets the current draw go on.
            return true;
        }
    };

    /**
     * Only badges with a registered, visible target get a rect. Empty rects are left out, so the
     * overlay receives no entry for those badges.
     */
    private SparseArray<Rect> collectTargetRects(){
        SparseArray<Rect> targetRects = new SparseArray<>();
        SparseArray<Badge> badgeMutableCopies = overlay.getBadgeMutableCopies();
        for (int i = 0; i < badgeMutableCopies.size(); i ++){
            int badgeId = badgeMutableCopies.keyAt(i);
            Badge badge = badgeMutableCopies.get(badgeId);
            View targetView = targetViews.get(badgeId);
            if (targetView != null && targetView.getVisibility() == View.VISIBLE){
                Rect r = new Rect();
                mTempRect.setEmpty();
                computeTargetRect(targetView, r, badge, badgeId);
                if (!r.isEmpty()){
                    targetRects.put(badgeId, r);
                }
            }
        }
        return targetRects;
    }

    private final Rect mTempRect = new Rect();
    // computes the target's rect relative to the host; drops badges whose target left the host
    private void computeTargetRect(View targetView, Rect r, Badge badge, int badgeId){
        // A null badge is still measured; a badge that is not showing is dropped from the overlay.
        if (badge == null || badge.isShowing()){
            if (r == null){
                return;
            }

            if (targetView == null){
                r.setEmpty();
            } else{
                // The hit rect is in the parent's coordinates. Each ancestor's left and top below
                // the host are added up, and the host's padding is subtracted because the overlay
                // is laid out inside that padding. For example, a hit left of 10 and a parent at
                // left 20 in a host with padding 4 give an offset of 16 and a final left of 26.
                targetView.getHitRect(r);
                View mParent = (View) targetView.getParent();
                int dl = 0, dt = 0;
                while (mParent != null){
                    if (host == mParent){
                        r.offset(dl - mParent.getPaddingLeft(), dt - mParent.getPaddingTop());
                        return;
                    }
                    mParent.getHitRect(mTempRect);
                    dl += mTempRect.left;
                    dt += mTempRect.top;

                    mParent = (View) mParent.getParent();
                }

                // Reaching here means the walk hit the root without meeting the host. The target
                // has left the host, so its badge and target entry are removed.
                overlay.removeBadge(badgeId);
                targetViews.remove(badgeId);
                r.setEmpty();
            }
        } else{
            overlay.removeBadge(badgeId);
            if (r != null){
                r.setEmpty();
            }
        }
    }

    /**
     * Handles three cases: the overlay has no parent and is added, it sits in another parent and
     * is moved, or it is already in the host.
     */
    @SuppressWarnings("ConstantConditions")
    private void placeOverlay() {
        overlay.setLayoutParams(overlayParams);
        ViewGroup target = (ViewGroup) overlay.getParent();
        if (target == null){
            host.addView(overlay);
        }else if (target != host){
            target.removeView(overlay);
            host.addView(overlay);
        }else{
            // The overlay must be the last child to draw above the others. If it already is, only
            // a redraw is requested.
            boolean isUpToDate = target.getChildAt(target.getChildCount() - 1) == overlay;
            if (!isUpToDate){
                overlay.bringToFront();
            } else{
                overlay.invalidate();
            }
        }
    }

    private int pendingId = -1;
}
