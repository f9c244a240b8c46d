/*
 * Adapter for popup menu rows that holds KZPopMenuItem entries and renders each as a title with an
 * optional icon. The mMenuWithIcon flag, fixed at construction, decides for every row whether the
 * icon is shown with a left-aligned title or hidden with a horizontally centred title. Each row is
 * forced to the width and height given to the constructor. Rows are recycled through a holder kept
 * in the view tag, and each mutator notifies the list after its change.
 */
package org.apache.cordova.plugins.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.plugins.app.module.KZPopMenuItem;

public class KZPopMenusAdapter extends BaseAdapter{

	 /**
     * menu item with icon
     */
    boolean mMenuWithIcon;
    List<KZPopMenuItem> mMenuItems = new ArrayList<>();
    LayoutInflater mLayoutInflater;
    Context mContext;
    /**
     * Row size in pixels, or a ViewGroup.LayoutParams constant, handed straight to
     * AbsListView.LayoutParams for every row.
     */
    private int width;
    private int height;

    public KZPopMenusAdapter(Context context, int width, int height, boolean menuWithIcon) {
        mContext = context;
        this.width = width;
        this.height = height;
        this.mMenuWithIcon = menuWithIcon;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addMenus(List<KZPopMenuItem> menuItems) {
        mMenuItems.addAll(menuItems);
        notifyDataSetChanged();
    }

    public void addMenu(KZPopMenuItem menuItem) {
        mMenuItems.add(menuItem);
        notifyDataSetChanged();
    }

    public void clear() {
        mMenuItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopMenuHolder menuHolder;
        if (convertView == null) {
            menuHolder = new PopMenuHolder();
            convertView = mLayoutInflater.inflate(R.layout.kz_sdk_popup_menu_item_layout, null);
            menuHolder.mMenuTitle = (TextView) convertView.findViewById(R.id.pop_menu_item_title);
            menuHolder.mMenuIcon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
            menuHolder.mMenuContainer = (LinearLayout) convertView.findViewById(R.id.pop_menu_item_container);
            convertView.setTag(menuHolder);
        } else {
            menuHolder = (PopMenuHolder) convertView.getTag();
        }

        // Visibility and gravity are set on every call, not just on inflation, because a recycled
        // row keeps whatever was set on it before.
        if (mMenuWithIcon) {
            menuHolder.mMenuIcon.setVisibility(View.VISIBLE);
            menuHolder.mMenuTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            menuHolder.mMenuIcon.setVisibility(View.GONE);
            menuHolder.mMenuTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Rows are inflated with a null parent, so their XML root layout parameters are dropped;
        // setting them here gives each row the configured size.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
        convertView.setLayoutParams(params);
        bindData(menuHolder, position);
        return convertView;
    }

    private void bindData(PopMenuHolder holder, int position) {
        if (mMenuItems == null || holder == null) {
            return;
        }
        KZPopMenuItem item = mMenuItems.get(position);
        // An empty name becomes blank text, so a recycled row never shows an older title.
        holder.mMenuTitle.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
        if (mMenuWithIcon) {
            // Icons are loaded only in icon mode; in text mode the ImageView is gone, so its
            // drawable is never seen.
            holder.mMenuIcon.setImageDrawable(DisplayUtil.getDrawable(mContext, item.iconRes));
        }
    }


    @Override
    public int getCount() {
        return mMenuItems == null ? 0 : mMenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuItems == null ? null : mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mMenuItems == null ? 0 : position;
    }

    public static class PopMenuHolder {
        TextView mMenuTitle;
        LinearLayout mMenuContainer;
        ImageView mMenuIcon;
    }
}
