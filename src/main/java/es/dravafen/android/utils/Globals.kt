/*
 * Holds the app's shared constants in one companion object: the API base address and the pages
 * built from it, field-selection strings, pagination key names, extra keys, route names, date
 * patterns, numeric codes for feed and social items, SharedPreferences names and keys, and small
 * enums. API_URL is the only value read from outside, from a system property. API_HOST,
 * APIARY_URL, LEGEND_SITE and every URL built by appending to API_URL are computed from it once,
 * when the companion object first initializes. Everything else is a literal, and most entries are
 * const, so their values are compiled into the code that reads them.
 */
package es.dravafen.android.utils

class Globals {

    companion object {
        private const val API_PROTOCOL = "https"
        /**
         * The trailing slash is required because paths such as "pages/…" are appended to this
         * directly. This is the one setting the REST API, the i18n dictionary and the API's pages
         * come from: the system property "dravafen.api.url" sets it (the start command and the
         * tests point it at the backend stand-in), else the stand-in's default address here.
         */
        @JvmField
        val API_URL: String = System.getProperty("dravafen.api.url") ?: "http://127.0.0.1:8080/v1/"
        /**
         * java.net.URI keeps only the host, dropping the scheme, port and path, so the default
         * address gives 127.0.0.1. A property value that URI cannot parse throws during companion
         * initialization.
         */
        val API_HOST: String = java.net.URI(API_URL).host
        /**
         * This is not a separate setting: it is the same string as API_URL, so overriding the
         * property moves both.
         */
        val APIARY_URL: String = API_URL

        /**
         * Each API_FIELDS string is a comma-separated list in which name(a,b) asks for sub-fields
         * a and b of a nested object, to any depth, as in country(id,name). Parentheses must
         * balance. The pieces are joined with + and no separator, so every seam between two fields
         * needs exactly one comma, either at the end of one piece or at the start of the next.
         */
        const val API_FIELDS_LOGIN =
            "access_token,expires_at,user(city,country(id,name),first_name,id,last_name," +
            "middle_name,phone,phone_country(id,name,phone_code),profile(image,normal,thumb," +
            "uuid),supporters_club(id,name),username,uuid)"
        const val API_FIELDS_COUNTRIES = "id,iso2_code,iso3_code,name,nationality,phone_code"
        const val API_FIELDS_INTEGRATION_TOKEN = "access_token"
        const val API_FIELDS_TERMS_AND_CONDITIONS = "html"
        /**
         * Compared with API_FIELDS_LOGIN, phone_country here has no name, and subscription(type)
         * plus the identification, taxpayer and jersey fields are added.
         */
        const val API_FIELDS_USER = "birthday,city,company,company_name,country(id,name),created_at," +
                "email,first_name,gender,id,identification_number,jersey_name,jersey_number,last_name," +
                "middle_name,name,phone,phone_country(id,phone_code),profile(image,normal,thumb,uuid)," +
                "subscription(type),supporters_club(id,name),taxpayer_number,username,uuid"
        const val API_FIELDS_LIVESTREAM_SUBSCRIPTIONS = "id,title,type"
        const val API_FIELDS_COMPETITION_FILTERS = "competition(top_level(icon(image,normal,thumb),id,name))," +
                "fixtures(id),hide_empty"
        /**
         * The seam between stages_hierarchy and (name,previous) has no comma, which keeps
         * (name,previous) attached as the sub-field list of stages_hierarchy. A comma there would
         * leave a bare parenthesised group as an entry of its own.
         */
        const val API_FIELDS_STANDINGS = "competition(display_type,id,name,stages_hierarchy" +
                "(name,previous),top_level(icon(image,normal,thumb),id,name,over))," +
                "fixtures(away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,date," +
                "home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id)," +
                "hide_empty,rankings(against,drawn,for,id,lost,played,points,relevance," +
                "team(badge(image,normal,thumb),id,main,short_name),won)"
        /**
         * This is the stage-level counterpart of API_FIELDS_STANDINGS: the top object itself
         * carries rankings, matches in place of fixtures, child_stages, and
         * suitable_rankings_rules with colour and position fields.
         */
        const val API_FIELDS_STANDING_DETAILS = "child_stages,display_type,icon(image,normal,thumb),id,matches" +
                "(away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,date,home_team" +
                "(badge(image,normal,thumb),id,main,short_name),home_team_score,id),name,over,rankings(against," +
                "drawn,for,id,lost,played,points,relevance,team(badge(image,normal,thumb),id,main,short_name)," +
                "won),suitable_rankings_rules(bg_color,definition(id,label),id,line_color,position)," +
                "top_level(icon(image,normal,thumb),id,name,over)"
        const val API_FIELDS_TEAMS =
            "id,short_name,sport(id)"

        const val API_FIELDS_STAFF = "id,name,staff_team_members" +
                "(staff_level(id,title),staff_member(id,list(image,normal,thumb),profile" +
                "(image,normal,thumb),short_name))"

        /**
         * Each piece but the last ends with a comma. Dropping one would fuse two names, for
         * example available and location(...) into availablelocation(...).
         */
        const val API_FIELDS_CARDS = "entrances(access(barcode(code,type,url))," +
                "available," +
                "location(area,gates,row,seat,vomitorio))," +
                "id," +
                "main_user(identity_verification,identity_verified,uuid)," +
                "membership(avet_id,created_at,current_number,expiration_date," +
                "first_name,id,last_name,middle_name,person_id)," +
                "shared,show_qrcode,state,type"

        const val API_FIELDS_NOTIFICATION_GROUPS = "channels(description,id,name,sound),id,name"

        const val API_FIELDS_VOUCHERS = "cover(image,normal,thumb),description,end_date,id," +
                "promotional_codes(barcode(code,type,url),end_date,start_date)," +
                "start_date,subtitle,tags,terms_of_use_description,terms_of_use_subtitle," +
                "terms_of_use_title,title,uuid"

        /**
         * Here the comma before id opens the next piece instead of closing the previous one. Both
         * styles work as long as each seam has exactly one comma.
         */
        const val API_FIELDS_SHARE_CARD = "entrances(access(barcode)," +
                "available,location(area,gates,row,seat,vomitorio))" +
                ",id,membership(id,avet_id,current_number,name),shared,state,type"

        const val API_FIELDS_UPDATE_RELATIONSHIP = "relationship(id),user(username),verified"

        /**
         * match and its opening parenthesis are separate pieces with no comma between them, so
         * match takes the whole group that closes right after links(...). From sponsor onward the
         * fields belong to the poll again.
         */
        const val API_FIELDS_POLL_DETAILS = "answers(text,uuid),end_date," +
                "match" +
                "(away_team(badge(image,normal,thumb),id,main,short_name)," +
                "away_team_score," +
                "competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal," +
                "thumb),id,name,over))" +
                ",date," +
                "home_team(badge(image,normal,thumb),id,main,short_name),home_team_score," +
                "id,links(caption,type(id,title),url)),sponsor(acronym,id," +
                "short_name,uuid),sponsor_title,start_date,status,title,uuid"

        /**
         * content nests media, whose fields repeat most of content's own. The parenthesis after
         * the second width closes content, and the one after the following type closes blocks.
         */
        const val API_FIELDS_NEWS_DETAILS = "blocks" +
                "(categories(id,name)" +
                ",content" +
                "(date,height,image,media" +
                "(date,height,image,medium_type,normal,panoramic,thumb,title," +
                "url,width),medium_type,normal,panoramic,small,thumb,title,type,url,width)," +
                "type)" +
                ",cover(height,image,medium_type,normal,placeholder,thumb,url," +
                "width),date,id,introduction,title,type"

        const val API_FIELDS_PLAYERS = "goals,id,number,played,player" +
                "(avatar(image,normal,thumb),birthday,country(id,name),full_name," +
                "id,list(image,normal,thumb),profile(height,image,normal,thumb,width)" +
                ",short_name),position(id,name),relevance"

        /**
         * Compared with API_FIELDS_PLAYERS, this drops the top-level id and list images and adds
         * biography, jersey_name and jersey_number.
         */
        const val API_FIELDS_PLAYER_DETAILS = "goals,number,played,player" +
                "(avatar(image,normal,thumb),biography,birthday,country(id,name),full_name,id," +
                "jersey_name,jersey_number,profile(height,image,normal,thumb,width),short_name)," +
                "position(id,name),relevance"

        const val API_FIELDS_MATCHES = "away_team(badge(image,normal,thumb),id,main,short_name)," +
                "away_team_score," +
                "competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb)," +
                "id,name,over))," +
                "date," +
                "home_team(badge(image,normal,thumb),id,main,short_name)," +
                "has_day," +
                "has_hour," +
                "home_team_score," +
                "id," +
                "links(caption,type(id,title),url)"

        const val API_FIELDS_MEMBERSHIP_MARKET_EVENTS = "aforo,id,state,type"

        /**
         * It contains every field of API_FIELDS_MATCHES and adds coaches, broadcasters, place,
         * lineup players with formation_coordinate(x,y), referees, season and show_info.
         */
        const val API_FIELDS_MATCH_DETAILS = "away_coach(id,short_name),away_team(badge(image,normal,thumb),id,main,short_name)," +
                "away_team_score,broadcasters(id,name),competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id," +
                "name,over)),date,has_day,has_hour," +
                "home_coach(id,short_name),home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id,links(caption,type(id,title)," +
                "url),place(id,name),players(captain,formation_coordinate(x," +
                "y),number,player(id," +
                "list(image,normal,thumb),profile(height,image,normal,thumb,width),short_name),position(id,name),substitute,team),referees(referee" +
                "(short_name),type(id,name)),season(name),show_info"


        const val API_FIELDS_PENAS = "id,name"

        const val API_FIELDS_SUBSCRIPTION_MY_CARD_SHARES = "card(id,state,type)," +
                "created_at," +
                "shared," +
                "user(first_name," +
                "last_name," +
                "middle_name," +
                "profile(thumb)," +
                "username," +
                "uuid)"

        const val API_PAGINATION_STATE = "x-pagination-state"
        const val API_PAGINATION_STATE_INVALID = "invalid"
        const val API_PAGINATION_NEXT_PAGE = "x-pagination-next"
        const val API_PAGINATION_PREVIOUS_PAGE = "x-pagination-previous"
        /**
         * Both ids are strings, so comparing them with a numeric id needs a conversion first.
         */
        const val API_TEAM_VALENCIA_ID = "17"
        const val API_SPORTS_VALENCIA_ID = "2"

        const val FIREBASE_KEY_LIVE_STREAM = "streaming"

        /**
         * These keys are all distinct, so any of them can share one Bundle, and sender and
         * receiver must use the same constant.
         */
        const val EXTRA_GALLERY = "extra_gallery"
        const val EXTRA_QUERY_STR_PAGE_TITLE = "extra_query_str_page_title"
        const val EXTRA_QUERY_STR_POSITION = "extra_query_str_position"
        const val EXTRA_QUERY_STR_SOURCE = "extra_query_str_source"
        const val EXTRA_QUERY_STR_VIDEO_IMAGE = "extra_query_str_video_image"
        const val EXTRA_QUERY_STR_VIDEO_POSITION = "extra_query_str_video_position"
        const val EXTRA_QUERY_STR_VIDEO_URL = "extra_query_str_video_url"
        const val EXTRA_PANORAMIC_IMAGE_TITLE = "extra_panoramic_image_title"
        const val EXTRA_PANORAMIC_IMAGE_URL = "extra_panoramic_image_url"
        const val EXTRA_PENA = "extra_pena"
        const val EXTRA_COUNTRY = "extra_country"
        const val EXTRA_COUNTRY_SHOW_PREFIX = "extra_country_show_prefix"
        const val EXTRA_SELECTED_GENDER = "extra_selected_gender"
        const val EXTRA_GO_TO_LOGIN = "extra_go_to_login"
        const val EXTRA_COMPETITION_FILTER = "extra_competition_filter"
        const val EXTRA_PASSWORD_TOKEN = "extra_password_token"

        const val EXTRA_QUERY_CLIENT_ID = "client_id"
        const val EXTRA_QUERY_CLIENT_NAME = "client_name"
        const val EXTRA_QUERY_CLIENT_REDIRECT_URI = "redirect_uri"

        /**
         * GALLERY and MEDIUM hold the same numbers as FEED_ITEM_PHOTOS and FEED_ITEM_MEDIUM below,
         * but they are separate constants. Changing one side alone makes the pairs differ.
         */
        const val ITEM_DETAILS_GALLERY = 200
        const val ITEM_DETAILS_MEDIUM = 201
        const val ITEM_DETAILS_TEXT = 3
        const val ITEM_DETAILS_TEXT_LIST = 4

        /**
         * Most values are dotted words, and SCHEMA_CARDS is a slash path. All twenty-one values
         * differ, including news, details.news and click.news.details.
         */
        const val SCHEMA_CARDS = "profile/card/view"
        const val SCHEMA_CLICK_NEWS_DETAILS = "click.news.details"
        const val SCHEMA_COUNTRY_PICKER = "country.picker"
        const val SCHEMA_DISCOUNTS = "discounts"
        const val SCHEMA_LIVE_STREAM_DETAILS = "livestream.details"
        const val SCHEMA_MAGICLINK = "magiclink"
        const val SCHEMA_MAIN = "main"
        const val SCHEMA_MATCH_DETAILS = "match.details"
        const val SCHEMA_NEWS = "news"
        const val SCHEMA_NEWS_DETAILS = "details.news"
        const val SCHEMA_PANORAMIC_DETAILS = "panoramic.details"
        const val SCHEMA_PASSWORD = "password"
        const val SCHEMA_PENA_PICKER = "profile.supporterclub"
        const val SCHEMA_PHOTOS_DETAILS = "photos.details"
        const val SCHEMA_PLAYER_DETAILS = "player.details"
        const val SCHEMA_POLL_DETAILS = "poll.details"
        const val SCHEMA_SOCIAL_DETAILS = "social.details"
        const val SCHEMA_STANDING_DETAILS = "standing.details"
        const val SCHEMA_SINGLE_SIGN_ON_AUTHORIZED = "authorized"
        const val SCHEMA_TEAM_STAFF = "team.staff"
        const val SCHEMA_VIDEO_DETAILS = "video.details"
        /**
         * 2 * 60 * 60 is computed as the Int 7200, and the trailing 1000L widens the product to
         * Long: 7,200,000 ms, which is two hours.
         */
        const val MATCH_DURATION_MS = 2 * 60 * 60 * 1000L

        const val PLAYER_DETAILS_BANNER_IMAGE_URL_PLACEHOLDER = "%PID%"

        /**
         * The pattern letters follow SimpleDateFormat: yyyy is a four-digit year, and capital MM
         * is the month, while lowercase mm would be minutes.
         */
        const val PLAYER_DETAILS_BIRTH_DATE_FORMAT = "yyyy-MM-dd"
        /**
         * EEEE gives the full weekday name and MMM a short month name, both spelled in the
         * formatter's locale. That is the default locale unless another is passed, and
         * LocaleManager changes the default through Locale.setDefault.
         */
        const val MATCH_DETAILS_DATE_FORMAT = "EEEE, MMM dd"

        /**
         * The source codes and the content codes below both use 1 to 3, so a number means nothing
         * until you know which group it belongs to.
         */
        const val SOCIAL_NETWORK_SOURCE_FACEBOOK = 1
        const val SOCIAL_NETWORK_SOURCE_INSTAGRAM = 2
        const val SOCIAL_NETWORK_SOURCE_TWITTER = 3

        const val SOCIAL_NETWORK_TEXT_CONTENT = 1
        const val SOCIAL_NETWORK_IMAGE_CONTENT = 2
        const val SOCIAL_NETWORK_VIDEO_CONTENT = 3
        const val SOCIAL_NETWORK_ALBUM_CONTENT = 4

        /**
         * Both are bare strings with no :// and no slashes, so any joining with the SCHEMA_ values
         * happens outside this file.
         */
        const val SCHEMA_PREFIX = "valenciacf"
        const val SCHEMA_HOST = "app"

        const val SHARED_PREFS_RATER_NAME = "tp_rate_app"
        const val SHARED_PREFS_RATER_LAUNCH_COUNT_KEY = "launch_count"
        const val SHARED_PREFS_RATER_DONT_SHOW_KEY = "dont_show_again"

        const val PROFILE_IMAGE_MAX_SIZE = 1000

        const val VOUCHER_DATE_DISPLAY_FORMAT = "yyyy-MM-dd"
        /**
         * VOUCHER_DATE_FORMAT has the same pattern as FEED_DATE_FORMAT and MATCH_DATE_FORMAT but
         * is a separate constant. HH is the 0 to 23 hour.
         */
        const val VOUCHER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        /**
         * The path is appended right after API_URL, so it depends on API_URL's trailing slash. The
         * value is fixed at companion initialization and does not follow later changes to the
         * system property.
         */
        val FREE_SEAT_MANAGE_URL = "${API_URL}pages/free-seat/mobile"
        /**
         * This is the same page as FREE_SEAT_MANAGE_URL with the query mobile_app=1 added.
         */
        val FREE_SEAT_TERMS_AND_CONDITIONS_URL = "${API_URL}pages/free-seat/mobile?mobile_app=1"

        val PULL_ZOOM_FACTOR_MULTIPLIER = 1.5f

        const val KEYSTORE_ALIAS = "yellow_platypus"

        const val API_FILTER_HIDE_EMPTY = "hide_empty"
        /**
         * It equals the v1 segment of API_URL's default but is a separate literal. A property
         * pointing at another version leaves the two different.
         */
        const val API_VERSION = "v1"

        const val VOUCHER_BARCODE_TYPE_NUMERIC = 1
        const val VOUCHER_BARCODE_TYPE_EAN13 = 2
        const val VOUCHER_BARCODE_TYPE_QR_CODE = 3

        enum class MembershipCardAction {
            VALIDATE_ID,
            EXCLUDE,
            CREATE_MEMBERSHIP,
            UPGRADE_TO_ABONADO,
            ACCEPT,
            DECLINE,
            BE_PART_OF_FAMILY
        }
        enum class ValidationType {
            ID, FACE
        }

        /**
         * The single %s is the only format specifier, so String.format with one locale code fills
         * it. With es, the string ends in ?fields=html&locale=es, because
         * API_FIELDS_TERMS_AND_CONDITIONS is html.
         */
        val TERMS_AND_CONDITIONS_URL =
            "${API_URL}pages/terms-and-conditions/mobile?fields=${Globals.API_FIELDS_TERMS_AND_CONDITIONS}&locale=%s"

        const val SHARED_PREFS_IMAGINE_AR_USER_ID_KEY = "key_user_id"
        const val SHARED_PREFS_IMAGINE_AR = "imagine_ar"
        const val APP_RATER_LIMIT_COUNT = 5

        // API PARAMS
        const val QUERY_PARAM_SOURCE_BUNDLE = "source_bundle"
        const val QUERY_PARAM_TARGET_BUNDLE = "target_bundle"
        const val QUERY_PARAM_TOKEN = "token"
        const val QUERY_PARAM_SOURCE_DISPLAY_NAME = "source_display_name"
        const val QUERY_PARAM_REDIRECT_URL = "redirect_url"

        /**
         * LEGEND_SITE is another alias of API_URL, fixed at initialization like the URLs built
         * from it.
         */
        val LEGEND_SITE = API_URL

        const val INFO_EMAIL = "support@clubapp.example"
        const val SUPPORT_EMAIL = "support@clubapp.example"


        // Sponsor Header Url
        val DEFAULT_HEADER_SPONSOR_URL =
            "${API_URL}pages/store/mobile"

        // Header
        const val SHARED_PREFS_SPONSOR_URL = "sponsor_url"
        const val SHARED_PREFS_SPONSOR_URL_KEY = "sponsor_url_key"

        // DISMISSIBLE OVERLAY UI
        const val SHARED_PREFS_OVERLAY = "vcf_overlay"
        const val SHARED_PREFS_DISMISSED_RADIO_OVERLAY = "dismissed_radio_overlay"
        const val SHARED_PREFS_DISMISSED_CHROMECAST_RADIO_OVERLAY = "dismissed_chromecast_overlay"

        // FEED
        const val FEED_ITEM_NEWS = 2
        /**
         * The item codes 2, 6, 200, 201, 300 and 700 are all distinct. The live-stream and
         * matches-header codes below sit at the Int extremes, so they equal none of these.
         */
        const val FEED_ITEM_MEDIUM = 201
        const val FEED_ITEM_PHOTOS = 200
        const val FEED_ITEM_POLL = 700
        const val FEED_ITEM_BOOSTER = 6
        const val FEED_ITEM_SOCIAL = 300
        /**
         * The medium types 1 to 3 are numbered separately from the item codes and overlap the
         * social content codes.
         */
        const val FEED_MEDIUM_TYPE_IMAGE = 1
        const val FEED_MEDIUM_TYPE_VIDEO = 2
        const val FEED_MEDIUM_TYPE_LIVE_STREAM_VIDEO = 3
        const val FEED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        /**
         * T and Z are quoted, so SimpleDateFormat treats them as literal characters. The trailing
         * Z is matched but not read as a zone, so reading the time as UTC needs the formatter's
         * zone set explicitly. SSS takes the milliseconds.
         */
        const val LIVE_STREAM_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        const val MATCH_HEADER_DATE_FORMAT = "MMMM yyyy"
        /**
         * The spaces around the colon are literal and appear in the output, as in 20 : 45.
         */
        const val MATCH_HEADER_TIME_FORMAT = "HH : mm"
        /**
         * EE is the abbreviated weekday, shorter than the EEEE in MATCH_DETAILS_DATE_FORMAT.
         */
        const val MATCH_ITEM_DATE_FORMAT = "EE, MMM dd"
        const val FEED_ITEM_LIVE_STREAMING = Integer.MIN_VALUE
        const val FEED_ITEM_MATCHES_LIST_HEADER = Integer.MAX_VALUE
        const val FEED_MATCHES_LIMIT = 5

        // PERMISSIONS CHECK
        const val SHARED_PREFS_PERMISSIONS = "vcf_permissions"

        // KEYBOARD
        const val SHARED_PREFS_WHATSAPP_STICKERS = "whatsapp_stickers"
        const val SHARED_PREFS_WHATSAPP_STICKERS_SHOWN_KEY = "shown_dialog_new_stickers"
        const val MATCH_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        enum class CardShareOption {
            SMS,
            EMAIL,
            WHATSAPP
        }

        /**
         * Each constant carries its category text apart from its name, and the two differ in case
         * and underscores: RECPASS gives RecPass and FREE_SEAT gives FreeSeat. Reading name
         * instead of category yields different text.
         */
        enum class AnalyticsCategory(val category: String) {
            NAVIGATION("Navigation"),
            FEED("Feed"),
            GENERAL("General"),
            VIDEO("Video"),
            NEWS("News"),
            AUTH("Auth"),
            RECPASS("RecPass"),
            FREE_SEAT("FreeSeat"),
            PROFILE("Profile"),
            SETTINGS("Settings"),
            RADIO("Radio"),
            PUSH("Push"),
            MATCH("Match"),
            STAFF("Staff"),
            PLAYER("Player"),
            VOUCHERS("Vouchers")
        }
    }
}
