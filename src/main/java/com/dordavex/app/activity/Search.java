/*
 * Runs a content search and shows the result in a grid under three bottom tabs: videos,
 * tournaments and news. Typing three or more characters, or speaking a query that fills the field,
 * turns the right-hand button into a search button. Tapping it, or the keyboard search action,
 * sends one GET request. Its parsed result is kept in the search field, so tab switches re-render
 * it without a new request. BACK_TYPE and SEARCH_TYPE are a state pair that the text watcher sets
 * and clearResult resets, and they decide what the two header buttons do.
 */
package com.dordavex.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.adapter.Adapter_Playlist_Videos;
import com.dordavex.app.adapter.Adapter_News;
import com.dordavex.app.adapter.Adapter_Tournaments;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.controller.AppController;
import com.dordavex.app.controller.ContextWrapper;
import com.dordavex.app.controller.RequestJson;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.model.GenericSearch;
import com.dordavex.app.model.News;
import com.dordavex.app.model.Tournament;
import com.dordavex.app.model.User;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, text-change and grid-item listener, so onClick, onTextChanged and
 * onItemClick all act on the shared fields below.
 */
public class Search extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private static final String TAG = "";
    /**
     * Tab types (VIDEO, TOURNAMENT, NEWS), back-button modes and search-button modes share one
     * number space with distinct values; TYPE, BACK_TYPE and SEARCH_TYPE are compared against them
     * with ==.
     */
    public static int VIDEO = 1;
    public static int TOURNAMENT = 2;
    public static int BACK_TYPE_CLEAR = 3;
    public static int BACK_TYPE_NORMAL = 4;
    public static int TEXT_SEARCH = 5;
    public static int VOICE_SEARCH = 6;
    public static int NEWS = 7;

    /**
     * Request code passed to startActivityForResult; onActivityResult reacts only when the same
     * code comes back.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private EditText edt_search;
    private TextView txt_error;
    private ImageView btn_back, btn_search;
    private ProgressBar progress_bar_search;
    private GridView listView;
    private BottomNavigationView bottomNavigationView;
    private ImageView progress_bar;

    private int START = 1;
    private int END = 20;
    /**
     * Starts on the video tab; the bottom navigation listener changes it, and setSearchData and
     * onItemClick read it.
     */
    private int TYPE = VIDEO;
    /**
     * Back starts as plain back and the search button as a mic, matching the icons that
     * clearResult restores.
     */
    private int BACK_TYPE = BACK_TYPE_NORMAL;
    private int SEARCH_TYPE = VOICE_SEARCH;

    /**
     * Last query of three or more characters; it is null until one is typed and again after
     * clearResult, and while it is null the button does nothing in text mode.
     */
    private String keystroke = null;
    /**
     * Cached result of the latest search; while it is null, a tab switch only changes the column
     * count.
     */
    private GenericSearch search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setBottomTabLayout and idMapping, since both look views up
        // by id.
        setContentView(R.layout.activity_search);
        setBottomTabLayout();
        idMapping();
    }

    private void setBottomTabLayout() {
        bottomNavigationView = findViewById(R.id.navigation_view);
        // The listener reads listView only when a tab is tapped, which works because idMapping
        // assigns listView during onCreate, before any tap can occur.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.nav_videos:
                        TYPE = VIDEO;
                        // Videos use a two-column grid; tournaments and news use one column.
                        listView.setNumColumns(2);

                        if (search != null)
                            setSearchData(search);

                        break;

                    case R.id.nav_tournament:
                        TYPE = TOURNAMENT;
                        listView.setNumColumns(1);

                        if (search != null)
                            setSearchData(search);

                        break;

                    case R.id.nav_news:
                        TYPE = NEWS;
                        listView.setNumColumns(1);

                        if (search != null)
                            setSearchData(search);

                        break;
                }

                // Returning true marks the tapped tab as selected in the bar.
                return true;
            }
        });
    }

    private void idMapping() {
        txt_error = findViewById(R.id.txt_error);
        progress_bar = findViewById(R.id.progressBar);
        progress_bar_search = findViewById(R.id.progress_bar_search);

        edt_search = findViewById(R.id.edt_search);
        listView = findViewById(R.id.lst_search);

        btn_back = findViewById(R.id.btn_back);
        btn_search = findViewById(R.id.btn_search);

        // Listeners are attached only after every view field is assigned, because they reference
        // edt_search, both buttons and listView.
        listeners();
        setProgressLoading(progress_bar);
    }

    public void setProgressLoading(ImageView progress_bar) {
        // Glide plays the loader GIF from raw resources in the given ImageView; its visibility is
        // switched elsewhere.
        Glide.with(this)
                .asGif()
                .load(R.raw.chess_loader)
                .into(progress_bar);
    }

    private void listeners() {
        edt_search.addTextChangedListener(this);
        edt_search.setOnEditorActionListener(new OnSearchEditorActionListener());
        btn_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling has run.
        super.onBackPressed();
        Helper.hideSoftKeyboard(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                // In clear mode the back button wipes the query and results instead of leaving the
                // screen.
                if (BACK_TYPE == BACK_TYPE_NORMAL)
                    onBackPressed();
                else
                    clearResult();
                break;

            case R.id.btn_search:
                // In mic mode the button starts speech input; in text mode it searches with the
                // stored keystroke.
                if (SEARCH_TYPE == VOICE_SEARCH)
                    promptSpeechInput();
                else {
                    if (keystroke != null)
                        getGenericSearch(keystroke);
                }

                break;
        }
    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks the recognizer for free-form speech in the device's current locale, passed as a
        // language tag.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Tap on mic to speak");
        try {
            // If no app handles speech recognition, startActivityForResult throws
            // ActivityNotFoundException and the user gets a short toast instead.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), "Speech is not support", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Only the first recognition candidate is used. Setting it fires
                    // onTextChanged, so a result of three or more characters switches the button
                    // to text search, but the search still waits for a tap.
                    edt_search.setText(result.get(0));
                }
            }
        }
    }

    /**
     * Returns the screen to its initial state. setText("") fires onTextChanged with length 0,
     * which also detaches the adapter. search is nulled before setBadgeCounter so the tab titles
     * lose their counts.
     */
    private void clearResult() {
        keystroke = null;
        edt_search.setText("");

        BACK_TYPE = BACK_TYPE_NORMAL;
        btn_back.setImageResource(R.drawable.ic_arrow_back);

        SEARCH_TYPE = VOICE_SEARCH;
        btn_search.setImageResource(R.drawable.ic_mic);

        listView.setVisibility(View.GONE);
        listView.setAdapter(null);

        txt_error.setVisibility(View.GONE);

        search = null;
        setBadgeCounter();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Three characters is the threshold: "ab" leaves the buttons alone, while "abc" stores the
        // query and switches both buttons. Shortening the text to two or fewer characters only
        // detaches the grid adapter; keystroke, BACK_TYPE and SEARCH_TYPE keep their values.
        if (charSequence.length() > 2) {
            keystroke = charSequence.toString();

            btn_search.setVisibility(View.VISIBLE);

            btn_back.setImageResource(R.drawable.ic_clear);
            BACK_TYPE = BACK_TYPE_CLEAR;

            btn_search.setImageResource(R.drawable.ic_search_black);
            SEARCH_TYPE = TEXT_SEARCH;
        } else {
            if (listView.getAdapter() != null)
                listView.setAdapter(null);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void getGenericSearch(String search) {
        AppLog.E(TAG, "getGenericSearch() : " + search);

        Helper.hideSoftKeyboard(this);

        AppController.getInstance().cancelAllPendingRequests();

        // The grid and error text are hidden and both loaders are shown until one of the listeners
        // below hides them again.
        listView.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        // The error view receives the loading text while it is still hidden.
        txt_error.setText(R.string.loading_data);
        progress_bar_search.setVisibility(View.VISIBLE);

        Map<String, String> request = new HashMap<>();
        request.put("userId", new User(this).getId());
        // Only a non-empty query is put under "title". The URL path is built from that entry and
        // percent-encoded by Uri.encode, so "red queen" becomes "red%20queen" after the slash.
        if (search != null && !search.isEmpty())
            request.put("title", search);
        System.out.println("getGenericSearch request maps: " + request);
        RequestJson searchJson = new RequestJson(Request.Method.GET, APIs.SEARCH + "/"
                + Uri.encode(request.get("title")), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        GenericSearch genericSearch = null;
                        try {
                            if (response.has("response")) {
                                Gson gson = new Gson();
                                // Gson maps the string at response.body.data to GenericSearch. A
                                // missing or non-object "body", or a missing "data", throws
                                // JSONException, which leaves genericSearch null and leads to the
                                // no-results message below.
                                genericSearch = gson.fromJson(response.getJSONObject("response").getJSONObject("body").getString("data"), GenericSearch.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            // Any other failure, such as data that Gson cannot parse, shows the
                            // no-results state here; because genericSearch stays null, the branch
                            // below sets the same state again.
                            listView.setVisibility(View.GONE);
                            txt_error.setVisibility(View.VISIBLE);
                            txt_error.setText(R.string.no_search_result_found);
                            progress_bar_search.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                        // A parsed result is rendered for the current tab; setSearchData may still
                        // show the no-results text if that tab's list is empty.
                        if (genericSearch != null) {
                            setSearchData(genericSearch);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.GONE);
                            txt_error.setVisibility(View.VISIBLE);
                            txt_error.setText(R.string.no_search_result_found);
                        }

                        // Both loaders are hidden on every path through onResponse.
                        progress_bar_search.setVisibility(View.GONE);
                        progress_bar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors end in the same no-results state as an empty result.
                AppLog.E("error", error.toString());

                listView.setVisibility(View.GONE);
                txt_error.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
                progress_bar_search.setVisibility(View.GONE);
                txt_error.setText(R.string.no_search_result_found);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every search request carries the app headers supplied by ApiExecutor.
                return ApiExecutor.getHeadersApp();
            }
        };

        AppController.getInstance().addToRequestQueue(searchJson);
    }

    /**
     * The search result is cached for tab switches. The analytics event is sent on every call,
     * including each tab switch. Any TYPE other than VIDEO or NEWS is rendered as tournaments.
     */
    private void setSearchData(GenericSearch genericSearch) {
        // Detaching the old adapter first keeps the previous tab's list from showing when the new
        // tab has nothing.
        listView.setAdapter(null);

        search = genericSearch;

        if (TYPE == VIDEO) {
            // The analytics term is the field's current text, which can differ from the searched
            // query if the user edited it after searching.
            AnalyticUtil.getInstance().searchItem(edt_search.getText().toString(), "Video");

            // A null list and an empty list both fall to the no-results branch; the news and
            // tournament branches below follow the same rule.
            if (genericSearch.getVideo() != null && genericSearch.getVideo().size() > 0) {
                listView.setAdapter(new Adapter_Playlist_Videos(this, genericSearch.getVideo(), Adapter_Playlist_Videos.SEARCH));

                txt_error.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(R.string.no_search_result_found);
            }
        } else if (TYPE == NEWS) {
            AnalyticUtil.getInstance().searchItem(edt_search.getText().toString(), "Article");

            if (genericSearch.getNews() != null && genericSearch.getNews().size() > 0) {
                listView.setAdapter(new Adapter_News(this, genericSearch.getNews(), Adapter_News.SEARCH, false, null));

                txt_error.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(R.string.no_search_result_found);
            }
        } else {
            AnalyticUtil.getInstance().searchItem(edt_search.getText().toString(), "Tournament");

            if (genericSearch.getTournament() != null && genericSearch.getTournament().size() > 0) {
                listView.setAdapter(new Adapter_Tournaments(this, genericSearch.getTournament()));

                txt_error.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(R.string.no_search_result_found);
            }
        }

        // Tab titles are refreshed from the cached result after each render.
        setBadgeCounter();
    }

    private void setBadgeCounter() {
        // A tab title gets its count in parentheses only when its list has items: 12 videos gives
        // the videos string followed by "(12)". A null or empty list, or no cached result,
        // restores the plain title.
        if (search != null && search.getVideo() != null && search.getVideo().size() > 0)
            bottomNavigationView.getMenu().findItem(R.id.nav_videos).setTitle(getString(R.string.videos) + "(" + search.getVideo().size() + ")");
        else
            bottomNavigationView.getMenu().findItem(R.id.nav_videos).setTitle(getString(R.string.videos));

        if (search != null && search.getNews() != null && search.getNews().size() > 0)
            bottomNavigationView.getMenu().findItem(R.id.nav_news).setTitle(getString(R.string.news) + "(" + search.getNews().size() + ")");
        else
            bottomNavigationView.getMenu().findItem(R.id.nav_news).setTitle(getString(R.string.news));

        if (search != null && search.getTournament() != null && search.getTournament().size() > 0)
            bottomNavigationView.getMenu().findItem(R.id.nav_tournament).setTitle(getString(R.string.tournaments) + "(" + search.getTournament().size() + ")");
        else
            bottomNavigationView.getMenu().findItem(R.id.nav_tournament).setTitle(getString(R.string.tournaments));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the stored user's language code, so this screen's
        // resources, including the tab titles, load in that language.
        super.attachBaseContext(ContextWrapper.wrap(newBase, new Locale(new User(newBase).getLanguageCode())));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only news and tournament items open a detail screen; taps on the video tab start nothing
        // from here. Each item is cast to the type held by the current tab's adapter, so TYPE has
        // to match the adapter in use.
        if (TYPE == NEWS) {
            News newsDetail = (News) adapterView.getItemAtPosition(position);

            Intent intent = new Intent(this, NewsActivity.class);
            intent.putExtra("news", newsDetail);
            startActivity(intent);
        } else if (TYPE == TOURNAMENT) {
            Tournament tournament = (Tournament) adapterView.getItemAtPosition(position);

            Intent intent = new Intent(this, DetailsPage.class);
            intent.putExtra("tournament", tournament);
            startActivity(intent);
        }
    }

    class OnSearchEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard action needs four or more characters, one more than the text
                // watcher's threshold, so a three-character query can be sent only with the search
                // button. Returning true for every search action stops further handling of the
                // action, even when the text is too short.
                if (!edt_search.getText().toString().isEmpty() && edt_search.getText().toString().length() > 3) {
                    keystroke = edt_search.getText().toString();
                    // performClick goes through onClick. Text longer than three characters has
                    // already put the button in text mode through onTextChanged, so this runs
                    // getGenericSearch with the stored keystroke.
                    btn_search.performClick();
                }

                return true;
            }

            return false;
        }
    }
}
