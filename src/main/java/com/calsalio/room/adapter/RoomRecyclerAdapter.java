/*
 * Shows rooms in a RecyclerView where each row is a SlidingButtonView that can slide open to
 * reveal a delete button. The adapter registers itself as every row's sliding listener and tracks
 * the single open row in openedView: onSlideOpened records it, and touching another row or tapping
 * a name closes it. A name tap reaches onItemClick only when no menu is open. Delete taps go to
 * onItemButtonClick; the owner then changes the list itself and calls removeItem to animate the
 * change.
 */
package com.calsalio.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.device.R;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.widget.SlidingButtonView;

import java.util.List;

public class RoomRecyclerAdapter extends RecyclerView.Adapter<RoomRecyclerAdapter.RoomViewHolder> implements SlidingButtonView.OnSlidingListener {

    private Context context;
    private List<RoomModel> rooms;
    private ItemActionListener listener;

    public RoomRecyclerAdapter(Context context, List<RoomModel> items) {
        this.context = context;
        rooms = items;
        // The context must implement ItemActionListener, otherwise this cast throws
        // ClassCastException when the adapter is built.
        listener = (ItemActionListener) context;
    }

    public interface ItemActionListener {
        void onItemClick(View view, int position);

        void onItemButtonClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_room_item, parent, false);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RoomViewHolder holder, int position) {
        holder.nameView.setText(rooms.get(position).getRoomName());
        // Sets the content area to the full screen width on every bind, so recycled rows get the
        // same width each time.
        holder.contentLayout.getLayoutParams().width = ScreenUtils
                .getScreenWidth(context);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuOpen()) {
                    closeMenu();
                } else {
                    // The layout position is read at click time rather than taken from the bound
                    // position, which can be stale after items move.
                    int position1 = holder.getLayoutPosition();
                    listener.onItemClick(v, position1);
                }
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position1 = holder.getLayoutPosition();
                listener.onItemButtonClick(v, position1);
            }
        });
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {

        public TextView deleteView;
        public TextView nameView;
        public ViewGroup contentLayout;

        public RoomViewHolder(View itemView) {
            super(itemView);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            nameView = (TextView) itemView.findViewById(R.id.text);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(RoomRecyclerAdapter.this);
        }
    }

    /**
     * Only notifies; the caller must already have removed the item from rooms. Rows after the
     * removed one are rebound so their positions update: with 5 rooms left and position 2, items 2
     * to 4 are refreshed, while removing the last row (position equal to the new size) needs no
     * range update.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
        if (position != rooms.size()) {
            notifyItemRangeChanged(position, rooms.size() - position);
        }
    }


    private SlidingButtonView openedView = null;

    @Override
    public void onSlideOpened(View v) {
        openedView = (SlidingButtonView) v;
    }

    @Override
    public void onSlideTouched(SlidingButtonView v) {
        // A touch on the row that is already open leaves it open; a touch on any other row closes
        // the open one first.
        if (isMenuOpen() && openedView != v) {
            closeMenu();
        }
    }

    /**
     * Call only while a menu is open, because openedView is dereferenced without a null check.
     */
    public void closeMenu() {
        openedView.closeMenu();
        openedView = null;
    }

    public Boolean isMenuOpen() {
        // Returns a boxed Boolean that is never null.
        return openedView != null ? true : false;
    }

}
