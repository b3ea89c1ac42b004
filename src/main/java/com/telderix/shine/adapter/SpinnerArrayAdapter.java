/*
 * ArrayAdapter for spinners that keeps its own reference to the item list and answers getCount and
 * getItem from it. An out-of-range lookup is answered with the first element rather than an
 * exception.
 */
package com.telderix.shine.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class SpinnerArrayAdapter<T> extends ArrayAdapter {
    private final List<T> items;

    public SpinnerArrayAdapter(Context context, int textViewResourceId, List items) {
        super(context, textViewResourceId, items);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }


    @Override
    public T getItem(int position) {
        // Example: with three items, getItem(5) returns item 0 and an empty list returns null. A
        // negative position passes this check and reaches List.get, which throws.
        if (position < this.items.size()) {
            return this.items.get(position);
        } else if (this.items.size() > 0) {
            return this.items.get(0);
        } else {
            return null;
        }
    }
}
