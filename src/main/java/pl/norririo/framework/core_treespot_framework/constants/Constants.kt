/*
 * Gathers the app's shared string keys, map settings, date formats and small numeric codes as
 * constants grouped in nested interfaces. None of the interfaces is implemented here; each serves
 * only as a namespace whose companion object holds the values, so callers read them as
 * Constants.Arguments.EVENT_ID and the like. Every group except DateFormat holds const values,
 * which Kotlin inlines at each use, so changing one needs the callers rebuilt. DateFormat instead
 * holds ordinary objects created once, when its companion is first loaded. UpdateOption is the
 * only enum and lists update kinds by name.
 */
package pl.norririo.framework.core_treespot_framework.constants

import java.text.SimpleDateFormat
import java.util.Locale

interface Constants {

    /**
     * Argument keys are plain strings compared as exact text, so any two constants with equal
     * values address one and the same entry; several pairs below share text on purpose or not, and
     * renaming a constant never changes its key, only editing the string does.
     */
    interface Arguments {
        companion object {
            const val CATEGORY_ID = "category_id"
            const val CATEGORY = "category"
            const val CATEGORIES = "categories"
            const val CATEGORY_IDS = "category_ids"
            const val OBJECT_ID = "object_id"
            const val MULTIMEDIA = "multimedia"
            /**
             * Holds the same text as MULTIMEDIA, so a value stored under either name is read back
             * under the other and a second write replaces the first.
             */
            const val MULTIMEDIAS = "multimedia"
            const val MULTIMEDIA_ID = "multimedia_id"
            const val LINE_PARAMS = "line_params"
            /**
             * Both this key and LINE_PARAMS_VALS use a text prefix that differs from the constant
             * names, so searching stored data for "line_params" will not find these two entries.
             */
            const val LINE_PARAMS_KEYS = "hashmap_keys"
            const val LINE_PARAMS_VALS = "hashmap_vals"
            const val LINE_PARAMS_VALS_LIST_ITEM = "hashmap_vals_item"
            const val SORT_OPTIONS = "sort_options"
            const val SORTED_BY = "sorted_by"

            //obsłga mapy & routingu
            const val ROUTING_BUS_ROUTE = "routing_bus_route"
            const val ROUTING_BUS_ROUTE_LIST = "routing_bus_route_list"
            const val ROUTING_DESTINATION = "routing_destination_bus_stop"
            const val ROUTING_SOURCE = "routing_source_bus_stop"
            /**
             * The only uppercase key in Arguments; lookups are case-sensitive, so "location" would
             * be a different entry.
             */
            const val LOCATION = "LOCATION"
            /**
             * The constant is named for a date but its text reads "routing_time"; only the text
             * matters to any lookup.
             */
            const val ROUTING_DATE = "routing_time"

            //komunikacja
            const val BUS_STOP_ID = "bus_stop_id"
            const val BUS_LINE = "bus_line"
            const val BUS_LINE_ID = "bus_line_id"
            const val BUS_DIRECTION_ID = "bus_direction_id"
            const val BUS_DIRECTION = "bus_direction"
            const val BUS_DIRECTION_STOP = "bus_direction_stop"
            const val BUS_STOP_CLOSEST = "bus_stop_closest"
            const val BUS_STOP_SOURCE = "bus_stop_source"
            const val BUS_STOP_DESTINATION = "bus_stop_destination"
            const val BUS_TIME = "bus_time"
            const val BUS_ROUTE = "bus_route"
            const val BUS_NEXT_COURSES = "bus_next_courses"
            const val DIRECTION_LIST = "direction_list"

            const val BUS_STOPS = "bus_stops"
            const val BUS_TIMETABLE_ROW = "bus_timetable_row"
            const val BUS_TIMETABLE_ROW_LIST = "bus_timetable_row_list"
            const val RAILWAYS = "railways"
            const val BUSES = "buses"
            const val TRAMS = "trams"
            /**
             * STOP_ID and STOP both hold "stops", so the two names address the same entry.
             */
            const val STOP_ID = "stops"
            const val DIRECTION_STOP = "direction_stop"
            const val DIRECTION_ID = "direction_id"
            const val STOP = "stops"
            const val LINE_DIRECTION = "line_direction"
            const val STOPS_LIST = "stops_list"
            const val DIRECTION = "direction"
            const val INDEX = "index"
            const val LINE = "line"
            const val ID_LIST = "id_list"
            const val STOP_DETAIL = "stops_detail"
            const val LATITUDE = "latitude"
            const val LONGITUDE = "longitude"
            const val YEAR = "year"
            const val MONTH = "month"
            const val SELECTED_INDEX = "selected_index"
            const val VENUES = "venues"
            const val PAGE = "page"
            const val PAGE_ID = "page_id"
            /**
             * Deprecated with an empty message, so use sites get a warning but no suggested
             * replacement; its text equals PLACES, so either name reaches the same entry.
             */
            @Deprecated("")
            const val OBJECTS = "objects"
            /**
             * Also deprecated with an empty message; its text "object" equals OBJECT further down,
             * so the two names are interchangeable as keys.
             */
            @Deprecated("")
            const val PLACE = "object"
            const val PLACE_ID = "place_id"
            const val ARTICLES = "articles"
            const val NEWS = "news"
            const val NEWS_ID = "news_id"
            const val RESOURCE = "resource"

            const val ITEMS = "items"
            const val ARTICLE = "article"
            const val POSITION = "position"
            const val COUNT = "count"
            const val ARTICLE_ID = "article_id"
            const val PARAMS = "params"
            const val LAYOUT_ID = "layout_id"
            const val CONTENT = "content"
            const val PLANER = "planner"
            const val DISABLE_POPUP_CLICK = "disable_popup_click"
            const val INSIDE_PLANNER = "inside_planner"
            const val INSIDE_DETAIL = "inside_detail"

            //wydarzenia
            const val EVENTS = "events"
            const val EVENT = "event"
            const val EVENT_ID = "event_id"

            //kino
            const val MOVIES = "movies"
            const val MOVIE = "movie"
            const val SHOWS = "shows"
            const val SHOW = "show"
            const val SHOW_ID = "show_id"
            const val VENUE_SHOW_TIME = "venue_show_time"
            const val TYPE = "type"
            const val SCREENINGS = "screenings"
            const val RECOMMENDED = "recommended"
            const val PRICE_SEASON = "price_season"

            //inne
            const val TITLE = "title"
            const val SUBJECT = "subject"
            const val OBJECT = "object"
            const val MESSAGE = "message"
            const val WAS_CREATED = "was_created"
            const val DESCRIPTION = "description"
            /**
             * Same text as the deprecated OBJECTS above, so moving callers between the two names
             * leaves stored keys unchanged.
             */
            const val PLACES = "objects"
            const val LIST_ORIENTATION = "list_orientation"
            const val LIST_SNAP = "list_snap"
            const val IDS = "custom_ids"
            const val DRAWABLE = "drawable"
            const val ITEM = "item"
            const val WEATHER = "weather"
            const val SEARCH_QUERY = "search_query"
            const val SEARCH_DATE = "search_date"

            //planer
            const val CALENDAR = "calendar"
            const val START_POSITION = "start_position"
            const val END_POSITION = "end_position"

            const val WAS_MARKER_SHOWN = "was_marker_shown"

            const val SELECTED_SPINNER = "selected_spinner"
            const val SPINNER_OPTIONS = "spinner_options"
            const val UPDATE_OPTIONS = "update_options"
            const val MAP_UPDATE_STRATEGY = "map_update_strategy"
            const val CUSTOM_TAG = "custom_tag"//do doklejania niestandardowych tagów otwarcia aktywności

            const val EMAIL = "email"
            const val PHONES = "phones"
            const val SELECTION = "selecion"
            const val TEXT = "text"
            const val SLUG = "slug"

            const val ITEM_ID = "item_id"
            const val ITEM_RAW_SQL = "raw_sql"

            const val TASK_ID = "task_id"

            const val FILTER = "filter"
            const val FILTERS = "filters"
            const val FILTER_ID = "filter_id"
            const val TRIP = "trip"
            const val TRIP_ID = "trip_id"
            const val TRIPS = "trips"
            const val TRIP_RAW_SQL = "trip_raw_sql"

            const val QUESTS = "quests"
            const val QUEST = "quest"
            const val QUEST_ID = "quest_id"

            const val QUEST_PLAY_GAME = "quest_play_game"
            const val QUEST_RESTART = "quest_restart"
            const val QUEST_TASK = "quest_task"
            const val QUEST_GAME = "quest_game"
            const val QUEST_GAMES = "quest_games"
            const val QUEST_TASK_TIME_ELAPSED = "quest_task_time_elapsed"
            const val QUEST_MARKER_HELP = "quest_marker_help"
            const val QUEST_TASK_SKIP = "quest_task_skip"
            const val QUEST_LOCATION_HELP = "quest_location_help"
            const val QUEST_SHOW_NEW_LETTERS = "quest_show_new_letters"
            const val QUEST_GAME_COMPLETED = "quest_game_completed"
            const val QUEST_PLAY_GAMES = "quest_play_games"
            const val QUEST_STATUS = "quest_status"
            const val QUEST_GAME_IN_RANGE = "quest_game_in_range"
            const val QUEST_PASSWORD = "quest_password"
            const val GAME_NAME = "game_name"
            const val GAME_ID = "game_id"
            const val LINE_LIST = "line_list"

            const val FIRST_BUS_STOP_ID = "first_bus_stop_id"
            const val LAST_BUS_STOP_ID = "last_bus_stop_id"

            const val DISCOUNT = "discount"
            const val DISCOUNTS = "discounts"

            const val QUIZ = "quiz"
            const val QUIZZES = "quizzes"

            const val QUEST_PLAY = "quest_play"
            const val QUEST_COMPLETED = "quest_completed"

            const val CINEMA_ID = "cinema_id"

            //kategorie
            const val CATEGORY_TYPE = "category_type"
        }
    }

