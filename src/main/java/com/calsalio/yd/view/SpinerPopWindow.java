/*
 * A full-screen popup that lists devices through a SpinerAdapter and reports the tapped position.
 * Its content layout holds the list and a backdrop view. Tapping the backdrop or any row dismisses
 * the window, and a row tap then passes its position to the registered IOnItemSelectListener.
 * setAdapter must be called before updateAdapter, which otherwise does nothing.
 */
package com.calsalio.yd.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;

import java.util.List;

public class SpinerPopWindow extends PopupWindow implements
        AdapterView.OnItemClickListener {

    private Context context;
    private ListView listView;
    private LinearLayout linearLayout;
    private SpinerAdapter adapter;
    private SpinerAdapter.IOnItemSelectListener itemSelectListener;
    private View outsideBack;

    public SpinerPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setOnItemSelectListener(SpinerAdapter.IOnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setAdapter(SpinerAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
    }

    private void initView() {

        View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the window receives key events while it is shown.
        setFocusable(true);
        // The transparent background means only the inflated layout's own colors show.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        listView = (ListView) view.findViewById(R.id.listview);
        linearLayout = (LinearLayout) view.findViewById(R.id.Linlay);
        listView.setOnItemClickListener(this);
        outsideBack = view.findViewById(R.id.outBack);
        outsideBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListBackground(int id) {
        listView.setBackgroundResource(id);
    }

    public void updateAdapter(List<DeviceModel> devices, int currentIndex) {
        // A null list or an index of -1 leaves the adapter unchanged.
        if (devices != null && currentIndex != -1) {
            if (adapter != null) {
                adapter.updateDevices(devices, currentIndex);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The window is dismissed before the listener is notified, so the listener runs with it
        // already closed.
        dismiss();
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position);
        }
    }


}
