/*
 * Three GIF decoding modes, each holding a fixed integer value from 0 to 2.
 */
package com.syvafen.yshpb.widget.gifview;

/**
 *gif图片类型定义
 */

public enum GifImageType {
    WAIT_FINISH(0),
    SYNC_DECODER(1),
    COVER(2);


    GifImageType(int i) {
        nativeInt = i;
    }

    final int nativeInt;
}
