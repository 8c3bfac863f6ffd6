/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A list row: inflates its layout at construction, createView() finds its views, bindView(data) shows a row */
public class BaseView<T> extends RecyclerView.ViewHolder {

    protected final Activity context;
    protected T data;

    public BaseView(Activity context, int layoutResId, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        this.context = context;
    }

    public View createView() {
        return itemView;
    }

    public void bindView(T data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    public <V extends View> V findView(int id, View.OnClickListener listener) {
        V view = findView(id);
        view.setOnClickListener(listener);
        return view;
    }

    public void toActivity(Intent intent) {
        context.startActivity(intent);
    }
}
