/*
 * Shows a two-column staggered grid of women's clothing loaded as JSON through the shared Volley
 * queue, with "100" passed as the fifth ProductBuilder argument. onCreateView reads the image-size
 * and country preferences, builds one ProductBuilder, wires the views and sends the first request,
 * and every later request reuses that builder. Reaching the bottom of the grid appends a page
 * through myJMoreRequest, and swipe-to-refresh reloads through myJRequest. Both paths turn the
 * response into a list with parseJSONResponse before passing it to the adapter.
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

public class WomUnderHundred extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds only the most recently parsed batch, not everything on screen, because each response
     * callback replaces it.
     */
    ArrayList<ClothingItem> clothes = new ArrayList<>();
    private String imageSize;
    /**
     * True while an append request is in flight, so the scroll listener starts at most one at a
     * time. Both of that request's callbacks clear it.
     */
    private boolean loading;
    private ClothingAdapter clothingAdapter;
    private RecyclerView gridOfClothes;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    /**
     * updateUrl is called on this builder before the append and refresh requests read getTotal, so
     * that order must be kept.
     */
    ProductBuilder url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.wom_hundred, container, false);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        // An unset preference reads as "" and becomes "small", which parseJSONResponse maps to the
        // XLarge image.
        imageSize = settings.getString("ImageSize", "");
        if (imageSize.length() < 1) {
            imageSize = "small";
        }

        String country = settings.getString("country", "");
        // The seventh argument is a random value from 0 to 500 inclusive, drawn once for each view
        // this fragment creates.
        url = new ProductBuilder(country.toLowerCase(), "women", "normal", "",
                "100", "", randomInteger(0, 500), 100);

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
                // This check passes only when the grid is scrolled away from the top, so content
                // that fits on screen never triggers an append. The inner check then needs the
                // bottom to be reached and no append pending.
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
        // nextInt(bound) returns 0 to bound-1, so the +1 makes max inclusive: (0, 500) gives bound
        // 501 and results 0 to 500. If max is below min, the bound is not positive and nextInt
        // throws.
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
                        // setClothes is used here, while the append path calls addMore.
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
        // The builder is advanced before its URL is read, and loading is raised before queueing so
        // that scroll events during the round trip are ignored.
        url.updateUrl();
        loading = true;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared on success and on error alike. Otherwise no further page could
                        // ever be requested.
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

        // Callers always get a list, never null.
        if (response == null || response.length() == 0) {
            return clothes;
        }

        try {
            JSONArray docArray = response.getJSONArray("products");

            for (int x = 0; x < docArray.length(); x++) {

                JSONObject item = docArray.getJSONObject(x);

                // Products without a "brand" key are skipped.
                if (item.has("brand")) {
                    brand = item.getJSONObject("brand");
                    brandName = brand.getString("name");

                    id = item.getString("id");

                    beforePrice = item.getString("priceLabel");
                    salePrice = item.getString("salePriceLabel");

                    JSONObject imagesObj = item.getJSONObject("image");
                    JSONObject imageSizes = imagesObj.getJSONObject("sizes");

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
            // Items parsed before the failing one are still returned, so a partly malformed
            // response gives a partial page plus this toast.
            Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that. ", Toast.LENGTH_LONG).show();
        }
        return clothes;
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay the spinner is hidden and a fresh request is sent with the
        // advanced builder.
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
