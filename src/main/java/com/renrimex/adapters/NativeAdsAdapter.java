/*
 * Shows one native ad per RecyclerView row. Each row inflates native_main, and onBindViewHolder
 * copies the ad's headline, call to action, price, body and icon into the row's views, then
 * registers them with its UnifiedNativeAdView before handing over the ad.
 */
package com.renrimex.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.renrimex.R;

import java.util.ArrayList;

public class NativeAdsAdapter extends RecyclerView.Adapter<NativeAdsAdapter.NativeAdItemHolder> implements View.OnClickListener {

    ArrayList<UnifiedNativeAd> nativeAds;
    Activity activity;

    public NativeAdsAdapter(Activity activity, ArrayList<UnifiedNativeAd> nativeAds) {
        this.nativeAds = nativeAds;
        this.activity = activity;
    }

    @Override
    public NativeAdItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NativeAdItemHolder(LayoutInflater.from(activity).inflate(R.layout.native_main, parent, false));
    }

    @Override
    public void onBindViewHolder(NativeAdItemHolder holder, int position) {
        // The icon view is registered first, because the icon is set below through getIconView.
        holder.holder.setIconView(holder.icon);
        // position is always below nativeAds.size(), the count that getItemCount reports.
        UnifiedNativeAd currentNativeAd = nativeAds.get(position);
        holder.title.setText(currentNativeAd.getHeadline());
        holder.button.setText(currentNativeAd.getCallToAction());
        // The price goes into the view named social.
        holder.social.setText(currentNativeAd.getPrice());
        holder.body.setText(currentNativeAd.getBody());

        // An ad may lack an icon. The icon view is then cleared, so a recycled row drops the
        // icon of the ad it showed before.
        if(currentNativeAd.getIcon() != null) {
            ((ImageView) holder.holder.getIconView()).setImageDrawable(currentNativeAd.getIcon().getDrawable());
        } else {
            ((ImageView) holder.holder.getIconView()).setImageDrawable(null);
        }

        holder.holder.setHeadlineView(holder.title);
        holder.holder.setBodyView(holder.body);
        holder.holder.setPriceView(holder.social);
        holder.holder.setCallToActionView(holder.button);
        // setNativeAd comes after every asset view is registered.
        holder.holder.setNativeAd(currentNativeAd);
    }

    @Override
    public int getItemCount() {
        return nativeAds.size();
    }

    @Override
    public void onClick(View view) {

    }

    class NativeAdItemHolder extends RecyclerView.ViewHolder {

        UnifiedNativeAdView holder;
        TextView title;
        TextView body;
        TextView button;
        TextView social;
        ImageView icon;

        public NativeAdItemHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.adIcon);
            button = itemView.findViewById(R.id.adButton);
            social = itemView.findViewById(R.id.adSocial);
            body = itemView.findViewById(R.id.adBody);
            title = itemView.findViewById(R.id.adTitle);
            holder = itemView.findViewById(R.id.adHolder);
        }
    }
}
