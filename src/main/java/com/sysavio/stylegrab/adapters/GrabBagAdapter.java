/*
 * Lists clothing items as cards like the main clothing grid, adding a remove button to each card.
 * Pictures are always requested at 300x500. Tapping a card opens CloserView with its id. Tapping
 * remove deletes the item by id through liteHandle and drops it from the shown list. The list is
 * replaced through setClothes, which rebinds every row.
 */
package com.sysavio.stylegrab.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.sysavio.stylegrab.sqlLite.liteHandle;

import java.util.ArrayList;

public class GrabBagAdapter extends RecyclerView.Adapter<GrabBagAdapter.ViewHolderItems> {

    public String type;
    private ArrayList<ClothingItem> clothes = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private VolleySingleton volleySingleton;
    private ImageLoader imageLoader;
    private String imageSize;

    public GrabBagAdapter(Context context) {

        layoutInflater = LayoutInflater.from(context);
        volleySingleton = VolleySingleton.getInstance();
        imageLoader = volleySingleton.getImageLoader();

    }


    /**
     * The passed list is kept as is, so the remove button later removes entries from the caller's
     * list.
     */
    public void setClothes(ArrayList<ClothingItem> clothes) {
        this.clothes = clothes;
        notifyDataSetChanged();
    }


    @Override
    public GrabBagAdapter.ViewHolderItems onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.grab_layout, parent, false);
        ViewHolderItems viewHolderItems = new ViewHolderItems(view);
        return viewHolderItems;
    }

    @Override
    public void onBindViewHolder(final ViewHolderItems holder, final int position) {
        // Final so the remove listener below can capture the item and delete it by its id.
        final  ClothingItem currentClothes = clothes.get(position);
        holder.itemId.setText(currentClothes.getId());
        holder.brandName.setText(currentClothes.getBrandName());
        String price = "<font color='#FF0000'>" + currentClothes.getSalePrice() + "</font> (was" + currentClothes.getBeforePrice() + ")";
        holder.prices.setText(Html.fromHtml(price));
        String urlImage = currentClothes.getImageUrl();
        if (urlImage.length() > 0) {

            // No size preference is read here, unlike the other clothing adapter, so every picture
            // loads at 300x500.
            Glide.with(holder.clothingPic.getContext())
                    .load(urlImage)
                    .override(300, 500)
                    .into(holder.clothingPic);
        } else {
            // A recycled card drops the picture of the item it showed before.
            Glide.clear(holder.clothingPic);
        }

        // Rebound on each bind, so a recycled card opens the item it currently shows.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent closerView = new Intent(MyApplication.getAppContext(), CloserView.class);
                // The activity is launched from the application context, which Android only allows
                // with a new task.
                closerView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                closerView.putExtra("id", holder.itemId.getText());
                MyApplication.getAppContext().startActivity(closerView);
            }
        });

        // Deletes the stored record before changing the list. notifyDataSetChanged then rebinds
        // all rows, so each remaining card gets listeners that capture its new position.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new liteHandle is created on each click from the application context, not the
                // card's context.
                liteHandle db = new liteHandle(MyApplication.getAppContext());
                db.deleteData(currentClothes.getId());
                // Removes by the position captured when this card was bound.
                clothes.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {

        return clothes.size();
    }

    /**
     * Caches the card's views, including the remove button, when the card is inflated.
     */
    static class ViewHolderItems extends RecyclerView.ViewHolder {
        private TextView itemId;
        private ImageView clothingPic;
        private TextView brandName;
        private TextView prices;
        private ImageButton remove;
        private RelativeLayout item;

        public ViewHolderItems(View itemView) {
            super(itemView);
            itemId = (TextView) itemView.findViewById(R.id.itemId);
            clothingPic = (ImageView) itemView.findViewById(R.id.cPicture);
            brandName = (TextView) itemView.findViewById(R.id.cName);
            prices = (TextView) itemView.findViewById(R.id.cPrice);
            remove = (ImageButton) itemView.findViewById(R.id.remove);
            item = (RelativeLayout) itemView.findViewById(R.id.grabItem);
        }
    }
}
