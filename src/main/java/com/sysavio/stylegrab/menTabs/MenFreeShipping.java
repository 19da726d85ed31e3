/*
 * Shows a two-column staggered grid of men's products built with "free" as the sixth
 * ProductBuilder argument, fetched as JSON through Volley and parsed into ClothingItem objects.
 * onCreateView reads the image size and country from default preferences, builds the URL with a
 * random starting value and sends a first request that sets the adapter content. Scrolling to the
 * bottom calls updateUrl and appends the next result, with the loading flag keeping one load-more
 * request in flight at a time. Pull-to-refresh waits two seconds, then calls updateUrl and
 * reloads, replacing the grid.
 */
package com.sysavio.stylegrab.menTabs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sysavio.stylegrab.R;
import com.sysavio.stylegrab.adapters.ClothingAdapter;
import com.sysavio.stylegrab.apiBuilders.ProductBuilder;
import com.sysavio.stylegrab.applicationState.MyApplication;
import com.sysavio.stylegrab.clothing.ClothingItem;
import com.sysavio.stylegrab.network.VolleySingleton;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenFreeShipping extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RequestQueue requestQueue;
    private ClothingAdapter clothingAdapter;
    private RecyclerView gridOfClothes;
    ProductBuilder url;
    private VolleySingleton volleySingleton;
    ArrayList<ClothingItem> clothes = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private String imageSize;
    /**
     * True only while a load-more request is pending; the scroll listener skips new requests while
     * it is set, and both callbacks of that request clear it.
     */
    private boolean loading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.men_shipping, container, false);

        SharedPreferences settings = PreferenceManager.
                getDefaultSharedPreferences(MyApplication.getAppContext());
        imageSize = settings.getString("ImageSize", "");
        // A missing or empty preference becomes "small"; parseJSONResponse then picks the XLarge
        // image for "small" and Original for any other value.
        if (imageSize.length() < 1){
            imageSize = "small";
        }
        String country = settings.getString("country", "");
        // The random argument is drawn from 0 to 500 inclusive each time the view is created.
        url = new ProductBuilder(country.toLowerCase(), "men", "normal", "", "",
                "free", randomInteger(0, 500), 100);


        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeUp);
        swipeRefreshLayout.setOnRefreshListener(this);

        //Get RecyclerView
        gridOfClothes = (RecyclerView)rootView.findViewById(R.id.clothingView);

        //Setup layout manager for items with orientation
        gridOfClothes.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        //Init adapter
        clothingAdapter = new ClothingAdapter(getActivity());
        gridOfClothes.setAdapter(clothingAdapter);

        myJRequest();
        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requires that the list can scroll up but not down, meaning it is at its bottom
                // after some scrolling; a list that fits on screen never meets this, and the
                // loading check prevents overlapping requests.
                if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1) && !loading){
                    myJMoreRequest();
                }
            }
        });

        return rootView;


    }

    // Generate random int for Url

    public int randomInteger(int min, int max){

        Random rand = new Random();
        // For min 0 and max 500 the bound passed to nextInt is 501, giving results 0 through 500,
        // so max itself can be returned.
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    // Volley request
    private void myJRequest() {
        //Define RequestQueue
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();


        //My query
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url.getTotal(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        clothes = parseJSONResponse(response);
                        Log.d("myTag", url.getTotal());
                        // setClothes replaces the adapter's items, which is why this path serves
                        // both the first load and refresh.
                        clothingAdapter.setClothes(clothes);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any Volley error lands here, not only a lost connection.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later. ", Toast.LENGTH_LONG).show();
                Log.d("myTag", url.getTotal());
            }
        }
        );
        requestQueue.add(request);
    }

    // Volley for More Pages
    private void myJMoreRequest() {
        //Define RequestQueue
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        // updateUrl comes before getTotal is read so the request uses the updated URL.
        url.updateUrl();
        // Set before queueing so scroll events during the request are ignored.
        loading = true;
        //My query
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url.getTotal(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared before parsing so an empty result still allows the next page
                        // request.
                        loading = false;
                        clothes = parseJSONResponse(response);
                        clothingAdapter.addMore(clothes);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Resetting here keeps one failure from blocking all later load-more requests.
                loading = false;
            }
        }
        );
        requestQueue.add(request);
    }


    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response) {
        ArrayList<ClothingItem> clothes = new ArrayList<>();
        // A null or empty response returns an empty list at once.
        if (response != null && response.length() != 0) {

            // A JSONException aborts the loop at the failing item; earlier items stay in the list
            // and are returned along with the toast.
            try {
                JSONArray docArray = response.getJSONArray("products");

                for (int x = 0; x < docArray.length(); x++) {

                    JSONObject item = docArray.getJSONObject(x);

                    // Products with no brand object are left out.
                    if (item.has("brand")) {

                        JSONObject brand = item.getJSONObject("brand");
                        String brandName = brand.getString("name");

                        String id = item.getString("id");
                        String beforePrice = item.getString("priceLabel");
                        String salePrice = item.getString("salePriceLabel");

                        JSONObject imagesObj = item.getJSONObject("image");
                        JSONObject imageSizes = imagesObj.getJSONObject("sizes");
                        String img;
                        // Only the exact string "small" selects XLarge; every other value selects
                        // Original.
                        if (imageSize.equals("small")){
                            JSONObject usedImage = imageSizes.getJSONObject("XLarge");
                            img = usedImage.getString("url");
                        }else{
                            JSONObject usedImage = imageSizes.getJSONObject("Original");
                            img = usedImage.getString("url");
                        }

                        ClothingItem clothingItem = new ClothingItem(id, brandName, beforePrice, salePrice, img);
                        clothes.add(clothingItem);
                    }


                }
            } catch (JSONException e) {
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that.", Toast.LENGTH_LONG).show();
            }

        }
        return clothes;
    }

    @Override
    public void onRefresh() {
        // The Handler belongs to the UI thread that delivers refresh callbacks; after 2000 ms it
        // stops the spinner, calls updateUrl and runs myJRequest, which replaces the shown items.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                url.updateUrl();
                myJRequest();
            }
        }, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
