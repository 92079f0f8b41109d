/*
 * Shows LanguagePojo entries in a RecyclerView and puts a check icon on the entry whose code
 * equals the "language" value in the app's shared preferences. A tap hands that entry and its
 * position to the OnAdapterItemClick given to the constructor. The preference is read on every
 * bind, so after the stored code changes, rebinding moves the mark.
 */
package com.brivatra.adhan_android.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatra.adhan_android.CustomClass.Constants;
import com.brivatra.adhan_android.Pojo.LanguagePojo;
import com.brivatra.adhan_android.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, so later changes the caller
     * makes to that list show up here.
     */
    List<LanguagePojo> list = new ArrayList<>();
    Context mContext;
    SharedPreferences sharedPreferences;
    private OnAdapterItemClick listner;

    public LanguageRecyclerAdapter(List<LanguagePojo> list, Context viewContext, OnAdapterItemClick listner) {

        this.list = list;
        this.mContext = viewContext;
        this.listner = listner;
        sharedPreferences = mContext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);

    }

    public interface OnAdapterItemClick {
        void onAdapterItemClick(LanguagePojo item, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_language, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).tvCategory.setText(list.get(pos).getLanName());
            // When no language has been stored yet, "en" counts as selected.
            String code = sharedPreferences.getString(Constants.LANGUAGE, "en");
            // Both branches set the drawable because recycled views keep the icon from their
            // previous row.
            if (code.equals(list.get(pos).getLanCode())) {
                ((ViewHolder) holder).tvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_success, 0);
            } else {
                ((ViewHolder) holder).tvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCategory;

        public ViewHolder(View inflate) {
            super(inflate);
            tvCategory = inflate.findViewById(R.id.tvCategory);
            inflate.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, so the entry matches the row's current
            // place in the list.
            listner.onAdapterItemClick(list.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
