/*
 * Interface declaring two setters that each accept an empty view.
 */
package com.syvafen.yshpb.widget;

import android.view.View;

public interface EmptyViewMethodAccessor {
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
