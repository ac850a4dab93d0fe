/*
 * Route settings: GPX routing, segment colors taken by parameter id 10, default color parameters
 * given as inline JSON, and a selected trip drawn black at width 1.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import android.graphics.Color

import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.RouterType

object RouterSettings : AbstractRouterSettings() {
    override val routerType = RouterType.GPX
    override val segmentColorParamId = 10
    /**
     * Each JSON entry pairs a param_id and matching names with a one-element values list holding
     * an integer color value.
     */
    override val defaultColorParamsJson = "[{\"param_id\":3,\"param_name\":\"zielony\",\"name\":\"zielony\",\"values\":[6604800]},{\"param_id\":1,\"param_name\":\"czerwony\",\"name\":\"czerwony\",\"values\":[13107200]},{\"param_id\":4,\"param_name\":\"żółty\",\"name\":\"żółty\",\"values\":[16762880]},{\"param_id\":2,\"param_name\":\"niebieski\",\"name\":\"niebieski\",\"values\":[25800]},{\"param_id\":5,\"param_name\":\"czarny\",\"name\":\"czarny\",\"values\":[0]},{\"param_id\":9,\"param_name\":\"szary\",\"name\":\"szary\",\"values\":[6579300]}]"
    override val selectedTripWidth = 1f
    override val selectedTripColor = Color.BLACK
}
