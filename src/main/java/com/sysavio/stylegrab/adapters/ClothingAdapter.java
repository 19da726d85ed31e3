/*
 * Shows clothing items as cards in a RecyclerView, each with an id, a brand name, a coloured
 * sale-versus-before price line and a picture loaded by Glide. The list arrives through setClothes
 * and can grow at its end through addMore. Each call tells the RecyclerView what changed so it
 * binds only the affected rows. The picture size is read once from the "ImageSize" default
 * preference when the adapter is built. Tapping a card opens CloserView with the card's item id.
 */
package com.sysavio.stylegrab.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.sysavio.stylegrab.CloserView;
import com.sysavio.stylegrab.R;
import com.sysavio.stylegrab.applicationState.MyApplication;
import com.sysavio.stylegrab.clothing.ClothingItem;
import com.sysavio.stylegrab.network.VolleySingleton;

import java.util.ArrayList;

public class ClothingAdapter extends RecyclerView.Adapter<ClothingAdapter.ViewHolderClothing> {

    public String type;
    private ArrayList<ClothingItem> clothes = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private VolleySingleton volleySingleton;
    private ImageLoader imageLoader;
    /**
     * Read only in the constructor, so changing the preference affects adapters built afterwards,
     * not this one.
     */
    private String imageSize;

    public ClothingAdapter(Context context) {

        layoutInflater = LayoutInflater.from(context);
        volleySingleton = VolleySingleton.getInstance();
        imageLoader = volleySingleton.getImageLoader();
        SharedPreferences sPrefs = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getAppContext());
        imageSize = sPrefs.getString("ImageSize", "");

        // An unset preference comes back as the empty default and falls back to "small". Any other
        // stored value, for example "large", takes the larger 500x800 branch when binding.
        if(imageSize.length()<1){
            imageSize = "small";       }

    }

    /**
     * The caller's list becomes the backing list, and notifyDataSetChanged rebinds every visible
     * row.
     */
    public void setClothes(ArrayList<ClothingItem> clothes) {
        this.clothes = clothes;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list last passed to setClothes, because that reference is kept rather than
     * copied, so it must be mutable. The grid is told the new items were inserted at its end.
     */
    public void addMore(ArrayList<ClothingItem> clothes) {
        int start = this.clothes.size();
        this.clothes.addAll(clothes);
        // The inserted range starts at the old size and spans the argument's size. For example, 20
        // existing items plus 10 more report positions 20 to 29.
        notifyItemRangeInserted(start, clothes.size());
    }

    @Override
    public ClothingAdapter.ViewHolderClothing onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.clothing_layout, parent, false);
        ViewHolderClothing viewHolderClothing = new ViewHolderClothing(view);
        return viewHolderClothing;
    }

    @Override
    public void onBindViewHolder(final ViewHolderClothing holder, int position) {
        ClothingItem currentClothes = clothes.get(position);
        holder.itemId.setText(currentClothes.getId());
        holder.brandName.setText(currentClothes.getBrandName());
        // For a sale price of 29.99 and a before price of 49.99, this renders "29.99 (was 49.99)"
        // with only 29.99 in red, because Html.fromHtml turns the font tag into a colour span.
        String price = "<font color='#FF0000'>" + currentClothes.getSalePrice() + "</font> (was " + currentClothes.getBeforePrice() + ")";
        holder.prices.setText(Html.fromHtml(price));
        String urlImage = currentClothes.getImageUrl();
        if (urlImage.length() > 0) {

            if(imageSize.equals("small")){
           Glide.with(holder.clothingPic.getContext())
                    .load(urlImage)
                    .override(300, 500)
                    .into(holder.clothingPic);}else{
                Glide.with(holder.clothingPic.getContext())
                        .load(urlImage)
                        .override(500, 800)
                        .into(holder.clothingPic);
            }
        } else {
            // A recycled card drops the picture of the item it showed before.
            Glide.clear(holder.clothingPic);
        }

        // A fresh listener is set on every bind, so a recycled card opens the item it now shows,
        // not the one it showed before.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent closerView = new Intent(MyApplication.getAppContext(), CloserView.class);
                // The activity is started from the application context, not an activity, and
                // Android requires a new task in that case.
                closerView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The id is read back from the text view filled in at bind time, so the extra
                // holds the CharSequence shown there.
                closerView.putExtra("id", holder.itemId.getText());
                MyApplication.getAppContext().startActivity(closerView);
            }
        });
    }

    @Override
    public int getItemCount() {

        return clothes.size();
    }

    /**
     * Looks up the card's child views once when it is inflated, so binding avoids repeated
     * findViewById calls.
     */
    static class ViewHolderClothing extends RecyclerView.ViewHolder {
        private TextView itemId;
        private ImageView clothingPic;
        private TextView brandName;
        private TextView prices;
        private RelativeLayout item;

        public ViewHolderClothing(View itemView) {
            super(itemView);
            itemId = (TextView) itemView.findViewById(R.id.itemId);
            clothingPic = (ImageView) itemView.findViewById(R.id.cPicture);
            brandName = (TextView) itemView.findViewById(R.id.cName);
            prices = (TextView) itemView.findViewById(R.id.cPrice);
            item = (RelativeLayout) itemView.findViewById(R.id.clothingItem);
        }
    }
}
