/*
 * Adapter that fills a GridView with buttons, one per color resource id in the list, painting each
 * button with its color. A button tap is forwarded to the GridView as an item click, so the grid's
 * item click listener receives the position.
 */
package com.jalrilia.speeddial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

class GridAdapter extends BaseAdapter {
    private List<Integer> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private ViewHolder holder = null;

    public  GridAdapter(Context cont,  List<Integer> src){
        context = cont;
        // The caller's list is kept by reference, so changes the caller makes to it are what
        // getCount and getView read.
        list = src;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View hv = convertView;
        holder = null;
        if(hv == null){
            hv = mInflater.inflate(R.layout.grid_item, null);
            holder = new ViewHolder();
            holder.btn_color = hv.findViewById(R.id.btn_color);
            hv.setTag(holder);

        }else{
            holder = (ViewHolder)hv.getTag();
        }
        // rebind on every call so recycled views report their current position
        holder.btn_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GridView)parent).performItemClick(view, position, 0);
            }
        });
        // Each entry must be a color resource id, resolved through ContextCompat.getColor. The
        // click above reaches the grid with id 0 rather than getItemId's position, and its cast
        // needs the parent to be a GridView.
        holder.btn_color.setBackgroundColor(ContextCompat.getColor(context, list.get(position)));

        return hv;
    }

    static class  ViewHolder{
        Button btn_color;
    }
}
