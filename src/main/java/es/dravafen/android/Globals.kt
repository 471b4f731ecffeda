/*
 * Collects the fixed strings and numbers the app shares: API addresses, the field lists sent with
 * API requests, app link pieces, extra and query keys, date patterns, item type codes, preference
 * file names and keys, and a few enums. Everything sits in the companion object of Globals, so it
 * is read as Globals.NAME with no instance and no state. Most entries are const, which lets some
 * of them be built from others, such as API_URL from its parts and TERMS_AND_CONDITIONS_URL from
 * API_URL.
 */
package es.dravafen.android

/**
 * Contains all kind of API schemas used.
 */
class Globals {
    companion object {

        const val API_VERSION = "v1"

        /**
         * Team and sport ids are kept as strings, ready to drop into paths or query parameters
         * without conversion.
         */
        const val API_TEAM_VALENCIA_ID = "17"
        const val API_SPORTS_VALENCIA_ID = "2"

        /**
         * A separate base address that is not built from the protocol, host and version parts
         * below, so it has no "v1/" segment.
         */
        const val APIARY_URL = "http://mock.sports-club.example/"
        private const val API_PROTOCOL = "https"

        const val API_HOST = "api.sports-club.example"
        const val API_URL = API_PROTOCOL + "://" + API_HOST + "/" + API_VERSION + "/"

        /**
         * The first three values are header names; API_PAGINATION_STATE_INVALID is a value that
         * belongs with the x-pagination-state header.
         */
        const val API_PAGINATION_PREVIOUS_PAGE = "x-pagination-previous"
        const val API_PAGINATION_NEXT_PAGE = "x-pagination-next"
        const val API_PAGINATION_STATE = "x-pagination-state"
        const val API_PAGINATION_STATE_INVALID = "invalid"

        const val API_FILTER_HIDE_EMPTY = "hide_empty"

        /**
         * Each API_FIELDS_ string is a comma-separated field list, where name(a,b) selects
         * sub-fields a and b of the nested object name. Parentheses must stay balanced across the
         * concatenated pieces.
         */
        const val API_FIELDS_COUNTRIES = "id,iso2_code,iso3_code,name,nationality,phone_code"

        /**
         * The pieces are joined with +, so each piece must end or begin at a comma boundary, or
         * two field names would run together.
         */
        const val API_FIELDS_USER =
            "birthday,city,company,company_name,country(id,name),created_at,email,first_name,gender," +
                "id,identification_number,jersey_name,jersey_number,last_name,middle_name,name,phone," +
                "phone_country(id,phone_code),profile(image,normal,thumb,uuid),subscription(type),supporters_club(id,name)," +
                "taxpayer_number,username,uuid"

        /**
         * Barcode data sits three levels deep: entrances(access(barcode(code,type,url))).
         */
        const val API_FIELDS_CARDS = "entrances(access(barcode(code,type,url)),available,location(area,gates,row," +
                "seat,vomitorio)),id,main_user(identity_verification,identity_verified,uuid)," +
                "membership(avet_id,created_at,current_number,expiration_date,first_name,id,last_name," +
                "middle_name,person_id),shared,show_qrcode,state,type"

        /**
         * Asks for the bare barcode field with no sub-fields, unlike API_FIELDS_CARDS, which lists
         * code, type and url.
         */
        const val API_FIELDS_SHARE_CARD =
            "entrances(access(barcode),available,location(area,gates,row,seat,vomitorio))," +
                    "id,membership(id,avet_id,current_number,name),shared,state,type"

        /**
         * API_FILTER_HIDE_EMPTY is spliced in between fixtures(...) and rankings(...), giving
         * "...,id),hide_empty,rankings(...". The commas on either side come from the neighbouring
         * literals.
         */
        const val API_FIELDS_STANDINGS =
            "competition(display_type,id,name,stages_hierarchy(name,previous),top_level(icon(image," +
                    "normal,thumb),id,name,over))," +
                    "fixtures(away_team(badge(image,normal,thumb),id,main,short_name),away_team_score," +
                    "date,home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id)," +
                    API_FILTER_HIDE_EMPTY +
                    ",rankings(against,drawn,for,id,lost,played,points,relevance,team(badge(image,normal," +
                    "thumb),id,main,short_name),won)"

        /**
         * Unlike API_FIELDS_STANDINGS, this list asks for matches rather than fixtures and adds
         * the ranking rule colours and positions.
         */
        const val API_FIELDS_STANDING_DETAILS =
            "child_stages,display_type,icon(image,normal,thumb),id,matches(away_team(badge(image,normal," +
                    "thumb),id,main,short_name),away_team_score,date,home_team(badge(image,normal,thumb),id,main," +
                    "short_name),home_team_score,id),name,over,rankings(against,drawn,for,id,lost,played,points," +
                    "relevance,team(badge(image,normal,thumb),id,main,short_name),won),suitable_rankings_rules(bg_color," +
                    "definition(id,label),id,line_color,position),top_level(icon(image,normal,thumb),id,name,over)"

        const val API_FIELDS_PLAYERS =
            "goals,id,number,played,player(avatar(image,normal,thumb),birthday,country(id,name)," +
                    "full_name,id,list(image,normal,thumb),profile(height,image,normal,thumb,width)," +
                    "short_name),position(id,name),relevance"

        /**
         * Adds biography and the jersey fields to what API_FIELDS_PLAYERS requests, and drops the
         * list image.
         */
        const val API_FIELDS_PLAYER_DETAILS =
            "goals,number,played,player(avatar(image,normal,thumb),biography,birthday,country(id,name)," +
                    "full_name,id,jersey_name,jersey_number,profile(height,image,normal,thumb,width)," +
                    "short_name),position(id,name),relevance"

        const val API_FIELDS_STAFF =
            "id,name,staff_team_members(staff_level(id,title)," +
                    "staff_member(id,list(image,normal,thumb),profile(image,normal,thumb),short_name))"

        const val API_FIELDS_LIVESTREAM_SUBSCRIPTIONS =
            "id,title,type"

        const val API_FIELDS_MATCHES =
            "away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,competition(id," +
                    "name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over))," +
                    "date,home_team(badge(image,normal,thumb),id,main,short_name)," +
                    "has_day,has_hour," +
                    "home_team_score,id,links(caption,type(id,title),url)"

        /**
         * The longest list. A lineup entry asks for formation_coordinate(x,y) and substitute
         * alongside each player.
         */
        const val API_FIELDS_MATCH_DETAILS =
            "away_coach(id,short_name),away_team(badge(image,normal,thumb),id,main,short_name)," +
                    "away_team_score,broadcasters(id,name),competition(id,name,stages_hierarchy(name," +
                    "previous),top_level(icon(image,normal,thumb),id,name,over))," +
                    "date,has_day,has_hour," +
                    "home_coach(id,short_name),home_team(badge(image,normal,thumb),id,main,short_name)," +
                    "home_team_score,id,links(caption,type(id,title),url)," +
                    "place(id,name),players(captain,formation_coordinate(x,y),number,player(id," +
                    "list(image," +
                    "normal,thumb),profile(height,image,normal,thumb,width),short_name),position(id,name)," +
                    "substitute,team),referees(referee(short_name),type(id,name)),season(name),show_info"

        const val API_FIELDS_NEWS_DETAILS =
            "blocks(categories(id,name),content(date,height,image,media(date,height,image," +
                    "medium_type,normal,panoramic,thumb,title,url,width)," +
                    "medium_type,normal," +
                    "panoramic,small," +
                    "thumb,title,type,url,width),type),cover(height,image,medium_type,normal," +
                    "placeholder," +
                    "thumb,url,width),date,id,introduction,title,type"

        const val API_FIELDS_NOTIFICATION_GROUPS =
            "channels(description,id,name,sound),id,name"

        const val API_FIELDS_TEAMS =
            "id,short_name,sport(id)"

        /**
         * Writes hide_empty as a literal, which has the same value as API_FILTER_HIDE_EMPTY.
         */
        const val API_FIELDS_COMPETITION_FILTERS =
            "competition(top_level(icon(image,normal,thumb),id,name))," +
                    "fixtures(id),hide_empty"

        const val API_FIELDS_PENAS =
            "id,name"

        const val API_FIELDS_MEMBERSHIP_MARKET_EVENTS =
            "aforo,id,state,type"

        /**
         * The leading comma of ",phone" in the second piece separates it from middle_name at the
         * end of the first.
         */
        const val API_FIELDS_LOGIN =
            "access_token,expires_at,user(city,country(id,name),first_name,id,last_name,middle_name" +
                    ",phone,phone_country(id," +
                    "phone_code),profile(image,normal,thumb,uuid),supporters_club(id,name),username,uuid)"

        /**
         * match(...) repeats the same sub-fields as API_FIELDS_MATCHES, apart from has_day and
         * has_hour.
         */
        const val API_FIELDS_POLL_DETAILS =
            "answers(text,uuid),end_date," +
                    "match(" +
                    "away_team(badge(image,normal,thumb),id,main,short_name),away_team_score," +
                    "competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over))," +
                    "date,home_team(badge(image,normal,thumb),id,main,short_name),home_team_score," +
                    "id,links(caption,type(id,title),url)),sponsor(acronym,id,short_name,uuid),sponsor_title," +
                    "start_date,status,title,uuid"

        const val API_FIELDS_INTEGRATION_TOKEN =
            "access_token"

        const val API_FIELDS_TERMS_AND_CONDITIONS =
            "html"

        const val API_FIELDS_UPDATE_RELATIONSHIP =
            "relationship(id),user(username),verified"

        const val API_FIELDS_SUBSCRIPTION_MY_CARD_SHARES =
            "card(id,state,type),created_at,shared,user(first_name,last_name,middle_name,profile(thumb)," +
                    "username," +
                    "uuid)"

        const val API_FIELDS_VOUCHERS =
            "cover(image,normal,thumb),description,end_date,id,promotional_codes(barcode(code,type,url)," +
                    "end_date,start_date)," +
                    "start_date,subtitle,tags,terms_of_use_description,terms_of_use_subtitle,terms_of_use_title," +
                    "title,uuid"

        /**
         * App link pieces. Most names are dot-separated words, SCHEMA_CARDS uses slashes, and the
         * entries from SCHEMA_DISCOUNTS down are single words, so they are not interchangeable in
         * one format.
         */
        const val SCHEMA_HOST = "app"
        const val SCHEMA_PREFIX = "valenciacf"
        const val SCHEMA_MAIN = "main"
        const val SCHEMA_NEWS = "news"
        const val SCHEMA_MATCH_DETAILS = "match.details"
        const val SCHEMA_LIVE_STREAM_DETAILS = "livestream.details"
        const val SCHEMA_CLICK_NEWS_DETAILS = "click.news.details"
        const val SCHEMA_NEWS_DETAILS = "details.news"
        const val SCHEMA_PLAYER_DETAILS = "player.details"
        const val SCHEMA_STANDING_DETAILS = "standing.details"
        const val SCHEMA_PHOTOS_DETAILS = "photos.details"
        const val SCHEMA_VIDEO_DETAILS = "video.details"
        const val SCHEMA_PANORAMIC_DETAILS = "panoramic.details"
        const val SCHEMA_SOCIAL_DETAILS = "social.details"
        const val SCHEMA_POLL_DETAILS = "poll.details"
        const val SCHEMA_PENA_PICKER = "profile.supporterclub"
        const val SCHEMA_COUNTRY_PICKER = "country.picker"
        const val SCHEMA_TEAM_STAFF = "team.staff"
        const val SCHEMA_CARDS = "profile/card/view"

        const val SCHEMA_DISCOUNTS = "discounts"
        const val SCHEMA_MAGICLINK = "magiclink"
        const val SCHEMA_PASSWORD = "password"

        const val SCHEMA_SINGLE_SIGN_ON_AUTHORIZED = "authorized"


        /**
         * Keys for passing values between screens. Every one of these carries the "extra_" prefix.
         */
        const val EXTRA_COUNTRY = "extra_country"
        const val EXTRA_PANORAMIC_IMAGE_TITLE = "extra_panoramic_image_title";
        const val EXTRA_PANORAMIC_IMAGE_URL = "extra_panoramic_image_url";
        const val EXTRA_QUERY_STR_PAGE_TITLE = "extra_query_str_page_title"
        const val EXTRA_QUERY_STR_SOURCE = "extra_query_str_source"
        const val EXTRA_QUERY_STR_POSITION = "extra_query_str_position"
        const val EXTRA_QUERY_STR_VIDEO_URL = "extra_query_str_video_url"
        const val EXTRA_QUERY_STR_VIDEO_IMAGE = "extra_query_str_video_image"
        const val EXTRA_QUERY_STR_VIDEO_POSITION = "extra_query_str_video_position"
        const val EXTRA_COUNTRY_SHOW_PREFIX = "extra_country_show_prefix"
        const val EXTRA_SELECTED_GENDER = "extra_selected_gender"
        const val EXTRA_PASSWORD_TOKEN = "extra_password_token"
        const val EXTRA_GO_TO_LOGIN = "extra_go_to_login"
        const val EXTRA_PENA = "extra_pena"
        const val EXTRA_GALLERY = "extra_gallery"
        const val EXTRA_COMPETITION_FILTER = "extra_competition_filter"

        /**
         * Despite the EXTRA_ prefix, these values are bare names in query-parameter style, without
         * "extra_".
         */
        const val EXTRA_QUERY_CLIENT_ID = "client_id"
        const val EXTRA_QUERY_CLIENT_REDIRECT_URI = "redirect_uri"
        const val EXTRA_QUERY_CLIENT_NAME = "client_name"

        const val QUERY_PARAM_TOKEN = "token"
        const val QUERY_PARAM_REDIRECT_URL = "redirect_url"
        const val QUERY_PARAM_SOURCE_DISPLAY_NAME = "source_display_name"
        const val QUERY_PARAM_SOURCE_BUNDLE = "source_bundle"
        const val QUERY_PARAM_TARGET_BUNDLE = "target_bundle"

        /**
         * Ways of sending a shared card.
         */
        enum class CardShareOption {
            SMS,
            EMAIL,
            WHATSAPP
        }

        /**
         * The two kinds of check, by ID or by FACE.
         */
        enum class ValidationType {
            ID,
            FACE
        }

        const val TERMS_AND_CONDITIONS_URL = API_URL + "pages/terms-and-conditions/mobile" +
                "?fields=" + API_FIELDS_TERMS_AND_CONDITIONS + "&locale=%s"

        const val DEFAULT_HEADER_SPONSOR_URL =
            "https://storage.sports-club.example/system/sponsors_20190627_B.png"

        /**
         * Two hours: 2*60*60 = 7200, then 7200*1000L = 7,200,000 ms. The L makes the result a
         * Long.
         */
        const val MATCH_DURATION_MS = 2 * 60 * 60 * 1000L
        const val FEED_MATCHES_LIMIT = 5

        const val APP_RATER_LIMIT_COUNT = 5

        /**
         * SimpleDateFormat-style patterns. MMMM is the full month name and EE the short weekday,
         * so the output depends on the formatting locale.
         */
        const val MATCH_HEADER_DATE_FORMAT = "MMMM yyyy"
        const val MATCH_ITEM_DATE_FORMAT = "EE, MMM dd"
        const val MATCH_DETAILS_DATE_FORMAT = "EEEE, MMM dd"
        /**
         * The spaces are literal, so 18:30 is shown as "18 : 30" on a 24-hour clock.
         */
        const val MATCH_HEADER_TIME_FORMAT = "HH : mm"

        /**
         * A literal marker inside a URL template, unlike the %s used in TERMS_AND_CONDITIONS_URL.
         */
        const val PLAYER_DETAILS_BANNER_IMAGE_URL_PLACEHOLDER = "%PID%"
        const val PLAYER_DETAILS_BIRTH_DATE_FORMAT = "yyyy-MM-dd"

        /**
         * The next two groups both reuse the values 1 to 3, so a source code and a content code
         * can only be told apart by which field they came from.
         */
        const val SOCIAL_NETWORK_SOURCE_FACEBOOK = 1
        const val SOCIAL_NETWORK_SOURCE_INSTAGRAM = 2
        const val SOCIAL_NETWORK_SOURCE_TWITTER = 3

        const val SOCIAL_NETWORK_TEXT_CONTENT = 1
        const val SOCIAL_NETWORK_IMAGE_CONTENT = 2
        const val SOCIAL_NETWORK_VIDEO_CONTENT = 3
        const val SOCIAL_NETWORK_ALBUM_CONTENT = 4
        /**
         * The feed item codes are not in order. The header and live streaming entries use
         * Int.MAX_VALUE and Int.MIN_VALUE, which keeps them apart from every other code listed
         * here.
         */
        const val FEED_ITEM_BOOSTER = 6
        const val FEED_ITEM_NEWS = 2
        const val FEED_ITEM_PHOTOS = 200
        const val FEED_ITEM_MEDIUM = 201
        const val FEED_ITEM_SOCIAL = 300
        const val FEED_ITEM_POLL = 700
        const val FEED_ITEM_MATCHES_LIST_HEADER = Int.MAX_VALUE
        const val FEED_ITEM_LIVE_STREAMING = Int.MIN_VALUE

        const val FEED_MEDIUM_TYPE_IMAGE = 1
        const val FEED_MEDIUM_TYPE_VIDEO = 2
        const val FEED_MEDIUM_TYPE_LIVE_STREAM_VIDEO = 3

        /**
         * 'T' and 'Z' are quoted, so they are matched as literal characters and not parsed as a
         * time zone. The formatter's time zone has to be set separately for the value to be read
         * as UTC.
         */
        const val LIVE_STREAM_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        const val FEED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        /**
         * ITEM_DETAILS_GALLERY and ITEM_DETAILS_MEDIUM share the values 200 and 201 with
         * FEED_ITEM_PHOTOS and FEED_ITEM_MEDIUM.
         */
        const val ITEM_DETAILS_GALLERY = 200
        const val ITEM_DETAILS_MEDIUM = 201
        const val ITEM_DETAILS_TEXT = 3
        const val ITEM_DETAILS_TEXT_LIST = 4

        /**
         * Each SHARED_PREFS_ name that lacks a _KEY suffix is a preference file name, and the _KEY
         * constants after it are entries inside that file. The overlay keys are the exception and
         * carry no suffix.
         */
        const val SHARED_PREFS_RATER_NAME = "tp_rate_app"
        const val SHARED_PREFS_RATER_LAUNCH_COUNT_KEY = "launch_count"
        const val SHARED_PREFS_RATER_DONT_SHOW_KEY = "dont_show_again"

        const val SHARED_PREFS_PERMISSIONS = "vcf_permissions"

        const val SHARED_PREFS_IMAGINE_AR = "imagine_ar"
        const val SHARED_PREFS_IMAGINE_AR_USER_ID_KEY = "key_user_id"

        const val SHARED_PREFS_OVERLAY = "vcf_overlay"
        const val SHARED_PREFS_DISMISSED_CHROMECAST_RADIO_OVERLAY = "dismissed_chromecast_overlay"
        const val SHARED_PREFS_DISMISSED_RADIO_OVERLAY = "dismissed_radio_overlay"

        const val SHARED_PREFS_WHATSAPP_STICKERS = "whatsapp_stickers"
        const val SHARED_PREFS_WHATSAPP_STICKERS_SHOWN_KEY = "shown_dialog_new_stickers"

        const val SHARED_PREFS_SPONSOR_URL = "sponsor_url"
        const val SHARED_PREFS_SPONSOR_URL_KEY = "sponsor_url_key"

        const val INFO_EMAIL = "support@sports-club.example"

        const val LEGEND_SITE = "https://www.app-studio.example"

        /**
         * A plain val rather than const, so it is read as a property at run time and not inlined
         * at the places it is used.
         */
        val PULL_ZOOM_FACTOR_MULTIPLIER = 1.5f

        /**
         * Holds the same address as INFO_EMAIL.
         */
        const val SUPPORT_EMAIL = "support@sports-club.example"

        const val FREE_SEAT_TERMS_AND_CONDITIONS_URL = "https://www.sports-club.example/es/customer-services/asiento-libre-terminos-condiciones?mobile_app=1"

        const val PROFILE_IMAGE_MAX_SIZE = 1000

        const val MATCH_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        const val VOUCHER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        const val VOUCHER_DATE_DISPLAY_FORMAT = "yyyy-MM-dd"

        /**
         * Compared as a string, just as the card type is kept as a string.
         */
        const val CARD_ABONADO_TYPE = "1"

        /**
         * Int codes for the barcode type, the same type that API_FIELDS_VOUCHERS requests under
         * barcode(code,type,url).
         */
        const val VOUCHER_BARCODE_TYPE_NUMERIC = 1
        const val VOUCHER_BARCODE_TYPE_EAN13 = 2
        const val VOUCHER_BARCODE_TYPE_QR_CODE = 3

        const val KEYSTORE_ALIAS = "yellow_platypus"

        const val FIREBASE_KEY_LIVE_STREAM = "streaming"

        /**
         * Actions offered on a membership card. The entries carry no values, so any order-based
         * use depends on this declaration order.
         */
        enum class MembershipCardAction {
            VALIDATE_ID,
            EXCLUDE,
            CREATE_MEMBERSHIP,
            UPGRADE_TO_ABONADO,
            ACCEPT,
            DECLINE,
            BE_PART_OF_FAMILY
        }

        /**
         * Each entry carries the display string sent as the analytics category. The string's
         * casing differs from the enum name, for example RECPASS gives "RecPass", so callers must
         * read category rather than name.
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
            VOUCHERS("Vouchers"),
            AR("AR")
        }
    }
}
