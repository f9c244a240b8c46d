/*
 * List adapter for a drawer of text-only menu items. It holds KZPopMenuItem entries and renders
 * each one as a title row whose text takes the theme colour while pressed and the color_666
 * resource otherwise. Each mutator notifies the list after its change. Rows are recycled through a
 * holder kept in the view tag.
 */
package org.apache.cordova.plugins.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.plugins.app.module.KZPopMenuItem;

public class KZDrawerMenuAdapter extends BaseAdapter{

	List<KZPopMenuItem> mMenuItems = new ArrayList<>();
    Context mContext;
    ColorStateList drawerMenuItemColor;
    LayoutInflater mLayoutInflater;

    public KZDrawerMenuAdapter(Context context, @ColorInt int themeColor) {

        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Order matters: the empty state set matches every state, so it must come after the
        // pressed entry or the pressed colour would never be picked.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                themeColor,
                context.getResources().getColor(R.color.color_666)
        };
        drawerMenuItemColor = new ColorStateList(states, colors);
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
        DrawerMenuHolder menuHolder;
        // A row is inflated only when the list offers no recycled view; a recycled row brings its
        // holder in the tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            menuHolder = new DrawerMenuHolder();
            convertView = mLayoutInflater.inflate(R.layout.kz_sdk_drawer_menu_item_layout, null);
            menuHolder.mMenuTitle = (TextView) convertView.findViewById(R.id.kz_sdk_drawer_menu_item_title);
            convertView.setTag(menuHolder);
        } else {
            menuHolder = (DrawerMenuHolder) convertView.getTag();
        }

        // The colour list is applied on every bind, so recycled rows always carry the pressed and
        // normal colours.
        menuHolder.mMenuTitle.setTextColor(drawerMenuItemColor);
        bindData(menuHolder, position);
        return convertView;
    }

    private void bindData(DrawerMenuHolder holder, int position) {
        if (mMenuItems == null || holder == null) {
            return;
        }
        KZPopMenuItem item = mMenuItems.get(position);
        // A missing or empty name shows as blank text, which also clears any title left on a
        // recycled row.
        holder.mMenuTitle.setText(TextUtils.isEmpty(item.name) ? "" : item.name);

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
        // The id is the position itself, so it does not follow an item once the list is cleared
        // and refilled.
        return mMenuItems == null ? 0 : position;
    }

    public static class DrawerMenuHolder {
        TextView mMenuTitle;
    }
}
