/*
 * Shows a list of strings as grid cells, one TextView per entry, reusing cells through a holder in
 * the view's tag.
 */
package com.dream.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.www.R;

import java.util.ArrayList;

public class NumsGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> nums;

    private final LayoutInflater inflater;

    /**
     * Replaces the list only; the grid needs notifyDataSetChanged to redraw.
     */
    public void setNums(ArrayList<String> nums) {
        this.nums = nums;
    }

    /**
     * Takes the numbers up front. The other constructor leaves the list null, which shows zero
     * cells until setNums is called.
     */
    public NumsGridAdapter(Context context, ArrayList<String> nums) {
        this.context = context;
        this.nums = nums;
        this.inflater = LayoutInflater.from(context);
    }

    public NumsGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return nums == null ? 0 : nums.size();
    }

    @Override
    public Object getItem(int position) {
        return nums == null ? null : nums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NumsGridHolder holder;

        if (convertView == null) {
            holder = new NumsGridHolder();

            convertView = inflater.inflate(R.layout.item_nums_grid, null);
            holder.numText = (TextView) convertView.findViewById(R.id.tv);

            convertView.setTag(holder);
        } else {
            holder = (NumsGridHolder) convertView.getTag();
        }

        // Prefixing an empty string turns the entry into text, so a null entry shows as the word
        // null.
        holder.numText.setText("" + nums.get(position));

        return convertView;
    }

    /**
     * Holds the one TextView of a cell.
     */
    class NumsGridHolder {
        TextView numText;
    }

}
