/*
 * Binds a list of Industry records to list rows: each row inflates item_industry_layout once, then
 * shows an icon loaded through PicassoFactory plus the name and en_name texts. The list reference
 * is kept as given rather than copied, so later changes to it appear after a data-set change
 * notification.
 */
package com.melbebex.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.model.Industry;
import com.melbebex.www.picasso.PicassoFactory;
import com.melbebex.www.utils.ViewHolder;

import java.util.List;

/**
 * 行业模板Adapter
 */
public class IndustryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Industry> mList;
    public IndustryAdapter( Context context, List<Industry> list ) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from( this.mContext );
        this.mList=list;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing; getItem and
        // getView are only asked for positions below this count.
        return null == mList ? 0 : mList.size();
    }
    @Override
    public Object getItem( int position ) {
        return mList.get( position );
    }
    @Override
    public long getItemId( int position ) {
        return position;
    }
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // Recycled rows are reused as they are, and only a fresh row is inflated.
        if( null == convertView ) {
            convertView = mInflater.inflate( R.layout.item_industry_layout, null );
        }
        ImageView cover = ViewHolder.get( convertView, R.id.iv_cover );
        TextView title = ViewHolder.get( convertView, R.id.tv_name );
        TextView subtitle = ViewHolder.get( convertView, R.id.tv_en_name);
        Industry item = mList.get( position );
        // The same drawable is used while loading and on failure, so a recycled row never keeps
        // the previous item's icon.
        PicassoFactory.createPicasso( mContext )
                .load( item.icon_url )
                .placeholder( R.drawable.ic_default_square )
                .error( R.drawable.ic_default_square )
                .into( cover );
        title.setText( item.name);
        subtitle.setText( item.en_name );
        return convertView;
    }
}
