/*
 * Supplies rows for a list of ContactInfo entries, each showing the entry's app name and the icon
 * the package manager reports for its package name. Rows are recycled through a ViewHolder stored
 * in the view's tag. The row at the position set by setPosition gets a light sky blue background
 * and every other row white. The list passed in is kept by reference, not copied.
 */
package com.jalrilia.speeddial;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * コンタクトリストのアダプター
 */
public class ListAdapter extends BaseAdapter {
    private Resources res;
    private LayoutInflater mInflater;
    private PackageManager pm;
    private ContactInfo cInfo;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until setPosition is called.
     */
    private int currentPosition;

    private List<ContactInfo> list = new ArrayList<>();

    // ViewHolderクラス
    static class ViewHolder {
        ImageView ivAppIcon;
        TextView tvAppName;
    }
    /**
     * Reset at the start of each getView, so it only carries the current row's holder.
     */
    private ViewHolder holder = null;

    /**
     * コンストラクタ
     *
     * @param context
     * @param list
     */
    public ListAdapter(Context context, List<ContactInfo> list) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
        res = context.getResources();
        pm = context.getPackageManager();
    }

    /**
     * 行のViewを返す
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;

        // A new row is inflated only when none is recycled; its holder is tagged so later calls
        // skip the findViewById lookups.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.applist_row, null);
            holder = new ViewHolder();
            holder.ivAppIcon = convertView.findViewById(R.id.ivAppIcon);
            holder.tvAppName = convertView.findViewById(R.id.tvAppName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        cInfo = (ContactInfo)getItem(position);

        if (cInfo != null) {
            // Both branches set a color because a recycled view may still carry the previous
            // highlight.
            if (position == currentPosition) {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightskyblue));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            holder.tvAppName.setText(cInfo.appName);

            //パッケージマネージャーからアプリアイコンを取得
            try {
                // If the package is not found, the image is cleared so a recycled row shows no
                // other app's icon.
                holder.ivAppIcon.setImageDrawable(pm.getApplicationIcon(cInfo.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                holder.ivAppIcon.setImageDrawable(null);
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * ポジションセット
     *
     * @param position
     */
    public void setPosition(int position) {
        // Does not redraw; the new highlight appears the next time getView runs for the affected
        // rows.
        currentPosition = position;
    }

    /**
     * APP数を返す
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 指定されたpositionのItemを返す
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * 指定されたpositionのIDを返す
     */
    @Override
    public long getItemId(int position) {
        // The ID is just the position, so it changes whenever entries shift in the list.
        return position;
    }
}
