/*
 * Shows TemplateBean rows in one of two layouts, chosen once at construction. The cloud layout has
 * a hot badge on the first rows; the full layout has print, edit, delete and share buttons. Both
 * layouts share a thumbnail loaded through PicassoFactory and a name. Button taps are passed on
 * with the row position to an OnRightItemClickListener set by the host, and taps are ignored until
 * one is set.
 */
package com.melbebex.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.picasso.PicassoFactory;
import com.melbebex.www.utils.ViewHolder;
import com.melbebex.www.view.CustomSelfRoundRectImageView;

import java.util.List;

/**
 * 模板Adapter
 */
public class TemplateAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TemplateBean> mList;
    /**
     * Picks the layout for every row. Because it never changes after construction, a recycled
     * convertView always comes from the same layout, and the ViewHolder lookups find their ids.
     */
    private boolean isClound;
    /**
     * Public and may stay null; each click handler checks it before calling.
     */
    public OnRightItemClickListener onRightItemClickListener;

    public TemplateAdapter(Context context, List<TemplateBean> list,boolean isClound ) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mList = list;
        this.isClound=isClound;
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Looked up before the branch because both layouts bind the same thumbnail and name from
        // it.
        TemplateBean item = mList.get(position);
        if (isClound) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_template_clound_layout, null);
            }
            ImageView hot = ViewHolder.get(convertView, R.id.ivTemplateHot);
            // Only the first four rows show the hot badge; it is hidden again on a recycled row.
            if (0 == position || 1 == position || 2 == position || 3 == position) {
                hot.setVisibility(View.VISIBLE);
            } else {
                hot.setVisibility(View.GONE);
            }
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_template_all_layout, null);
            }
            ImageView print = ViewHolder.get(convertView, R.id.ivTemplatePrint);
            LinearLayout edit = ViewHolder.get(convertView, R.id.llEdit);
            LinearLayout delete = ViewHolder.get(convertView, R.id.llDelete);
            ImageView share = ViewHolder.get(convertView, R.id.ivTemplateShare);
            // Listeners are attached on every call, not only on inflation, because each one
            // captures the final position. A recycled row would otherwise report the row it was
            // first built for.
            print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRightItemClickListener != null) {
                        onRightItemClickListener.onTemplatePrintAction(position);
                    }
                }
            });
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRightItemClickListener != null) {
                        onRightItemClickListener.onTemplateEditAction(position);
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRightItemClickListener != null) {
                        onRightItemClickListener.onTemplateDeleteAction(position);
                    }
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRightItemClickListener != null) {
                        onRightItemClickListener.onTemplateShareAction(position);
                    }
                }
            });
        }
        // Both layouts must define these two ids, since this code runs for either branch.
        CustomSelfRoundRectImageView head = ViewHolder.get( convertView, R.id.ivTemplateViewHead);
        TextView name = ViewHolder.get( convertView, R.id.tvTemplateViewName);
        // The placeholder also serves as the error image, so a failing or missing thumb still
        // replaces the recycled row's old picture.
        PicassoFactory.createPicasso(mContext)
                .load(item.thumb  )
                .placeholder(R.drawable.ic_default_rectangle)
                .error(R.drawable.ic_default_rectangle)
                .into(head);
        name.setText(item.name);
        return convertView;
    }

    /**
     * Replaces any earlier listener; passing null silences all four buttons.
     */
    public void setOnRightItemClickListener(OnRightItemClickListener onRightItemClickListener) {
        this.onRightItemClickListener =onRightItemClickListener;
    }

    /**
     * 按钮点击接口
     */
    public interface OnRightItemClickListener {
         /**
          * Each callback gets the index into the list passed to the constructor; for example,
          * tapping delete on the third row calls onTemplateDeleteAction(2).
          */
         void onTemplatePrintAction(int position);
         void onTemplateEditAction(int position);
         void onTemplateDeleteAction(int position);
         void onTemplateShareAction(int position);
    }
}