    /**
     * Map settings mix numbers with text labels; the type labels are plain strings and hold no
     * reference to any map library's own constants, so comparing them against library values
     * requires matching the text.
     */
    interface Map {
        companion object {
            const val DEFAULT_ZOOM = 16
            const val DEFAULT = "GoogleMaps.DEFAULT"
            const val SATELLITE = "GoogleMaps.SATELLITE"
            const val HYBRID = "GoogleMaps.HYBRID"
            const val TERRAIN = "GoogleMaps.TERRAIN"
            /**
             * The two OSM labels follow the same plain-text pattern as the GoogleMaps labels
             * above; only their text separates them from those four.
             */
            const val OSM_STANDARD = "TileSourceFactory.DEFAULT_TILE_SOURCE"
            const val OSM_CYCLEMAP = "TileSourceFactory.CYCLEMAP"
            const val SCREEN_WIDTH = "SCREEN_WIDTH"
            const val SCREEN_HEIGHT = "SCREEN_HEIGHT"
            const val PADDING = "PADDING"
            const val CAMERA_POSITION = "camera_position"
        }
    }

    /**
     * TripType and ShowType hold text codes; both ShowType.MOVIE and Arguments.MOVIE are "movie",
     * so the same value can serve as a type code and as a key.
     */
    interface TripType {
        companion object {
            const val TRIP = "trip"
            const val TOUR = "tour"
        }
    }

