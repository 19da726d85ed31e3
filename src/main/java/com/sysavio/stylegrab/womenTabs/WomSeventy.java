/*
 * Shows a two-column grid of clothing items requested from a URL that ProductBuilder builds from
 * the stored country, the fixed strings "women" and "70", three empty strings and a random offset.
 * onCreateView reads the preferences, creates the builder, sets up the refresh layout and the
 * grid, and sends the first request. parseJSONResponse turns each response into ClothingItem
 * objects. The adapter takes them through setClothes on the first load and on refresh, and through
 * addMore for pages fetched at the bottom of the grid. A shared loading flag keeps the scroll
 * listener from starting a page while one is pending, and updateUrl changes the URL before each
 * load-more and refresh.
 */
package com.sysavio.stylegrab.womenTabs;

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

public class WomSeventy extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // for making HTTP requests
    private RequestQueue requestQueue;
    /**
     * Obtained again from VolleySingleton.getInstance() on every request, along with requestQueue.
     */
    private VolleySingleton volleySingleton;

    // for swipe up to refresh
    private SwipeRefreshLayout swipeRefreshLayout;

    // for displaying images in a grid
    private RecyclerView gridOfClothes;
    /**
     * Empty when created; myJRequest fills it with setClothes and myJMoreRequest extends it with
     * addMore.
     */
    private ClothingAdapter clothingAdapter;

    /**
     * Either the saved "ImageSize" value or "small". parseJSONResponse checks it when picking an
     * image URL.
     */
    private String imageSize;
    /**
     * True while a load-more request is pending: set in myJMoreRequest and cleared in both of its
     * callbacks.
     */
    private boolean loading;

    /**
     * Its getTotal gives every request URL, and updateUrl is called before each load-more and each
     * refresh.
     */
    ProductBuilder url;
    /**
     * Reassigned by every success callback, so it only ever holds the newest parsed page.
     */
    ArrayList<ClothingItem> clothes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.wom_seventy, container, false);

        // Uses the application context to reach the default preferences.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        imageSize = settings.getString("ImageSize", "");

        // No saved value means the empty default, which becomes "small". Saved values are kept
        // unchanged.
        if(imageSize.length() < 1) {
            imageSize = "small";
        } // set default

        // Empty when no country has been saved; it is still lower-cased and passed on.
        String country = settings.getString("country", "");

        // The string arguments are passed exactly as written. Only the offset varies, from 0 to
        // 500, so each new view starts from a different position.
        url = new ProductBuilder(country.toLowerCase(), "women","70","","","", randomInteger(0, 500), 100);

        // swipe to refresh
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeUp);
        swipeRefreshLayout.setOnRefreshListener(this);

        gridOfClothes =(RecyclerView) rootView.findViewById(R.id.clothingView);
        // Two vertical columns in which item heights can differ.
        gridOfClothes.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        clothingAdapter = new ClothingAdapter(getActivity());
        // The adapter is in place before the first request so that request has a target.
        gridOfClothes.setAdapter(clothingAdapter);

        // initial call to get clothes
        myJRequest();

        // load more clothes once the list is scrolled to the bottom
        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requires being at the bottom and not at the top, so a list that never scrolls
                // never loads more, and no request goes out while a page is still loading.
                if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1) && !loading) {
                    // myJMoreRequest sets loading before it queues, so scroll events during the
                    // request do not reach this call again.
                    myJMoreRequest();
                }
            }
        });

        return rootView;
    }

    // random value in [min, max], used as the starting offset of the query
    public int randomInteger(int min, int max) {
        Random rand = new Random();
        // Example: with 0 and 500, nextInt(501) gives 0 to 500, plus 0. If min is greater than max
        // the bound is zero or less, and nextInt throws IllegalArgumentException.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    /**
     * Fetches the page at the current URL and passes it to setClothes. It serves the first load
     * and refresh, and leaves the URL and the loading flag unchanged.
     */
    private void myJRequest() {

        //retrieving instance of request queue
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        // making request
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url.getTotal(),

                new Response.Listener<JSONObject>() {
                    // Volley calls this on the main thread, so the adapter is updated directly.
                    @Override
                    public void onResponse(JSONObject response) {
                        //handling response
                        clothes = parseJSONResponse(response);
                        Log.d("myTag", url.getTotal());
                        clothingAdapter.setClothes(clothes);
                    }
                }, new Response.ErrorListener() {
            // Every kind of Volley error shows this message, and the adapter keeps its items.
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later.", Toast.LENGTH_LONG).show();
                Log.d("myTag", url.getTotal());
            }
        }
        );

        // Non-blocking; the outcome comes back through one of the listeners above.
        requestQueue.add(req);
    }

    /**
     * Appends another page when the grid reaches its bottom. updateUrl runs before the request is
     * built, so getTotal returns the changed URL.
     */
    private void myJMoreRequest() {

        //retrieving instance of request queue
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        url.updateUrl();
        // Set before the request is queued, so later scroll callbacks see it at once.
        loading = true;

        // making request
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url.getTotal(),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //handling response
                        loading = false;
                        clothes = parseJSONResponse(response);
                        // Runs even if the parse returned no items.
                        clothingAdapter.addMore(clothes);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared on error too, so loading more is not blocked for good. Nothing is shown,
                // and a later attempt calls updateUrl again.
                loading = false;
                // error
            }
        }
        );

        requestQueue.add(req);
    }

    /**
     * Returns an empty list for a null or empty response. Each "products" entry with a "brand" key
     * yields one ClothingItem, and entries without it are skipped.
     */
    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response) {

        JSONObject currItem, imagesObj, imageSizes, usedImage;

        ArrayList<ClothingItem> clothes = new ArrayList<>();

        if(response != null && response.length() != 0)
        {
            try{
                // A missing or mistyped key here or in any getter below throws JSONException,
                // which abandons the rest of the array.
                JSONArray docArray = response.getJSONArray("products");

                for(int x = 0; x<docArray.length(); x++) {

                    currItem = docArray.getJSONObject(x);

                    if(currItem.has("brand")) {

                        JSONObject brand = currItem.getJSONObject("brand");

                        String brandName = brand.getString("name");

                        // get id
                        String id = currItem.getString("id");

                        // get price
                        String beforePrice = currItem.getString("priceLabel");

                        // get sale price
                        String salePrice = currItem.getString("salePriceLabel");

                        //get image object
                        imagesObj = currItem.getJSONObject("image");

                        imageSizes = imagesObj.getJSONObject("sizes");

                        String img;
                        // Only the exact value "small" uses "XLarge"; every other value, such as
                        // "large", uses "Original".
                        if(imageSize.equals("small")) {
                            usedImage = imageSizes.getJSONObject("XLarge");
                            img = usedImage.getString("url");
                        } else {
                            usedImage = imageSizes.getJSONObject("Original");
                            img = usedImage.getString("url");
                        }

                        ClothingItem clothingItem = new ClothingItem(id, brandName, beforePrice, salePrice, img);

                        clothes.add(clothingItem);
                    }
                }
            } catch (JSONException e) {
                // Entries parsed before the error remain in the list and are returned.
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that.", Toast.LENGTH_LONG).show();
            }
        }
        // Returns a list in every case, empty when nothing was parsed.
        return clothes;
    }

    /**
     * The Handler is made on the main thread, where onRefresh runs, and runs the reload there 2000
     * ms later.
     */
    @Override
    public void onRefresh() {
        // triggers animation for refresh images
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // The spinner is hidden before the request, so it stops whether or not the reload
                // works.
                swipeRefreshLayout.setRefreshing(false);
                url.updateUrl();
                // Requests the URL just changed by updateUrl, and the result replaces the grid
                // through setClothes.
                myJRequest();
            }
        }, 2000);
    }

    /**
     * Only calls through to the superclass; nothing queued or scheduled is cancelled.
     */
    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
