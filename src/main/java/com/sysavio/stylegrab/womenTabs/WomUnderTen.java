/*
 * Shows a two-column staggered grid of women's clothing fetched as JSON over the shared Volley
 * queue, passing "10" as the fifth ProductBuilder argument. onCreateView loads the image-size and
 * country preferences, creates a single ProductBuilder, sets up the views and sends the first
 * request, and every later request reuses that builder. Scrolling to the bottom adds a page via
 * myJMoreRequest, and swipe-to-refresh reloads via myJRequest. Each response is converted by
 * parseJSONResponse before the adapter receives it.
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

public class WomUnderTen extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Each response callback overwrites this, so it holds only the latest parsed batch.
     */
    ArrayList<ClothingItem> clothes = new ArrayList<>();
    private String imageSize;
    /**
     * Guards against overlapping append requests. It is set before queueing and reset by both the
     * success and the error callback.
     */
    private boolean loading;
    private ClothingAdapter clothingAdapter;
    private RecyclerView gridOfClothes;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    /**
     * Shared by all requests. Each append and refresh calls updateUrl on it before getTotal is
     * read.
     */
    ProductBuilder url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.wom_ten, container, false);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        // An unset preference gives "", which becomes "small" and later selects the XLarge image.
        imageSize = settings.getString("ImageSize", "");
        if (imageSize.length() < 1) {
            imageSize = "small";
        }

        String country = settings.getString("country", "");
        // The seventh argument is drawn at random from 0 to 500 inclusive each time the view is
        // created.
        url = new ProductBuilder(country.toLowerCase(), "women", "normal", "",
                "10", "", randomInteger(0, 500), 100);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeUp);
        swipeRefreshLayout.setOnRefreshListener(this);

        gridOfClothes = (RecyclerView) rootView.findViewById(R.id.clothingView);
        gridOfClothes.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        clothingAdapter = new ClothingAdapter(getActivity());

        gridOfClothes.setAdapter(clothingAdapter);

        myJRequest();

        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A grid that is still at the top, including one whose content fits on screen,
                // never loads more. Otherwise an append starts once the bottom is reached and none
                // is pending.
                if (recyclerView.canScrollVertically(-1)) {
                    if (!recyclerView.canScrollVertically(1) && !loading) {
                        myJMoreRequest();
                    }
                }
            }
        });

        return rootView;
    }

    //generate random number for fetching random items
    public int randomInteger(int min, int max) {
        Random rand = new Random();
        // The bound is max - min + 1, because nextInt excludes it: (0, 500) gives bound 501 and
        // values 0 to 500. max must not be below min, or nextInt throws.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    private void myJRequest() {

        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        clothes = parseJSONResponse(response);
                        Log.d("myTag", url.getTotal());
                        // This path uses setClothes, whereas appends use addMore.
                        clothingAdapter.setClothes(clothes);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later.", Toast.LENGTH_LONG).show();
                Log.d("myTag", url.getTotal());
            }
        }
        );

        requestQueue.add(request);
    }

    private void myJMoreRequest() {

        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        // The builder advances before the URL is read. Raising loading before queueing stops
        // repeated scroll events from starting duplicate appends.
        url.updateUrl();
        loading = true;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset in both callbacks. Missing either one would block all later
                        // appends.
                        loading = false;
                        clothes = parseJSONResponse(response);
                        clothingAdapter.addMore(clothes);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
            }
        }
        );

        requestQueue.add(request);
    }

    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response) {
        ArrayList<ClothingItem> clothes = new ArrayList<>();
        String brandName;
        String id;
        String beforePrice;
        String salePrice;
        String img;
        JSONObject brand;

        // Null or empty input returns an empty list rather than null.
        if (response == null || response.length() == 0) {
            return clothes;
        }

        try {
            JSONArray docArray = response.getJSONArray("products");

            for (int x = 0; x < docArray.length(); x++) {

                JSONObject item = docArray.getJSONObject(x);

                // Entries lacking a "brand" key are left out.
                if (item.has("brand")) {
                    brand = item.getJSONObject("brand");
                    brandName = brand.getString("name");

                    id = item.getString("id");

                    beforePrice = item.getString("priceLabel");
                    salePrice = item.getString("salePriceLabel");

                    JSONObject imagesObj = item.getJSONObject("image");
                    JSONObject imageSizes = imagesObj.getJSONObject("sizes");

                    // "small" selects the XLarge image and any other stored value selects
                    // Original.
                    if (imageSize.equals("small")) {
                        JSONObject usedImage = imageSizes.getJSONObject("XLarge");
                        img = usedImage.getString("url");
                    } else {
                        JSONObject usedImage = imageSizes.getJSONObject("Original");
                        img = usedImage.getString("url");
                    }

                    ClothingItem clothingItem = new ClothingItem(
                            id,
                            brandName,
                            beforePrice,
                            salePrice,
                            img
                    );

                    clothes.add(clothingItem);
                }
            }

        } catch (JSONException e) {
            // The loop stops at the first bad item, but earlier items are kept and returned with
            // this toast.
            Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that.", Toast.LENGTH_LONG).show();
        }
        return clothes;
    }

    @Override
    public void onRefresh() {
        // The 2000 ms delay keeps the spinner visible. Then it is hidden and a new request goes
        // out with the advanced builder.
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