    interface ShowType {
        companion object {
            const val MOVIE = "movie"
            const val PLAY = "play"
        }
    }

    interface Slug {
        companion object {
            const val TICKETS = "tickets"
            const val APP_INFO = "app-info"
            const val APP_HELP = "app-help"
        }
    }

    /**
     * Each format is one shared instance created with the default locale read when this companion
     * is first loaded; a later change of the default locale does not reach them, and Month gives
     * full month names in that first locale.
     */
    interface DateFormat
    {
        companion object {
            val ServerFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            val HoursMinutesFormat = SimpleDateFormat("H:mm", Locale.getDefault())
            val DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            /**
             * Differs from ServerFormat only by seconds: "2020-01-05 14:30:00" parses here, while
             * ServerFormat expects "2020-01-05 14:30".
             */
            val EventFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val MonthEventFormat = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
            val Month = SimpleDateFormat("MMMM", Locale.getDefault())
        }
    }

    /**
     * Each code is the previous one plus one, giving FULL 0, ONLY_START 1, DAY 2, MONTH 3 and
     * PERMANENT 4; inserting a code in the middle shifts every later value by one.
     */
    interface DisplayFormat
    {
        companion object {
            const val FULL = 0
            const val ONLY_START = FULL + 1
            const val DAY = ONLY_START + 1
            const val MONTH = DAY + 1
            const val PERMANENT = MONTH + 1
        }
    }

    /**
     * A negative id, unlike the non-negative values a counter starting at zero would produce.
     */
    interface CategoryId {
        companion object {
            const val CATEGORY_ALL = -1//kategoria zawierająca wszystkie dopuszczalne obiekty ("Wszystkie atrakcje")
        }
    }

    interface Tags {
        companion object {
            const val CATEGORY_DIALOG = "categoryDialog"
        }
    }

    interface Urls
    {
        companion object {
            /**
             * A format template with one %s followed by three %d, so String.format must receive
             * one string and then three integers in that order, or it fails at run time.
             */
            const val MAPNIK_URL = "http://%s.tile.openstreetmap.org/%d/%d/%d.png"
            const val MAPNIK_NAME = "Mapnik"
            const val POLICY_PRIVACY = "http://vendor.example/polityka-prywatnosci"
        }
    }

    /**
     * Kotlin numbers the constants by position, from TreespotDatabase at 0 to CreateRouterFile at
     * 15, sixteen in all; adding one in the middle or reordering them shifts the ordinal of each
     * constant after it.
     */
    enum class UpdateOption {
        TreespotDatabase,
        PublicTransportDatabase,
        QuestDatabase,
        Audio,
        Pages,
        BigPhotos,
        Maps,
        OldPhotos,
        Trips,
        TripsRouter,
        TripsRouterNewApi,
        TripsNavigationData,
        CategoryIcons,
        CategoryMarkers,
        ParamIcons,
        CreateRouterFile
    }
}
