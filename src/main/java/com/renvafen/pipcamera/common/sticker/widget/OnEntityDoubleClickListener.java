package com.renvafen.pipcamera.common.sticker.widget;

import com.renvafen.pipcamera.common.sticker.entity.MotionEntity;

/**
 * Told when an entity of a MotionView is double tapped.
 */
public interface OnEntityDoubleClickListener {
    void onEntityDoubleClick(MotionEntity entity);
}
