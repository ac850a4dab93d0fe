/*
 * Builds a weather screen made of a horizontal carousel of forecast entries and, for the centred
 * entry, a detail panel. The panel shows temperature, description, icon, a two-column grid of
 * conditions and a weather view. The Api settings travel through the fragment arguments.
 * onCreateView rebuilds the Api, shows a spinner, starts loading and, on success, fills the
 * carousel. Moving the carousel calls onCurrentItemChanged, which redraws the detail panel from
 * the entry at the new position.
 */
package pl.norririo.library.android_weather_library.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

import pl.norririo.library.android_weather_library.Api;
import pl.norririo.library.android_weather_library.R;
import pl.norririo.library.android_weather_library.loader.WeatherCallback;
import pl.norririo.library.android_weather_library.loader.WeatherLoader;
import pl.norririo.library.android_weather_library.model.global.Weather;
import pl.norririo.library.android_weather_library.translator.DescriptionType;
import pl.norririo.library.android_weather_library.weather_view.WeatherView;

public class WeatherFragment extends Fragment implements DiscreteScrollView.OnItemChangedListener<DayAdapter.DayHolder> {

    /**
     * Argument keys are prefixed with the class name so they do not clash with other entries in
     * the same Bundle.
     */
    private static final String TAG = WeatherFragment.class.getName();
    private static final String URL = TAG + "URL";
    private static final String LAT = TAG + "LAT";
    private static final String LONG = TAG + "LONG";
    private static final String RADIUS  =  TAG + "RADIUS";

    private TextView temperature;
    private TextView description;
    private ImageView icon;
    private RecyclerView conditions;
    private DiscreteScrollView items;
    private ConditionAdapter adapter;
    private View errorView;
    private View progress;
    private WeatherView weatherView;

    /**
     * Starts empty so that onCurrentItemChanged can run safely before loading ends. It is replaced
     * by the loaded list, which the day adapter also holds.
     */
    private List<Weather> weatherList = new ArrayList<>();
    private DayAdapter dayAdapter;

    /**
     * Stores only the url, lat, lon and radius. onCreateView rebuilds an Api from these four
     * values, so the fragment can be recreated from its arguments alone.
     */
    public static WeatherFragment newInstance(Api api) {
        Bundle b = new Bundle();
        b.putString(URL, api.getUrl());
        b.putDouble(LAT, api.getLat());
        b.putDouble(LONG, api.getLon());
        b.putDouble(RADIUS, api.getRadius());
        WeatherFragment w = new WeatherFragment();
        w.setArguments(b);
        return w;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);

        temperature = view.findViewById(R.id.temperature);
        description = view.findViewById(R.id.description);
        icon = view.findViewById(R.id.icon);
        conditions = view.findViewById(R.id.conditions);
        items = view.findViewById(R.id.items);
        weatherView = view.findViewById(R.id.weather_view);
        errorView = view.findViewById(R.id.error_view);
        progress = view.findViewById(R.id.progress);

        // Two columns, so the five to seven condition items fill up to four rows of two.
        conditions.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        // Clicks on condition rows and on day rows do nothing.
        adapter = new ConditionAdapter(this.getContext(), new BaseItemHolder.OnItemClickListener<ConditionItem>() {
            @Override
            public void onItemClick(ConditionItem item) {

            }
        });


        conditions.setAdapter(adapter);

        dayAdapter = new DayAdapter(this.getContext(), new BaseItemHolder.OnItemClickListener<Weather>() {
            @Override
            public void onItemClick(Weather item) {

            }
        });
        items.setSlideOnFling(true);
        items.setAdapter(dayAdapter);
        // The fragment listens for changes to the centred item so the detail panel follows the
        // carousel.
        items.addOnItemChangedListener(this);
        // The centred item is drawn up to 1.3 times its normal size.
        items.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.3f)
                .build());


        // Rebuilds the Api from the four values that newInstance stored.
        Api api = new Api(getArguments().getString(URL),
                getArguments().getDouble(LAT),
                getArguments().getDouble(LONG),
                getArguments().getDouble(RADIUS));

        // The spinner stays visible until one of the two callbacks hides it.
        progress.setVisibility(View.VISIBLE);
        WeatherLoader w = new WeatherLoader(this.getContext(), api);
        w.load(new WeatherCallback() {
            @Override
            public void onLoaded(List<Weather> weatherList) {

                // The fragment and the carousel share this one list, because onCurrentItemChanged
                // uses the carousel position as an index into it.
                WeatherFragment.this.weatherList = weatherList;
                dayAdapter.setData(WeatherFragment.this.weatherList);
                progress.setVisibility(View.GONE);

            }

            @Override
            public void onFailed(Throwable throwable) {

                // On failure the carousel keeps what it held, which is nothing on a first load,
                // and the error view replaces the spinner.
                if (errorView != null)
                    errorView.setVisibility(View.VISIBLE);

                if (progress != null)
                    progress.setVisibility(View.GONE);
            }
        });
        return view;
    }

    private void prepareWeatherView(Weather weather) {
        temperature.setText(getString(R.string.weather_lib_temperature, weather.getTemperature()));
        description.setText(weather.getDescription(this.getContext()));
        icon.setImageDrawable(weather.getIcon(this.getContext()));
        // Five conditions are always listed, and rain and snow only above 0.001. The order is
        // fixed: pressure, cloudiness, humidity, rain, wind speed, snow, wind direction.
        List<ConditionItem> cl = new ArrayList<>();
        cl.add(new ConditionItem(R.drawable.ic_pressure, getString(R.string.weather_lib_pressure, weather.getPressure())));
        cl.add(new ConditionItem(R.drawable.ic_cloudiness, getString(R.string.weather_lib_percent, weather.getCloudiness())));
        cl.add(new ConditionItem(R.drawable.ic_humidity, getString(R.string.weather_lib_percent, weather.getHumidity())));
        // The threshold drops zero and near-zero amounts, so 0.0004 is left out. Values are
        // formatted with two decimals in the default locale, so 1.234 becomes "1.23", or "1,23"
        // under a comma locale.
        if(weather.getRain()>0.001)
        cl.add(new ConditionItem(R.drawable.ic_rain, getString(R.string.weather_lib_mm, String.format("%.2f", weather.getRain()))));
        cl.add(new ConditionItem(R.drawable.ic_wind_speed, getString(R.string.weather_lib_km_h, weather.getWindSpeed())));
        if(weather.getSnow()>0.001)
        cl.add(new ConditionItem(R.drawable.ic_snow, getString(R.string.weather_lib_mm, String.format("%.2f", weather.getSnow()))));
        cl.add(new ConditionItem(R.drawable.ic_wind_direction, weather.getWindAngleDescription(this.getContext(),DescriptionType.SHORT)));
        adapter.setData(cl);
        weatherView.setWeather(weather);
        weatherView.setEmissionRate(50);
    }

    @Override
    public void onCurrentItemChanged(@Nullable DayAdapter.DayHolder current, int position) {
        // The empty check covers calls made before data arrives. Once data is loaded, the position
        // indexes the same list the carousel shows.
        if (weatherList.size() > 0) {
            prepareWeatherView(weatherList.get(position));
        }
    }
}
