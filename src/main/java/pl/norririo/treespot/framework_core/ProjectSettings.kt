package pl.norririo.treespot.framework_core

/**
 * Category ids and media links are readable everywhere but writable only inside this object, so
 * init is their single source of values.
 */
object ProjectSettings {
    // Attraction Categories
    var WEST_ENERGY_CATEGORY_ID = 0
        private set

    var PANORAMS_CATEGORY_ID = 0 // Panoramy
        private set

    var ACOMMODATION_CATEGORY_ID = 0 // Noclegi
        private set

    var GASTRONOMY_CATEGORY_ID = 0 // Gastronomia
        private set

    var SANATORIUMS_CATEGORY_ID = 0 // Uzdrowiska
        private set

    var RECREATION_CATEGORY_ID = 0 // Wypoczynek
        private set

    var HORSES_STUD_CATEGORY_ID = 0 // Stadnina koni
        private set

    var BEAUTY_ZONE_CATEGORY_ID = 0 // Strefa piękna
        private set

    var USEFUL_SERVICES_CATEGORY_ID = 0 //  Przydatne usługi
        private set

    var CITIES_AND_COMMUNITIES_CATEGORY_ID = 0 //  Miasta i gminy
        private set

    var REGIONAL_FOODS_CATEGORY_ID = 0 //  Regionalne jadło
        private set

    var NEWS_CATEGORY_ID = 0 //  Nowości
        private set

    var ARTISTS_CATEGORY_ID = 0 //  Artyści
        private set

    var CHURCHES_CATEGORY_ID = 0 //  Cerkwie
        private set

    var MOLOTOV_LINE_CATEGORY_ID = 0 //  Linia Mołotowa
        private set

    var STONEWORK_CATEGORY_ID = 0 //  Kamienne rzeźby
        private set

    var NATURE_CATEGORY_ID = 0 //  Przyroda
        private set

    var RELIGIOUS_ART_CATEGORY_ID = 0 //  Sztuka kościelna
        private set

    var CURIOCITIES_CATEGORY_ID = 0 //  Ciekawostki
        private set

    var HISTORY_CATEGORY_ID = 0 //  Historia
        private set

    var ARCHITECTURE_CATEGORY_ID = 0 //  Architektura
        private set

    /**
     * Assigned once in init; values in this list are group ids and need not match the single
     * category ids above (only 15, 17 and 18 coincide).
     */
    val FOR_TOURISTS_CATEGORY_IDS: List<Int>


    /**
     * Assigned once in init; mixes group ids with single category ids such as 23 and 24, which
     * equal NATURE_CATEGORY_ID and RELIGIOUS_ART_CATEGORY_ID.
     */
    val MEET_US_CATEGORY_IDS: List<Int>


    // Media links
    var FACEBOOK_SITE_URL: String = ""
        private set

    var INSTAGRAM_URL: String = ""
        private set

    var WWW_URL: String = ""
        private set

    var PINTEREST_URL: String = ""
        private set

    var YOU_TUBE_URL: String = ""
        private set

    var VIRTUAL_WALK_URL: String = ""
        private set

    // push data
    const val PUSH_EVENT_NAME = "broadcast"

    /**
     * Runs on first access to the object, so no caller can observe the 0 or empty-string defaults
     * declared above.
     */
    init {
        // Id 107 has no label comment and lies outside the ranges the other ids use.
        WEST_ENERGY_CATEGORY_ID = 107
        PANORAMS_CATEGORY_ID = 103 // Panoramy
        ACOMMODATION_CATEGORY_ID = 12 // Noclegi
        GASTRONOMY_CATEGORY_ID = 13 // Gastronomia
        SANATORIUMS_CATEGORY_ID = 14 // Uzdrowiska
        RECREATION_CATEGORY_ID = 15 // Wypoczynek
        HORSES_STUD_CATEGORY_ID = 16 // Stadnina koni
        BEAUTY_ZONE_CATEGORY_ID = 17 // Strefa piękna
        USEFUL_SERVICES_CATEGORY_ID = 18 //  Przydatne usługi
        CITIES_AND_COMMUNITIES_CATEGORY_ID = 19 //  Miasta i gminy

        REGIONAL_FOODS_CATEGORY_ID = 6 //  Regionalne jadło
        NEWS_CATEGORY_ID = 5 //  Nowości
        ARTISTS_CATEGORY_ID = 7 //  Artyści
        // 39 equals the first entry of MEET_US_CATEGORY_IDS, so this id appears both alone and in
        // that group.
        CHURCHES_CATEGORY_ID = 39 //  Cerkwie
        MOLOTOV_LINE_CATEGORY_ID = 21 //  Linia Mołotowa
        STONEWORK_CATEGORY_ID = 22 //  Kamienne rzeźby
        NATURE_CATEGORY_ID = 23 //  Przyroda
        RELIGIOUS_ART_CATEGORY_ID = 24 //  Sztuka kościelna

        CURIOCITIES_CATEGORY_ID = 10 //  Ciekawostki
        HISTORY_CATEGORY_ID = 9 //  Historia
        ARCHITECTURE_CATEGORY_ID = 8 //  Architektura

        // Group of categories
        FOR_TOURISTS_CATEGORY_IDS = listOf(29, 30, 31, // Noclegi, Gastronomia, Uzdrowiska
                15, // Wypoczynek
                33, // Stadnina koni
                17, // Strefa piękna
                18, // Przydatne usługi
                38, // Miasta i gminy
                36, // Ciekawostki, Historia, Architektura
                37) // Artyści, Regionalne jadło

        // Three ids on one line are three separate groups, listed in the order of the names in the
        // trailing comment.
        MEET_US_CATEGORY_IDS = listOf(39, 40, 41, // Cerkwie, Linia Mołotowa, Stoneworks
                23, // Przyroda
                24, // Sztuka sakralna
                46, // Manufaktury
                45, // Blaski i cienie wieku XX
                44) // Rezerwaty

        // Media
        FACEBOOK_SITE_URL = "https://www.facebook.com/sample.region/"
        INSTAGRAM_URL = "https://www.instagram.com/sample.region"
        WWW_URL = "http://sample-region.example/"
        PINTEREST_URL = "https://pl.pinterest.com/sampleregion/"
        YOU_TUBE_URL = "https://www.youtube.com/channel/SAMPLE_CHANNEL_ID?view_as=subscriber"
        VIRTUAL_WALK_URL = "https://roundme.com/@sampleregion"
    }

}
