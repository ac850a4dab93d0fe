/*
 * A generic RecyclerView adapter over a list of items. Each holder made by the subclass's
 * createBaseItemHolder gets the adapter's one click listener, and binding hands the item at the
 * row's position to the holder. setData replaces the whole list and redraws every row.
 */
package pl.norririo.library.android_weather_library.screen;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseItemHolder<T>> {

    protected List<T> items = new ArrayList<>();
    private BaseItemHolder.OnItemClickListener<T> onItemClickListener;

    public BaseListAdapter(BaseItemHolder.OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later changes appear on the next
     * redraw. The list must not be null, since getItemCount calls size on it.
     */
    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public BaseItemHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The listener is attached once per holder here, not in onBindViewHolder, because holders
        // keep it while being reused across positions.
        BaseItemHolder<T> h=createBaseItemHolder(parent,viewType);
        h.setOnItemClickListener(onItemClickListener);
        return h;
    }

    public abstract BaseItemHolder<T> createBaseItemHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull BaseItemHolder<T> holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
