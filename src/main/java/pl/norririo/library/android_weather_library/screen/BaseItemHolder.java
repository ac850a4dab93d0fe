/*
 * Wraps a RecyclerView row so that it keeps the item it last showed and passes clicks on the row
 * to a listener along with that item. Subclasses draw the item in onItemBind, which bindItem calls
 * after storing the item.
 */
package pl.norririo.library.android_weather_library.screen;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    public OnItemClickListener<T> onItemClickListener;
    T item;

    public BaseItemHolder(View itemView) {
        super(itemView);
        setClickListener(itemView);
    }


    protected void setClickListener(View itemView) {
        // The anonymous listener reads the holder fields when the click happens, so a listener set
        // after construction still takes effect. A click before any bindItem passes a null item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    protected void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The item is stored before onItemBind runs, so a later click reports the item that is now on
     * screen, even after the holder is reused for another position.
     */
    public void bindItem(T item) {
        this.item = item;
        onItemBind(item);
    }

    protected abstract void onItemBind(T item);

    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClick(item);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }
}
