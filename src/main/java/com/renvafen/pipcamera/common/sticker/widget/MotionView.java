/*
 * Keeps an ordered list of entities, draws them first to last and outlines the selected one. A
 * touch down picks the topmost entity under the finger by searching the list from its end, so hit
 * order matches draw order. Each move then either drags by the change since the last event or,
 * with two fingers, scales by the change in their distance and rotates by the change in their
 * angle about their midpoint. The GestureDetector sees every event first so it can catch double
 * taps.
 */
package com.renvafen.pipcamera.common.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.renvafen.pipcamera.common.sticker.entity.ImageEntity;
import com.renvafen.pipcamera.common.sticker.entity.MotionEntity;
import com.renvafen.pipcamera.common.sticker.entity.TextEntity;

import java.util.ArrayList;

/**
 * Layer of stickers and texts over the photo. One finger drags the selected entity, two fingers
 * scale and turn it, a double tap reports it. Touches that start on no entity pass through.
 */
public class MotionView extends FrameLayout {
    /**
     * Index order is draw order: the last entry is drawn on top and is hit-tested first.
     */
    public ArrayList<MotionEntity> entities = new ArrayList<>();
    /**
     * Null when nothing is selected; it is set on each touch down and by addEntity.
     */
    public MotionEntity selectedEntity;
    private OnEntityDoubleClickListener doubleClickListener;
    private GestureDetector gestureDetector;
    private Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * State carried between touch events: the previous drag point, plus the two-finger distance in
     * pixels and angle in degrees.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public MotionView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so without this call no entity would be drawn.
        setWillNotDraw(false);
        selectionPaint.setColor(Color.WHITE);
        // The outline stroke is 2 dp wide.
        selectionPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                MotionEntity entity = findEntityAt(e.getX(), e.getY());
                if (entity != null && doubleClickListener != null) {
                    doubleClickListener.onEntityDoubleClick(entity);
                }
                // Double taps on empty space are ignored.
                return true;
            }
        });
    }

    public void setOnDoubleClickListener(OnEntityDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /**
     * Adds the entity on top and selects it.
     */
    public void addEntity(MotionEntity entity) {
        entities.add(entity);
        // Hooks the drawable callback so invalidations from the drawable repaint this view.
        watch(entity);
        selectedEntity = entity;
        invalidate();
    }

    /**
     * Replaces the entities with restored ones; text entities get their font loaded again.
     */
    public void setImageEntities(ArrayList list) {
        entities.clear();
        selectedEntity = null;
        for (Object item : list) {
            // TextEntity's parcel creator does not load fonts, so they are applied here with this
            // view's context, which also measures the text again.
            if (item instanceof TextEntity) {
                ((TextEntity) item).setFont(getContext(), ((TextEntity) item).font);
            }
            // Items that are not MotionEntity are skipped, since the raw list type allows any
            // object.
            if (item instanceof MotionEntity) {
                entities.add((MotionEntity) item);
                watch((MotionEntity) item);
            }
        }
        invalidate();
    }

    // Redraw when an entity's drawable calls invalidateSelf (text edits).
    private void watch(MotionEntity entity) {
        if (entity instanceof ImageEntity && ((ImageEntity) entity).drawable != null) {
            ((ImageEntity) entity).drawable.setCallback(this);
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // An invalidation from any drawable repaints the whole view.
        invalidate();
    }

    private MotionEntity findEntityAt(float x, float y) {
        // Searches back to front, so where entities overlap, the one drawn last wins.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInLayerRect(x, y)) {
                return entities.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MotionEntity entity : entities) {
            // Scale 1 draws at view size.
            entity.draw(canvas, 1.0f);
        }
        // Outline of the selected entity, not part of the saved image.
        if (selectedEntity != null) {
            float w = selectedEntity.width, h = selectedEntity.height;
            // Four segments given as point pairs for the top, right, bottom and left edges of the
            // content rectangle; they are mapped through the matrix, so the outline turns and
            // scales with the entity.
            float[] points = {0, 0, w, 0, w, 0, w, h, w, h, 0, h, 0, h, 0, 0};
            selectedEntity.matrix.mapPoints(points);
            canvas.drawLines(points, selectionPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed first and every time, even when the touch is then refused.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selectedEntity = findEntityAt(event.getX(), event.getY());
                invalidate();
                if (selectedEntity == null) {
                    // Returning false on down means the rest of this gesture's events no longer
                    // reach this view.
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of the second finger sets the pinch baselines; a third finger
                // leaves them unchanged.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedEntity == null) {
                    break;
                }
                // Only pointers 0 and 1 are used, however many fingers are down.
                if (event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float distance = distance(event);
                    float angle = angle(event);
                    // Skips scaling when either distance is zero, which avoids dividing by zero;
                    // moving from 100 px apart to 150 px apart scales by 1.5.
                    if (lastDistance > 0 && distance > 0) {
                        selectedEntity.scale(distance / lastDistance, midX, midY);
                    }
                    // atan2 wraps at ±180, so a move from 170 to -170 degrees gives -340, which is
                    // corrected to +20.
                    float turn = angle - lastAngle;
                    if (turn > 180) {
                        turn -= 360;
                    } else if (turn < -180) {
                        turn += 360;
                    }
                    selectedEntity.rotate(turn, midX, midY);
                    // The baselines advance on each move, so every step applies only its own
                    // change.
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    selectedEntity.move(event.getX() - lastX, event.getY() - lastY);
                }
                // Also updated during a pinch, so returning to one finger continues from the
                // current position.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the drag anchor.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next one-finger move would jump by the distance between the
                // two fingers.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        // Reads pointers 0 and 1, so it is only called when at least two pointers are down.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
