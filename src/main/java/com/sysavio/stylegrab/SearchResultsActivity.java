/*
 * Fetches and shows products for the current search. onCreate reads the image size and country
 * preferences, builds a SearchBuilder for the country, and runs a first request whose parsed
 * products replace the adapter's contents. Scrolling to the bottom runs follow-up requests through
 * myJMoreRequest, which updates the builder and appends the results. The loading flag, shared by
 * the scroll listener and the follow-up callbacks, keeps one follow-up request in flight at a
 * time. parseJSONResponse turns the "products" array into ClothingItems and shows the heading when
 * that array is empty.
 */
package com.sysavio.stylegrab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sysavio.stylegrab.adapters.ClothingAdapter;
import com.sysavio.stylegrab.apiBuilders.SearchBuilder;
import com.sysavio.stylegrab.applicationState.MyApplication;
import com.sysavio.stylegrab.clothing.ClothingItem;
import com.sysavio.stylegrab.network.VolleySingleton;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsActivity extends AppCompatActivity
{
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    private RecyclerView gridOfClothes;

    /**
     * Created once in onCreate; myJRequest and myJMoreRequest both read their URL from it through
     * getTotal.
     */
    SearchBuilder url;

    ArrayList<ClothingItem> clothes = new ArrayList<>();

    private ClothingAdapter clothingAdapter;
    /**
     * Both values are read when the activity object is constructed, using the application context.
     * A change to "section" while this screen is open is not seen by the home button.
     */
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
    String currentGender = preferences.getString("section","");
    TextView heading;

    private String imageSize;
    /**
     * True from when a follow-up request is queued until its success or error callback runs.
     */
    private boolean loading;

    public int randomInteger(int min, int max)
    {
        Random rand = new Random();
        int randomNum = rand.nextInt((max-min)+1)+min;

        return randomNum;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        // The "ImageSize" preference chooses which image size parseJSONResponse reads; a missing
        // or empty value becomes "small".
        imageSize = settings.getString("ImageSize","");

        if (imageSize.length() < 1)
        {
            imageSize = "small";
        }
        String country = settings.getString("country","");


        // The country is lowercased before the builder receives it.
        url = new SearchBuilder(country.toLowerCase());


        gridOfClothes = (RecyclerView)findViewById(R.id.resultsView);
        // Two columns, scrolling vertically.
        gridOfClothes.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        clothingAdapter = new ClothingAdapter(MyApplication.getAppContext());
        gridOfClothes.setAdapter(clothingAdapter);

        // heading is assigned after the request is queued. Volley delivers responses on the main
        // thread, so parseJSONResponse cannot run before onCreate returns and heading is set.
        myJRequest();
        heading = (TextView)findViewById(R.id.heading);

        // load the next page once the list is scrolled to the bottom
        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true only once the list has moved down from the top,
                // and !canScrollVertically(1) means it is at the bottom. A result list too short
                // to scroll therefore never loads more, and loading blocks repeat calls while a
                // page is on its way.
                if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1) && !loading)
                {
                    myJMoreRequest();
                }
            }


        });
    }

    private void myJRequest()
    {
        volleySingleton = VolleySingleton.getInstance();

        requestQueue = volleySingleton.getmRequestQueue();


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The first page replaces whatever the adapter held.
                clothes = parseJSONResponse(response);
                Log.d("myTag",url.getTotal());
                clothingAdapter.setClothes(clothes);
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyApplication.getAppContext(),"error ",Toast.LENGTH_LONG).show();
                Log.d("myTag",url.getTotal());

            }
        });
        requestQueue.add(request);

    }
    private void myJMoreRequest()
    {
        volleySingleton = VolleySingleton.getInstance();

        requestQueue = volleySingleton.getmRequestQueue();

        // updateTotal is called before getTotal, so each follow-up request uses the builder's URL
        // after that update.
        url.updateTotal();
        // Set before the request is queued, so scroll events that arrive in the meantime do not
        // queue a second request.
        loading = true;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared in both callbacks; if it stayed true, no further pages would load.
                loading = false;
                clothes = parseJSONResponse(response);
                // Later pages are appended rather than replacing earlier ones.
                clothingAdapter.addMore(clothes);
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                Toast.makeText(MyApplication.getAppContext(),"error load more",Toast.LENGTH_LONG).show();

            }
        });
        requestQueue.add(request);

    }
    /**
     * Reads "products". Items without "brand" are skipped, and the brand name becomes the item's
     * brand name. A JSONException stops parsing, keeping the items read before it.
     */
    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response)
    {
        ArrayList<ClothingItem> clothes= new ArrayList<>();
        if (response != null && response.length() != 0)
        {
            try
            {


                JSONArray docArray = response.getJSONArray("products");
                if (docArray.length() < 1)
                {
                    // Shown whenever a parsed response, first or follow-up, has an empty
                    // "products" array; nothing here hides it again.
                    heading.setVisibility(View.VISIBLE);
                }
                for (int x =0;x<docArray.length();x++)
                {
                    JSONObject item = docArray.getJSONObject(x);
                    // Each branded item also needs id, priceLabel, salePriceLabel and image.sizes
                    // with the chosen size. Any missing key throws and ends parsing for the rest
                    // of the array.
                    if (item.has("brand") )
                    {
                        JSONObject brand = item.getJSONObject("brand");
                        String brandName = brand.getString("name");
                        String  id = item.getString("id");
                        String beforePrice = item.getString("priceLabel");
                        String salePrice = item.getString("salePriceLabel");
                        JSONObject imagesObj = item.getJSONObject("image");
                        JSONObject imageSizes = imagesObj.getJSONObject("sizes");

                        String img;

                        // "small" reads the XLarge image URL, and every other setting reads
                        // Original.
                        if (imageSize.equals("small"))
                        {
                            JSONObject usedImage = imageSizes.getJSONObject("XLarge");
                            img = usedImage.getString("url");
                        }
                        else
                        {
                            JSONObject usedImage = imageSizes.getJSONObject("Original");
                            img = usedImage.getString("url");
                        }

                        ClothingItem clothingItem = new ClothingItem(id,brandName,beforePrice,salePrice,img);
                        clothes.add(clothingItem);

                    }
                }

            } catch (JSONException e)
            {

                Toast.makeText(MyApplication.getAppContext(), "error 2 ", Toast.LENGTH_LONG).show();
            }
        }
        return clothes;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                super.onBackPressed();
                // currentGender came from the "section" preference at construction. Only "men"
                // leads to MenActivity; any other value, including empty, leads to WomenActivity.
                if(currentGender.equals("men")) {
                    Intent toMens = new Intent(this, MenActivity.class);
                    startActivity(toMens);
                    finish();
                }
                else
                {
                    Intent toWomens = new Intent(this, WomenActivity.class);
                    startActivity(toWomens);
                    finish();
                }


                break;

        }
        // Returns true for every item, so unhandled menu items are not passed on.
        return true;
    }
}
