/*
 * Holds shared constants for network calls: endpoint URLs on one API host, a record limit, the
 * bookmark type values and a set of short string codes. Every member is public static final, so
 * callers read them directly without creating an instance.
 */
package com.dordavex.app.controller;

public class APIs {

    public static final int RECORD_LIMIT                            = 20;

    /**
     * Every endpoint URL here shares the same host and version prefix, so moving to another host
     * means editing each constant.
     */
    public static final String NEWS                                 = "https://api.newsapp.example/v1/news/list/app";

    public static final String VIDEO_SETTINGS                       = "https://api.newsapp.example/v1/youtube/videos-with-hierarchy";

    public static final String LOGIN_STATUS                         = "https://api.newsapp.example/v1/user/is-exist";

    public static final String GET_FIDE_DETAILS                     = "https://api.newsapp.example/v1/user/fide-details";

    public static final String USER_ROLE                            = "https://api.newsapp.example/v1/user/roles";

    public static final String PROFILE_UPLOAD                       = "https://api.newsapp.example/v1/user/pic";

    public static final String ATTACH_USER_ROLE                     = "https://api.newsapp.example/v1/user/attach-role";

    public static final String TOURNAMENT_MASTER                    = "https://api.newsapp.example/v1/static-data";

    public static final String PRODUCT_URL                          = "https://api.newsapp.example/v1/banner";

    public static final String HOME                                 = "https://api.newsapp.example/v1/home/app";

    public static final String TOURNAMENTS                          = "https://api.newsapp.example/v1/tournament/search";

    public static final String SEARCH                               = "https://api.newsapp.example/v1/search";

    public static final String TOURNAMENT_DETAILS                   = "https://api.newsapp.example/v1/tournament";

    public static final String ABOUT_US                             = "https://api.newsapp.example/v1/about-us";

    public static final String TERMS_CONDITION                      = "https://api.newsapp.example/v1/terms-and-conditions/app";

    public static final String CONTACT_US                           = "https://api.newsapp.example/v1/contact-us";

    public static final String SHOP_URL                             = "https://api.newsapp.example/v1/shop";

    public static final String NEWS_DETAILS                         = "https://api.newsapp.example/v1/news/id";

    public static final String SOCIAL_FEEDS                         = "https://api.newsapp.example/v1/social-media-metadata";

    public static final String NOTIFICATION                         = "https://api.newsapp.example/v1/notification";

    public static final String GUEST_REGISTRATION                   = "https://api.newsapp.example/v1/user/guest";

    public static final String MY_BOOKMARK                          = "https://api.newsapp.example/v1/bookmark";

    /**
     * Same URL as MY_BOOKMARK; NewsAdapter sends it through ApiExecutor with itemId and type
     * parameters.
     */
    public static final String ADD_BOOKMARK                         = "https://api.newsapp.example/v1/bookmark";

    public static final String DAILY_PUZZLE                         = "https://api.newsapp.example/v1/chess-puzzle";

    /**
     * Sent as the "type" value of a bookmark request, as NewsAdapter does for news items.
     */
    public static final String BOOKMARK_TYPE_NEWS                   = "news";

    public static final String BOOKMARK_TYPE_VIDEO                  = "video";

    /**
     * The string value of each of these codes equals its constant name.
     */
    public static final String ARE                                  = "ARE";

    public static final String CII                                  = "CII";

    public static final String EAE                                  = "EAE";

    public static final String EARE                                 = "EARE";

    public static final String ERROR                                = "ERROR";

    public static final String NRF                                  = "NRF";

    public static final String PIW                                  = "PIW";

    public static final String PQNA                                 = "PQNA";

    public static final String PTAE                                 = "PTAE";

    public static final String RAE                                  = "RAE";

    public static final String SFD                                  = "SFD";

    public static final String UAE                                  = "UAE";

    public static final String UB                                   = "UB";

    public static final String UIB                                  = "UIB";

    public static final String WOP                                  = "WOP";
}
