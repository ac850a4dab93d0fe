/*
 * Shows one carousel row per Weather entry, with a day label and a time. The label comes from the
 * entry's date type: a fixed string for now, today, tomorrow and the day after, and otherwise the
 * entry's day and short month. The time is the entry's hour and minute, except for the current
 * entry, which shows the clock time at the moment it is bound.
 */
package pl.norririo.library.android_weather_library.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import pl.norririo.library.android_weather_library.R;
import pl.norririo.library.android_weather_library.model.global.Weather;

public class DayAdapter extends BaseListAdapter<Weather> {

    private Context context;

    /**
     * This constructor is package-private, so only classes in this package, such as
     * WeatherFragment, can create the adapter.
     */
    DayAdapter(Context context,BaseItemHolder.OnItemClickListener<Weather> onItemClickListener) {
        super( onItemClickListener);
        this.context = context;
    }

    @Override
    public BaseItemHolder<Weather> createBaseItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_day, null);
        return new DayHolder(v);
    }

    class DayHolder extends BaseItemHolder<Weather> {

        private TextView day;
        private TextView hour;

        DayHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.day);
            hour = itemView.findViewById(R.id.hour);
        }

        @Override
        protected void onItemBind(Weather weather) {
            // The Date constructor reads getTime as milliseconds since the epoch.
            Date date = new Date(weather.getTime());

            // A new formatter is made on each bind and uses the device's default time zone and
            // locale. For example, time 0 shows as "00:00" in a UTC zone.
            SimpleDateFormat s = new SimpleDateFormat("HH:mm");

            // Set before the switch so that every case except NOW keeps the entry's own time.
            hour.setText(s.format(date));
            // The switch has no default branch. A date type not listed here leaves the day text as
            // it was, which in a reused holder is the previous row's label.
            switch (weather.getDateType()) {
                case NOW:
                    day.setText(R.string.weather_lib_now);
                    // Overwrites the time set above with the current clock time at bind.
                    hour.setText(s.format(new Date()));
                    break;
                case TODAY:
                    day.setText(R.string.weather_lib_today);
                    break;
                case TOMORROW:
                    day.setText(R.string.weather_lib_tomorrow);
                    break;
                case THE_DAY_AFTER_TOMORROW:
                    day.setText(R.string.weather_lib_the_day_after_tommorow);
                    break;
                case OTHER:
                    // Reuses s only for the day label. The time was already set with HH:mm, so an
                    // OTHER entry shows, for example, "05 Mar" above "12:00".
                    s = new SimpleDateFormat("dd MMM");
                    day.setText(s.format(date));
                    break;
            }
        }
    }
}
