/*
 * Shows each room's name in one text view per row of a list adapter. getView inflates a row layout
 * only when no recycled row is passed in, and keeps the text view in a holder stored as the view
 * tag, so recycled rows skip the findViewById lookup.
 */
package com.calsalio.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.device.R;
import com.calsalio.room.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间列表适配器
 */
public class RoomListAdapter extends BaseAdapter {

    private List<RoomModel> rooms = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * The given list is kept by reference, so changes a caller makes to it show up once the
     * adapter is told its data changed.
     */
    public RoomListAdapter(Context context, List<RoomModel> rooms) {
        this.context = context;
        this.rooms = rooms;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rooms != null ? rooms.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return rooms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever rooms are added or removed.
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder2 holder2;
        if (view == null) {
            view = inflater.inflate(R.layout.activity_room_manager_item, viewGroup, false);
            holder2 = new ViewHolder2();
            holder2.roomName = (TextView) view.findViewById(R.id.textView_RoomManagerItem);
            view.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) view.getTag();
        }
        // A null entry leaves the recycled row's previous name in place.
        final RoomModel room = rooms.get(position);
        if (room != null) {
            holder2.roomName.setText(room.getRoomName());

        }
        return view;
    }

    private class ViewHolder2 {
        private TextView roomName;
    }

}
