/*
 * Route drawing settings. Subclasses must give the segment colour parameter id and router type,
 * and may override the default colour parameters, selected trip colour and width, and line style.
 */
package pl.norririo.framework.core_database.configuration

abstract class AbstractRouterSettings {
    abstract val segmentColorParamId: Int
    abstract val routerType: RouterType
    /**
     * A JSON array of colour parameters, each with a param_id, param_name, name and a values
     * array.
     */
    open val defaultColorParamsJson: String = "[{\"param_id\":4,\"param_name\":\"zielony\",\"name\":\"zielony\",\"values\":[6604800]},{\"param_id\":5,\"param_name\":\"czerwony\",\"name\":\"czerwony\",\"values\":[13107200]},{\"param_id\":6,\"param_name\":\"żółty\",\"name\":\"żółty\",\"values\":[16762880]},{\"param_id\":7,\"param_name\":\"niebieski\",\"name\":\"niebieski\",\"values\":[25800]},{\"param_id\":8,\"param_name\":\"czarny\",\"name\":\"czarny\",\"values\":[0]},{\"param_id\":9,\"param_name\":\"szary\",\"name\":\"szary\",\"values\":[6579300]}]"
    /**
     * toInt() keeps the 32-bit pattern, so as an Int the value is negative.
     */
    open val selectedTripColor: Int = 0xFF000000.toInt()
    open val selectedTripWidth: Float = 6f
    open val lineStyle: LineType = LineType.NORMAL
}
