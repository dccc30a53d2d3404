package com.welvanor.valentine.dynamicGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * grid view with an edit mode: after startEditMode the picked cell follows the finger
 * and the listener is told each time it passes over another cell
 */
public class DynamicGridView extends GridView {
    private static final float DRAG_ALPHA = 0.5f;

    private boolean editMode;
    private int draggedPosition = INVALID_POSITION;
    private OnDropListener dropListener;
    private OnDragListener dragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDropListener(OnDropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /*enters the edit mode and picks up the cell at the position*/
    public void startEditMode(int position) {
        editMode = true;
        startDrag(position);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /*leaves the edit mode and restores the picked cell*/
    public void stopEditMode() {
        editMode = false;
        draggedPosition = INVALID_POSITION;
        updateAlpha();
    }

    private void startDrag(int position) {
        draggedPosition = position;
        updateAlpha();
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // in edit mode every touch comes to onTouchEvent, not to the cells
        return editMode || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!editMode) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (position != INVALID_POSITION) {
                    startDrag(position);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (position != INVALID_POSITION && draggedPosition != INVALID_POSITION && position != draggedPosition) {
                    int oldPosition = draggedPosition;
                    draggedPosition = position;
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(oldPosition, position);
                    }
                    if (getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dropListener != null) {
                    dropListener.onActionDrop();
                }
                break;
        }
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // the cells are recycled, so the alpha is set again after each layout
        updateAlpha();
    }

    /*dims the dragged cell, all other cells fully visible*/
    private void updateAlpha() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean dragged = editMode && first + i == draggedPosition;
            child.setAlpha(dragged ? DRAG_ALPHA : 1f);
        }
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }
}
