/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/** RecyclerView adapter whose rows are BaseViews; a row tap goes to the OnItemClickListener with a null parent */
public abstract class BaseAdapter<T, BV extends BaseView<T>> extends RecyclerView.Adapter<BV> {

    public final Activity context;
    private List<T> list = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public BaseAdapter(Activity context) {
        this.context = context;
    }

    /** A new row view; viewType is always 0 */
    public abstract BV createView(int viewType, ViewGroup parent);

    /** Shows a copy of list (null shows none) */
    public void refresh(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public BV onCreateViewHolder(ViewGroup parent, int viewType) {
        BV bv = createView(viewType, parent);
        bv.createView();
        return bv;
    }

    @Override
    public void onBindViewHolder(final BV holder, int position) {
        holder.bindView(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (onItemClickListener != null && p != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(null, v, p, holder.getItemId());
                }
            }
        });
    }
}
