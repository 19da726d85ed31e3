/*
 * Fills a two-column staggered grid with products read from a JSON feed through Volley.
 * onCreateView reads the image size and country preferences, builds a ProductBuilder with a random
 * value, and sends the first request. Scrolling to the bottom and pull-to-refresh both call
 * url.updateUrl() before sending another request. Every response goes through parseJSONResponse.
 * First loads and refreshes hand the result to the adapter's setClothes, and scroll loads hand it
 * to addMore. The loading flag is shared by the scroll listener and the scroll request callbacks
 * so that only one scroll request is in flight at a time.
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

public class WomFeatured extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView gridOfClothes;

    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;

    ProductBuilder url;
    /**
     * Reassigned on each response, so it holds only the latest parsed batch, not everything shown.
     */
    ArrayList<ClothingItem> clothes = new ArrayList<>();
    private ClothingAdapter clothingAdapter;
    private String imageSize;
    /**
     * Set true when a scroll request is queued and false when it succeeds or fails; myJRequest
     * never touches it.
     */
    private boolean loading;

    public WomFeatured() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        //inflate layout
        View rootView = inflater.inflate(R.layout.wom_featured, container, false);
        //get image size
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // A missing or empty stored value falls back to "small", which parseJSONResponse maps to
        // the XLarge image.
        imageSize = settings.getString("ImageSize", "");
        if(imageSize.length()<1){
            imageSize = "small";
        }
        //get country
        String country = settings.getString("country", "");
        //initialize url builder boject
        url = new ProductBuilder(country.toLowerCase(), "women", "normal", "pop", "", "", randomInteger(0, 500), 100);
        //get swipe layout and set listener to refresh
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeUp);
        // The fragment handles the swipe gesture itself in onRefresh below.
        swipeRefreshLayout.setOnRefreshListener(this);
        //get recycler view by id
        gridOfClothes = (RecyclerView) rootView.findViewById(R.id.clothingView);
        //staggered layout: list length depends on filled space in view
        StaggeredGridLayoutManager sGLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridOfClothes.setLayoutManager(sGLayoutManager);
        //create new clothing adapter to fill the recycler with json data
        clothingAdapter = new ClothingAdapter(getActivity());
        //inform the recycler to use clothing adapter
        gridOfClothes.setAdapter(clothingAdapter);
        //request for the products
        myJRequest();
        //add scroll listener
        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
                //not at top but at bottom
                if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1) && !loading) {
                    // Requiring canScrollVertically(-1) means that a list short enough to fit on
                    // screen, which is at the top and the bottom at once, does not start paging on
                    // its own.
                    myJMoreRequest();
                }
            }       //end of onScrolled
        });
        return rootView;
    }


    //gets a random number within a range
    public int randomInteger(int min, int max) {
        Random rand = new Random();
        // nextInt(n) returns 0 to n-1, so adding min gives min to max inclusive; for 0 and 500
        // this is nextInt(501), giving 0 to 500. A max below min makes the bound non-positive, and
        // nextInt then throws IllegalArgumentException.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }
    //global function for requesting the products with url
    private void myJRequest(){
        // The queue comes from the shared VolleySingleton. Volley delivers both callbacks on the
        // main thread, so they can update the adapter and show toasts directly.
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //get data
                clothes = parseJSONResponse(response);
                //update recycler
                Log.d("first load : ", url.getTotal());
                // Uses setClothes rather than the addMore call of the scroll path.
                clothingAdapter.setClothes(clothes);

            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error reaches this listener, which shows one fixed message and
                // leaves the grid unchanged.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later.", Toast.LENGTH_LONG).show();
                Log.d("myTag", url.getTotal());
            }
        });
        requestQueue.add(request);
    }
    //when the user scrolls to the bottom of the list - more products are requested
    private void myJMoreRequest(){
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        //update the url
        url.updateUrl();
        // The flag is raised before the request is queued, so the further onScrolled calls that
        // arrive while the list rests at the bottom see it and do not queue duplicates.
        loading = true;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //parse products
                loading = false;
                // The flag is cleared before parsing, so the next bottom scroll can page even when
                // this batch parses to nothing.
                clothes = parseJSONResponse(response);
                Log.d("update : ", url.getTotal());
                //add product list
                clothingAdapter.addMore(clothes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag on failure lets the next scroll to the bottom try again;
                // otherwise paging would stay blocked.
                loading = false;

            }
        });
        requestQueue.add(request);
    }
    //parse the json
    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response){
        ArrayList<ClothingItem> clothes = new ArrayList<>();
        // A null or empty response yields an empty list, which the callers still pass to the
        // adapter.
        if(response == null || response.length() == 0){
            return clothes;
        }else{
            try{
                // A missing "products" array throws JSONException, and the catch below then leaves
                // the list empty.
                JSONArray docArray = response.getJSONArray("products");
                for(int x = 0; x < docArray.length(); x++){
                    JSONObject item = docArray.getJSONObject(x);
                    //only items with a brand are kept
                    if(item.has("brand")){
                        // Products without a "brand" key are skipped silently, so a batch can be
                        // smaller than the feed returned.
                        JSONObject brand = item.getJSONObject("brand");
                        String brandName = brand.getString("name");
                        String id = item.getString("id");
                        String beforePrice = item.getString("priceLabel");
                        String salePrice = item.getString("salePriceLabel");
                        JSONObject imagesObj = item.getJSONObject("image");
                        JSONObject imageSizes = imagesObj.getJSONObject("sizes");
                        String img;
                        // "small" picks the XLarge image, and any other stored value picks
                        // Original.
                        if (imageSize.equals("small")) {
                            JSONObject usedImage = imageSizes.getJSONObject("XLarge");
                            img = usedImage.getString("url");
                        } else {
                            JSONObject usedImage = imageSizes.getJSONObject("Original");
                            img = usedImage.getString("url");
                        }
                        //create a new clothing object and add it to the list
                        ClothingItem clothingItem = new ClothingItem(id, brandName, beforePrice, salePrice, img);
                        clothes.add(clothingItem);
                    }
                }
            }catch (JSONException e) {
                // A missing field or a wrong type in one product ends the loop. Items parsed
                // before it are kept and the rest are dropped. For example, with five products and
                // no "image" on the third, the returned list holds two.
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that. ", Toast.LENGTH_LONG).show();
            }
        }
        return clothes;
    }
    @Override
    public void onRefresh(){
        //after swipe delay loading
        new Handler().postDelayed(new Runnable() {
            // Runs 2000 ms after the gesture on the looper of the thread that called onRefresh.
            // The spinner is hidden before the new request is queued, not when it finishes.
            @Override
            public void run() {
                // stop refresh loading
                swipeRefreshLayout.setRefreshing(false);
                // updateUrl runs first, so the refresh request uses the changed URL, and its
                // result goes to setClothes.
                url.updateUrl();
                myJRequest();
            }
        }, 2000);
    }

    @Override
    public void onPause()
    {
        // onPause and onResume only forward to the superclass.
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
}
