/*
 * Generic list adapter over a List<T> that leaves row filling to subclasses. getView gets a holder
 * for the row from ViewHolder.get with layoutId and passes it to bindView. The mutators change the
 * list in place and call notifyDataSetChanged while holding the adapter's lock, and some also lock
 * the list itself. Every mutator except setItems does nothing while items is null, so a list must
 * first come from a constructor or setItems.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsalio.yd.ui.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUniversalAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    int layoutId;

    /**
     * Sets neither inflater nor layoutId, so layoutId stays 0 and items stays null until setItems
     * is called.
     */
    public BaseUniversalAdapter(Context context) {
        this.context = context;
    }

    public BaseUniversalAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    public BaseUniversalAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public abstract void bindView(ViewHolder viewHolder, T item, int position);

    @Override
    public T getItem(int i) {
        // Returns null for a missing or empty list; an index past the end of a non-empty list
        // throws from List.get.
        return (items != null && items.size() != 0) ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from convertView or is built from layoutId, and bindView then fills it
        // for this position.
        final ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, layoutId);
        bindView(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public synchronized void setItems(List<T> items) {
        // Keeps the caller's list object itself, so the adapter's mutators change that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public synchronized List<T> getItems() {
        return items;
    }

    public synchronized void removeItem(int position) {
        if (items != null) {
            synchronized (items) {
                // Positions at or past the end are ignored, and setItem applies the same check.
                if (position < items.size()) {
                    items.remove(position);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public synchronized void clearItems() {
        if (items != null) {
            synchronized (items) {
                items.clear();
                notifyDataSetChanged();
            }
        }
    }

    public synchronized void setItem(int position, T item) {
        if (items != null) {
            if (position < items.size()) {
                items.set(position, item);
                notifyDataSetChanged();
            }
        }
    }

    public synchronized void insertItem(int position, T item) {
        if (items != null) {
            synchronized (items) {
                // Not bounds-checked: a position equal to the size appends, and a larger one
                // throws from List.add.
                items.add(position, item);
                notifyDataSetChanged();
            }
        }
    }

    public synchronized void addItem(T item) {
        if (items != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public synchronized void setItems(T[] itemArray) {
        // Copies the array into a new ArrayList, so later add and remove calls work on a growable
        // list.
        List<T> list = new ArrayList<T>(itemArray.length);
        for (T t : itemArray) {
            list.add(t);
        }
        setItems(list);
    }

    public synchronized void appendItems(List<T> list) {
        if (items != null) {
            synchronized (items) {
                items.addAll(list);
                notifyDataSetChanged();
            }
        }
    }
}
