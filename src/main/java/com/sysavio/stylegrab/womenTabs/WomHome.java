/*
 * Shows a two-column grid of clothing items fetched as JSON over Volley, loads more at the bottom
 * of the list and reloads on a pull to refresh. onCreateView reads the image size and country
 * preferences, builds a ProductBuilder with a random starting offset, wires up the refresh layout
 * and the grid, then sends the first request. Each response goes through parseJSONResponse into a
 * list of ClothingItem. The first load and each refresh hand that list to the adapter with
 * setClothes, and later pages go through addMore. The loading flag is shared by the scroll
 * listener and the load-more callbacks, so only one extra page is fetched at a time.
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

public class WomHome extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // for making HTTP requests
    private RequestQueue requestQueue;
    /**
     * Fetched again from VolleySingleton.getInstance() on every request rather than once in
     * onCreateView, and requestQueue is refreshed along with it.
     */
    private VolleySingleton volleySingleton;

    // for swipe up to refresh
    private SwipeRefreshLayout swipeRefreshLayout;

    // for displaying images in a grid
    private RecyclerView gridOfClothes;
    /**
     * Created empty in onCreateView, then filled by setClothes in myJRequest and by addMore in
     * myJMoreRequest.
     */
    private ClothingAdapter clothingAdapter;

    /**
     * Holds either the stored "ImageSize" preference or "small" when that is empty.
     * parseJSONResponse reads it to pick which image URL each item gets.
     */
    private String imageSize;
    /**
     * Set to true by myJMoreRequest and back to false by either of its callbacks. The scroll
     * listener does not load more while it is true.
     */
    private boolean loading;

    /**
     * Supplies the URL of every request through getTotal. updateHome is called on it before each
     * load-more and on each refresh.
     */
    ProductBuilder url;
    /**
     * Holds only the most recently parsed page, because every success callback overwrites it.
     */
    ArrayList<ClothingItem> clothes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.wom_home, container, false);

            // Preferences are read through the application context, not the fragment's activity.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

            imageSize = settings.getString("ImageSize", "");

            // An unset preference comes back as the empty default and becomes "small". Any other
            // stored value is kept as it is.
            if(imageSize.length() < 1) {
                imageSize = "small";
            } // set default

            // An unset country gives the empty string, which still goes through toLowerCase and
            // into the builder.
            String country = settings.getString("country", "");

            // Passes the country, a random offset from 0 to 500 and the fixed value 100, so each
            // new view starts from a different offset.
            url = new ProductBuilder(country.toLowerCase(), randomInteger(0, 500), 100);

        // swipe to refresh
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeUp);
        swipeRefreshLayout.setOnRefreshListener(this);

        gridOfClothes =(RecyclerView) rootView.findViewById(R.id.clothingView);
        gridOfClothes.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        clothingAdapter = new ClothingAdapter(getActivity());
        // The adapter is attached while still empty, so the first response has a target to fill.
        gridOfClothes.setAdapter(clothingAdapter);

        // initial call to get clothes
        myJRequest();

        // load more clothes once the list is scrolled to the bottom
        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True only when the grid is at its bottom but not at its top, so a list too short
                // to scroll never loads more, and none goes out while a page is still loading.
                if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1) && !loading) {
                    // myJMoreRequest sets loading before it queues its request, so further scroll
                    // events skip this branch until a callback clears the flag.
                    myJMoreRequest();
                }
            }
        });

        return rootView;
    }

    // random value in [min, max], used as the starting offset of the query
    public int randomInteger(int min, int max) {
        Random rand = new Random();
        // Example: randomInteger(0, 500) calls nextInt(501), which gives 0 to 500, then adds 0.
        // min must not exceed max, because nextInt throws IllegalArgumentException for a bound of
        // zero or less.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    /**
     * Loads a page from the current URL and hands it to setClothes. It is used for the first load
     * and for refresh. Unlike myJMoreRequest, it neither advances the URL nor touches the loading
     * flag.
     */
    private void myJRequest() {

        //retrieving instance of request queue
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        // making request
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url.getTotal(),

                new Response.Listener<JSONObject>() {
                    // Volley delivers this callback on the main thread, so the adapter can be
                    // updated directly.
                    @Override
                    public void onResponse(JSONObject response) {
                        //handling response
                        clothes = parseJSONResponse(response);
                        Log.d("myTag", url.getTotal());
                        clothingAdapter.setClothes(clothes);
                    }
                }, new Response.ErrorListener() {
            // Any Volley failure, not only a lost connection, shows this same message, and the
            // adapter is left untouched.
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later.", Toast.LENGTH_LONG).show();
                Log.d("myTag", url.getTotal());
            }
        }
        );

        // Queuing returns at once; the result arrives later in one of the two listeners above.
        requestQueue.add(req);
    }

    /**
     * Fetches the next page when the grid reaches its bottom and appends it. updateHome runs
     * before the request is built, so getTotal already returns the changed URL.
     */
    private void myJMoreRequest() {

        //retrieving instance of request queue
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        url.updateHome();
        loading = true;

        // making request
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url.getTotal(),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //handling response
                        loading = false;
                        clothes = parseJSONResponse(response);
                        // Even an empty parse result is passed to addMore.
                        clothingAdapter.addMore(clothes);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Also cleared on failure, or load-more would stay blocked. No message is shown,
                // and the next attempt calls updateHome again.
                loading = false;
                // error
            }
        }
        );

        requestQueue.add(req);
    }

    /**
     * Builds ClothingItems from a response and returns an empty list for a null or empty response.
     * Each "products" entry that has a "brand" key becomes one item, and entries without one are
     * skipped.
     */
    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response) {

        JSONObject currItem, imagesObj, imageSizes, usedImage;

        ArrayList<ClothingItem> clothes = new ArrayList<>();

        if(response != null && response.length() != 0)
        {
            try{
                // getJSONArray and the getters below throw JSONException when a key is missing or
                // has the wrong type. That ends the whole loop, not just the current entry.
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
                        // "small" takes the "XLarge" URL and any other value takes "Original", so
                        // for example an ImageSize of "large" gets "Original".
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
                // Items parsed before the failing entry stay in the list and are returned; the
                // rest of the array is dropped.
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that. ", Toast.LENGTH_LONG).show();
            }
        }
        // Never null: a new list is returned even when nothing was parsed.
        return clothes;
    }

    /**
     * The Handler is bound to the main thread's looper because onRefresh runs there, so the reload
     * starts 2000 ms after the pull on that thread.
     */
    @Override
    public void onRefresh() {
        // triggers animation for refresh images
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // The spinner stops before the request is sent, so it disappears whether or not
                // the reload succeeds.
                swipeRefreshLayout.setRefreshing(false);
                url.updateHome();
                // The reload uses the URL as changed by updateHome, and its result goes through
                // setClothes.
                myJRequest();
            }
        }, 2000);
    }

    /**
     * Only forwards to the superclass; pending requests and a scheduled refresh are not cancelled
     * here.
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
