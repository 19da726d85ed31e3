/*
 * Lets the user look up retailers. On create it clears the shared retailer picks, fetches the
 * retailer list for the country stored in preferences, and shows it in a RecyclerView through
 * SearchAdapter. The fetched list is kept in results. Each edit of the input box re-filters that
 * list by case-insensitive name prefix and hands a fresh list to the adapter. When the response
 * arrives, the adapter shows the full list whatever has been typed. submitSearchRetailers returns
 * to WomenSearchActivity.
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

public class RetailersActivity extends AppCompatActivity
{
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    private RecyclerView recycleView;

    /**
     * Holds the whole fetched list. It is replaced wholesale in onResponse and never changed by
     * filtering, which always works on a copy.
     */
    ArrayList<ResultItem> results= new ArrayList<>();
    private SearchAdapter searchAdapter;

    private EditText input;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailers);
        MyApplication.setSearchType("retailer");
        // Earlier retailer picks are dropped each time this screen opens.
        MyApplication.getHashRetailer().clear();

        recycleView = (RecyclerView)findViewById(R.id.searchView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));

        searchAdapter = new SearchAdapter(this);
        recycleView.setAdapter(searchAdapter);

        // The request is queued before the text listener is attached. Volley delivers its response
        // on the main thread after onCreate returns.
        myJRequest();

        input = (EditText)findViewById(R.id.retailerInput);
        input.addTextChangedListener(new TextWatcher() {
            String search = new String();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // onTextChanged captures the full text and afterTextChanged then filters with it,
                // so one filter pass runs per edit.
                search = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                predictiveText(search);
            }
        });

    }
    public void predictiveText(String search)
    {
        // Filters a shallow copy made with clone, so the fetched list itself is never altered.
        ArrayList<ResultItem> miniList = (ArrayList<ResultItem>)results.clone();
        ArrayList<ResultItem> newList = new ArrayList<>();

        String s = search.toLowerCase();

        // Prefix match: "ni" matches "Nike" because its first two letters, lowercased, are "ni".
        // An empty query has length 0, so substring(0,0) is "" and every retailer matches.
        int textLength = s.length();
        for (int x = 0;x<miniList.size();x++) {
            try {
                // substring throws when the name is shorter than the query, e.g. "Gap" for query
                // "gapp"; the catch below skips that item.
                String value = miniList.get(x).getName().substring(0, textLength).toLowerCase();
                if (value.equals(s)) {
                    // Matches are copied into new ResultItems built from name and id.
                    ResultItem newResult = new ResultItem(miniList.get(x).getName(), miniList.get(x).getId());

                    newList.add(newResult);

                }
            } catch (Exception e) { // names shorter than the typed text are skipped

            }
        }

        searchAdapter.setResults(newList);
    }
    /**
     * Chooses the retailers endpoint by the "country" preference. ca, us, de, au, fr, gb and jp
     * each have their own host. Any other value, including an empty or missing preference, uses
     * the same host as us. The comparison is case-sensitive, so "CA" also falls back.
     */
    private void myJRequest()
    {
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        String url = new String();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String country = settings.getString("country","");

        if (country.equals("ca"))
        {
            url = "http://api.shopstyle.ca/api/v2/retailers?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("us"))
        {
            url = "http://api.shopstyle.com/api/v2/retailers?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("de"))
        {
            url = "http://api.shopstyle.de/api/v2/retailers?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("au"))
        {
            url= "http://api.shopstyle.com.au/api/v2/retailers?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("fr"))
        {
            url ="http://api.shopstyle.fr/api/v2/retailers?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("gb"))
        {
            url="http://api.shopstyle.co.uk/api/v2/retailers?pid=YOUR_SHOPSTYLE_PID";
        }
        else if (country.equals("jp"))
        {
            url = "http://api.shopstyle.co.jp/api/v2/retailers?pid=YOUR_SHOPSTYLE_PID";
        }
        else {
            url = "http://api.shopstyle.com/api/v2/retailers?pid=YOUR_SHOPSTYLE_PID";
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Replacing results here makes later filtering use the new list.
                results = parseJSONResponse(response);
                searchAdapter.setResults(results);
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later.", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(request);
    }
    public ArrayList<ResultItem> parseJSONResponse(JSONObject response)
    {
        // This local list shadows the field; the caller decides whether to store it.
        ArrayList<ResultItem> results = new ArrayList<>();

        // A null or empty object yields an empty list rather than an error.
        if (response != null && response.length() != 0)
        {
            try
            {
                JSONArray docArray = response.getJSONArray("retailers");
                for (int x =0;x<docArray.length();x++)
                {
                    JSONObject item = docArray.getJSONObject(x);
                    String name = item.getString("name");
                    String id = item.getString("id");

                    ResultItem resultItem = new ResultItem(name,id);
                    results.add(resultItem);
                }
            }
            catch(JSONException e)
            {
                // A missing "retailers" array or a malformed entry stops the loop, and the items
                // parsed before it are still returned.
                Toast.makeText(MyApplication.getAppContext(),"Something went wrong on our part, sorry about that! ",Toast.LENGTH_LONG).show();
            }
        }
        return results;

    }
    /**
     * Always returns to the women's search form and finishes this screen, whichever section opened
     * it.
     */
    public void submitSearchRetailers(View view)
    {
        Intent backToSearch = new Intent(this,WomenSearchActivity.class);
        startActivity(backToSearch);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        // Returns true for every item, so other menu items are not passed on.
        return true;
    }
}
