/*
 * Shows condition rows, each an icon and a line of text. It inflates one row layout per holder and
 * fills it from a ConditionItem's drawable id and text.
 */
package pl.norririo.library.android_weather_library.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import pl.norririo.library.android_weather_library.R;

public class ConditionAdapter extends BaseListAdapter<ConditionItem> {

    private Context context;

    public ConditionAdapter(Context context, BaseItemHolder.OnItemClickListener<ConditionItem> onItemClickListener) {
        super(onItemClickListener);
        this.context = context;
    }

    @Override
    public BaseItemHolder<ConditionItem> createBaseItemHolder(ViewGroup parent, int viewType) {
        // With a null root the inflater returns the row without layout parameters taken from the
        // RecyclerView, and the parent argument is not used.
        View v = LayoutInflater.from(context).inflate(R.layout.row_condition, null);
        return new ConditionHolder(v);
    }

    /**
     * Declared as an inner class, not a static one, so onItemBind can use the adapter's context to
     * load drawables.
     */
    class ConditionHolder extends BaseItemHolder<ConditionItem> {

        private ImageView icon;
        private TextView description;

        public ConditionHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            description = itemView.findViewById(R.id.description);
        }

        @Override
        protected void onItemBind(ConditionItem item) {
            // getDrawableId has to name a drawable resource. The context supplies the resources
            // and theme used to load it.
            icon.setImageDrawable(ContextCompat.getDrawable(context, item.getDrawableId()));
            description.setText(item.getValue());
        }
    }
}
