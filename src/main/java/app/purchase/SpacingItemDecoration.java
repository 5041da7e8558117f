/*
 * Sets horizontal gaps between RecyclerView items from an 8 dp unit: the list's two outer edges
 * get three units and each inner gap gets one unit, placed on an item's right side.
 */
package app.purchase;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.image.ViewUtils;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public static final int spacing = ViewUtils.dpToPx(8);

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int i;
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(state, "s");
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        // A view with no holder, or one whose adapter position is -1, keeps the rect exactly as it
        // was passed in.
        if (holder == null) {
            i = -1;
        } else {
            i = holder.getAdapterPosition();
        }
        if (i != -1) {
            // The first item gets a wide left edge, the last item a wide right edge.
            if (i == 0) {
                rect.left = spacing * 3;
                i = spacing;
            } else {
                rect.left = 0;
                // Example with spacing 8 px and 5 items: item 0 gets left 24 and right 8, items 1
                // to 3 get left 0 and right 8, and item 4 gets left 0 and right 24. A single item
                // takes the first branch, so its right edge is only one unit.
                if (i == state.getItemCount() - 1) {
                    i = spacing * 3;
                } else {
                    i = spacing;
                }
            }
            rect.right = i;
        }
    }
}
