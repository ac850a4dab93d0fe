/*
 * An immutable value holder for one weather condition tile; both fields are set once in the
 * constructor and only read through the getters.
 */
package pl.norririo.library.android_weather_library.screen;

/**
 * One condition tile: a drawable resource id and the text shown beside it.
 */
public class ConditionItem {

    private final int drawableId;
    private final String value;

    public ConditionItem(int drawableId, String value) {
        this.drawableId = drawableId;
        this.value = value;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getValue() {
        return value;
    }
}
