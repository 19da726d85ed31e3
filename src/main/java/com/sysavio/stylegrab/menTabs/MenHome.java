/*
 * Shows clothing from a product web API in a two-column staggered grid, fetched with Volley
 * through a ProductBuilder made from the saved country, a random start from 0 to 500 and 100.
 * onCreateView reads preferences, builds the grid and sends the first request, whose reply
 * replaces the adapter's items. Scrolling to the bottom calls updateHome and appends the next
 * reply, with the loading flag keeping such requests to one at a time. A swipe refresh also calls
 * updateHome, then replaces the list. All requests read the same builder, so each update changes
 * the URL every later request uses.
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

public class MenHome  extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
 private SwipeRefreshLayout swipeRefreshLayout;
 private RecyclerView gridOfClothes;
 private ClothingAdapter clothingAdapter;
 /**
  * Shared by every request; updateHome changes it in place, so getTotal returns the updated URL
  * from then on.
  */
 ProductBuilder url;
 /**
  * Holds only the latest parsed reply; the adapter keeps what is actually displayed.
  */
 ArrayList<ClothingItem> clothes = new ArrayList<>();
 private RequestQueue requestQueue;
 private VolleySingleton volleySingleton;
 private String imageSize;
 /**
  * True from queuing a page-load request until its reply or error arrives; the first load and the
  * refresh never touch it.
  */
 private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.men_home, container, false);

        //Get chosen country and image size preferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        // An unset preference comes back as "" and falls to "small", so images default to the
        // XLarge size in parseJSONResponse.
        imageSize = settings.getString("ImageSize", "");
        if (imageSize.length() < 1)
            imageSize = "small";

        String country = settings.getString("country", "");
        url = new ProductBuilder(country.toLowerCase() , randomInteger(0,500),100);

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeUp);
        swipeRefreshLayout.setOnRefreshListener(this);

        gridOfClothes = (RecyclerView) rootView.findViewById(R.id.clothingView);
        gridOfClothes.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        clothingAdapter = new ClothingAdapter(getActivity());
        gridOfClothes.setAdapter(clothingAdapter);

        myJRequest();

        //Load the next page once the list has been scrolled to its bottom
        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // At the top nothing happens, so a list short enough to need no scrolling never
                // triggers a page load, because it cannot scroll up either.
                if(recyclerView.canScrollVertically(-1) == false){

                }else if (recyclerView.canScrollVertically(1) == false && !loading){
                    // onScrolled fires repeatedly at the bottom; the loading check keeps this to
                    // one pending request.
                    myJMoreRequest();
                }
            }
        });

        return rootView;
    }

    /**
     * Inclusive on both ends: for (0, 500) nextInt gets bound 501, giving 0 to 500. If max is
     * below min the bound is zero or less and nextInt throws IllegalArgumentException.
     */
    public int randomInteger(int min,int max){
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    //Request clothes from the product API; Implemented with Volley API
    private void myJRequest() {
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                clothes = parseJSONResponse(response);
                Log.d("myTag",url.getTotal() );
                // Replaces rather than appends, which is why a refresh discards the old grid.
                clothingAdapter.setClothes(clothes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown for any Volley error, not only a lost connection.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later." , Toast.LENGTH_LONG).show();
                Log.d("myTag",url.getTotal() );
            }
        });
        requestQueue.add(request);
    }

    private void myJMoreRequest() {
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        // Updated before getTotal is read below, so this request uses the new URL.
        url.updateHome();
        loading = true;

       JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared before parsing so the next bottom scroll can load again even if this
                // reply yields nothing.
                loading = false;
                clothes = parseJSONResponse(response);
                clothingAdapter.addMore(clothes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure is silent; clearing the flag lets the next bottom scroll retry.
                loading = false;
            }
        });
        requestQueue.add(request);
    }

    //Parse the JSON product list into clothing items
    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response) {
        // Starts empty, so a null or empty response returns an empty list, never null.
        ArrayList<ClothingItem> clothes = new ArrayList<>();

        if (response != null && response.length() != 0) {
            try {
                JSONArray docArray = response.getJSONArray("products");


                for (int x = 0; x < docArray.length(); x++) {
                    JSONObject item = docArray.getJSONObject(x);

                    // Products without a brand key are skipped; any other missing key below throws
                    // JSONException.
                    if(item.has("brand")) {

                        JSONObject brand = item.getJSONObject("brand");
                        String brandName = brand.getString("name");

                        String id = item.getString("id");
                        String beforePrice = item.getString("priceLabel");
                        String salePrice = item.getString("salePriceLabel");

                        JSONObject imagesObj = item.getJSONObject("image");
                        JSONObject imageSizes = imagesObj.getJSONObject("sizes");

                        String img;

                        if (imageSize.equals("small")) {
                            JSONObject usedImage = imageSizes.getJSONObject("XLarge");
                            img = usedImage.getString("url");
                        } else {
                            JSONObject usedImage = imageSizes.getJSONObject("Original");
                            img = usedImage.getString("url");

                        }

                        ClothingItem clothingItem = new ClothingItem(id, brandName, beforePrice, salePrice, img);

                        clothes.add(clothingItem);
                    }
                }

            } catch (JSONException e) {
                // The exception ends the loop, but items added before it are still returned, so a
                // partial page can be shown.
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that." , Toast.LENGTH_LONG).show();
            }
        }
        return clothes;
    }

    @Override
    public void onRefresh() {
        // new Handler() uses the calling thread's looper, here the UI thread, so the refresh work
        // runs there 2000 ms after the swipe.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner is hidden before the request is sent, not when its reply arrives.
                swipeRefreshLayout.setRefreshing(false);

                url.updateHome();

                Log.d("asdf", "\n" + url.getTotal());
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
