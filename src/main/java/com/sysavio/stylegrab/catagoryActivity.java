/*
 * Lets the user pick a clothing category. On creation it marks the shared search type as
 * "catagory", so SearchAdapter row taps set the category. It then fetches the category list from a
 * per-country API host chosen by the "country" preference. The JSON response is parsed into
 * ResultItems, kept as the full list, and shown through SearchAdapter. Each change to the text
 * input filters that full list by prefix against each category's short name and shows the matches.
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

public class catagoryActivity extends AppCompatActivity {

    /**
     * The full fetched list. Filtering never changes it, so deleting typed characters brings
     * entries back.
     */
    ArrayList<ResultItem> results = new ArrayList<>();
    private EditText input;
    private RequestQueue requestQueue;
    private SearchAdapter searchAdapter;
    private RecyclerView recycleView;
    private VolleySingleton volleySingleton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catagory);


        // This must be set before any row can be tapped, because SearchAdapter reads it in its
        // click handler.
        MyApplication.setSearchType("catagory");

        recycleView = (RecyclerView) findViewById(R.id.searchView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter(this);
        recycleView.setAdapter(searchAdapter);
        myJRequest();


        input = (EditText) findViewById(R.id.brandInput);
        input.addTextChangedListener(new TextWatcher() {
            // Holds the text captured in onTextChanged. afterTextChanged runs after it for the
            // same edit, so the filter sees the current text.
            String search = new String();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                      search = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
               predictiveText(search);
            }
        });


    }


    public void predictiveText(String search) {
        // Filtering works on a shallow copy of the full list; the adapter is given a separate new
        // list.
        ArrayList<ResultItem> miniList = (ArrayList<ResultItem>) results.clone();
        ArrayList<ResultItem> newList = new ArrayList<>();
        // Both sides are lowercased for a case-insensitive prefix match. For example, typing "Sh"
        // gives "sh", and a short name "Shoes" cuts to "Sh", which lowercases to "sh" and matches.
        // With empty text, every entry cuts to "" and every entry matches.
        String s = search.toLowerCase();
        int textLength = s.length();

        for (int x = 0; x < miniList.size(); x++) {

            // entries shorter than the typed text throw and are skipped
            try {
                // For example, typing "tops" (length 4) against the short name "Top" throws
                // StringIndexOutOfBoundsException, and that entry is left out.
                String value = miniList.get(x).getCatPredict().substring(0, textLength).toLowerCase();
                if (value.equals(s)) {
                    // Only the name and id are copied, which is all the adapter shows and uses on
                    // tap.
                    ResultItem newResult = new ResultItem(miniList.get(x).getName(), miniList.get(x).getId());
                    newList.add(newResult);
                }
            }catch (Exception e){}

        }
        // Until the response arrives the full list is empty, so any typing shows an empty list.
        searchAdapter.setResults(newList);
    }

    private void myJRequest() {

        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        String url = new String();
        SharedPreferences sPrefs;
        String country = new String();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An unset country gives the empty default and reaches the final else.
        country = sPrefs.getString("country", "");

        // Each supported code maps to its regional host. The else branch, taken for any other or
        // empty code, uses the same host as "us".
        if (country.equals("ca")) {
            url = "http://api.shopstyle.ca/api/v2/categories?pid=YOUR_SHOPSTYLE_PID";
        } else if (country.equals("us")) {
            url = "http://api.shopstyle.com/api/v2/categories?pid=YOUR_SHOPSTYLE_PID";
        } else if (country.equals("de")) {
            url = "http://api.shopstyle.de/api/v2/categories?pid=YOUR_SHOPSTYLE_PID";
        } else if (country.equals("au")) {
            url = "http://api.shopstyle.com.au/api/v2/categories?pid=YOUR_SHOPSTYLE_PID";
        } else if (country.equals("fr")) {
            url = "http://api.shopstyle.fr/api/v2/categories?pid=YOUR_SHOPSTYLE_PID";
        } else if (country.equals("gb")) {
            url = "http://api.shopstyle.co.uk/api/v2/categories?pid=YOUR_SHOPSTYLE_PID";
        } else if (country.equals("jp")) {
            url = "http://api.shopstyle.co.jp/api/v2/categories?pid=YOUR_SHOPSTYLE_PID";
        } else {
            url = "http://api.shopstyle.com/api/v2/categories?pid=YOUR_SHOPSTYLE_PID";
        }


        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Replacing the field here lets later keystrokes filter the fetched data
                        // rather than the initial empty list.
                        results = parseJSONResponse(response);
                        searchAdapter.setResults(results);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whatever its cause, shows this same no-connection message.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later.", Toast.LENGTH_LONG).show();
            }
        }
        );
        requestQueue.add(request);

    }

    /**
     * Expects a "categories" array whose entries have fullName, name and id. fullName is shown,
     * and name is used for prefix matching.
     */
    public ArrayList<ResultItem> parseJSONResponse(JSONObject response) {
        ArrayList<ResultItem> results = new ArrayList<>();

        // A null or empty object yields an empty list and no message.
        if (response != null && response.length() != 0) {

            try {
                JSONArray docArray = response.getJSONArray("categories");

                for (int x = 0; x < docArray.length(); x++) {
                    JSONObject item = docArray.getJSONObject(x);
                    String name = item.getString("fullName");
                    String catName = item.getString("name");
                    String id = item.getString("id");

                    ResultItem resultItem = new ResultItem(name,id);

                    resultItem.setCatPredict(catName);

                    results.add(resultItem);
                }


            } catch (JSONException e) {
                // Entries added before the failing one stay in the returned list, so a bad entry
                // cuts the list short instead of emptying it.
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that. ", Toast.LENGTH_LONG).show();
            }

        }
        return results;
    }

    /**
     * Always opens the women's search screen whatever the section preference says. It finishes
     * this screen, so going back does not return here.
     */
    public void submitSearchBrands(View view){
        Intent backToSearch = new Intent(this,WomenSearchActivity.class);
        startActivity(backToSearch);
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

}
