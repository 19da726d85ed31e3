/*
 * Presents the colour list from the remote API for the country saved in preferences and lets the
 * user narrow it by typed prefix. onCreate marks the search type as color, empties the shared
 * color map, sets up the RecyclerView with a SearchAdapter and sends one asynchronous GET. Its
 * success callback parses the colors array into results and shows it. Every text change filters
 * results case-insensitively by prefix and shows the filtered copy. The submit handler goes to the
 * search screen and closes this activity.
 */
package com.sysavio.stylegrab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sysavio.stylegrab.adapters.SearchAdapter;
import com.sysavio.stylegrab.applicationState.MyApplication;
import com.sysavio.stylegrab.clothing.ResultItem;
import com.sysavio.stylegrab.network.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;
    private RecyclerView recycleView;
    private SearchAdapter searchAdapter;
    /**
     * Complete colour list from the last successful response. It is empty until then and is left
     * untouched by filtering, which always reads from it.
     */
    ArrayList<ResultItem> results = new ArrayList<ResultItem>();
    private EditText input;

    // set Layout to activity_color.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);

        // initialising the text input.
        input = (EditText) findViewById(R.id.colorInput);

        // setting the search type for further use.
        MyApplication.setSearchType("color");

        // clearing hashmap previous values.
        MyApplication.getHashColor().clear();

        // setting up the view holders information.
        recycleView = (RecyclerView) findViewById(R.id.searchView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter(this);
        recycleView.setAdapter(searchAdapter);
        // When the response lands, the adapter gets the full list even if text is already typed;
        // the filter is only reapplied on the next edit.
        myJRequest();

        // setting a text input listener to filter information.
        input.addTextChangedListener(new TextWatcher() {
            // Last text seen by onTextChanged, read in afterTextChanged; starts empty.
            String search = new String();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search = s.toString();
            }

            // once changed, runs predictive text with the current user input value.
            @Override
            public void afterTextChanged(Editable s) {
                predictiveText(search);
            }
        });
    }
    // runs a loop and checks for the values comparing it with substring.
    public void predictiveText(String search) {
        // Copies the list, then builds a new list of fresh ResultItem objects from each matching
        // name and id.
        ArrayList<ResultItem> miniList = (ArrayList<ResultItem>) results.clone();
        ArrayList<ResultItem> newList = new ArrayList<ResultItem>();
        String s = search.toLowerCase();
        int textLength = s.length();

        for (int x = 0; x < miniList.size(); x++) {

            try {
                // Example: input "BL" lowercases to "bl" (length 2); "Blue" gives "bl" and is
                // kept, while "Red" gives "re" and is not. Names shorter than the input throw and
                // are skipped, and an empty input matches every colour because both sides are "".
                String value = miniList.get(x).getName().substring(0, textLength).toLowerCase();

                if (value.equals(s)) {
                    ResultItem newResult = new ResultItem(miniList.get(x).getName(), miniList.get(x).getId());
                    newList.add(newResult);
                }
            }
            catch (Exception e){
                // names shorter than the input don't match
            }
        }
        // The adapter shows only the filtered list, while results keeps the full set for the next
        // keystroke.
        searchAdapter.setResults(newList);
    }


    // creates and handles the URL request
    private void myJRequest() {

        // fetching the volley singleton class.
        volleySingleton = VolleySingleton.getInstance();
        // getting the request queue from Volley Singleton.
        requestQueue = volleySingleton.getmRequestQueue();

        String url = new String();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Known codes pick a regional host; any other value, including the empty default, uses the
        // .com host.
        String country = preferences.getString("country", "");

        if (country.equals("ca")){
            url = "http://api.shopstyle.ca/api/v2/colors?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("us")){
            url = "http://api.shopstyle.com/api/v2/colors?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("de")){
            url = "http://api.shopstyle.de/api/v2/colors?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("au")){
            url = "http://api.shopstyle.com.au/api/v2/colors?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("fr")){
            url = "http://api.shopstyle.fr/api/v2/colors?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("gb")){
            url = "http://api.shopstyle.co.uk/api/v2/colors?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("jp")){
            url = "http://api.shopstyle.co.jp/api/v2/colors?pid=YOUR_SHOPSTYLE_PID";
        }
        else{
            url = "http://api.shopstyle.com/api/v2/colors?pid=YOUR_SHOPSTYLE_PID";
        }

        // the initial method used to fetch the data using API
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Overwrites results rather than appending, so the filter always sees only the
                // latest response.
                results = parseJSONResponse(response);
                searchAdapter.setResults(results);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown for every Volley error, whatever its cause.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later.", Toast.LENGTH_LONG).show();
            }
        });
        // adds the request to the q
        requestQueue.add(request);
    }
    // method used to parse the json response.
    public ArrayList<ResultItem> parseJSONResponse(JSONObject response) {

        ArrayList<ResultItem> results = new ArrayList<ResultItem>();

        if (response != null && response.length() != 0) {
            try {
                // Each array element needs "name" and "id". The first element lacking one throws,
                // the catch shows a toast, and the returned list holds just the elements before
                // it.
                JSONArray docArray = response.getJSONArray("colors");

                for (int x = 0; x < docArray.length(); x++) {

                    JSONObject item = docArray.getJSONObject(x);
                    String name = item.getString("name");
                    String id = item.getString("id");

                    ResultItem resultItem = new ResultItem(name, id);
                    results.add(resultItem);
                }
            } catch (JSONException e1) {
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that. ", Toast.LENGTH_LONG).show();
            }
        }
        return results;
    }

    // when submit is called, the activity is returned back to search screen
    public void submitSearchColor (View view) {
        // Starts a new search screen and finishes this one so it isn't left on the back stack.
        Intent backToSearch = new Intent(this,WomenSearchActivity.class);
        startActivity(backToSearch);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        // Consumes every menu selection; only home triggers the back behaviour.
        return true;
    }
}
