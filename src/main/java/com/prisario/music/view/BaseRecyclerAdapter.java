package com.prisario.music.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the program's list adapters: the subclass gives its row count, creates and binds its
 * rows, all on the one {@link BaseViewHolder} type.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    /** Base of the rows of a {@link BaseRecyclerAdapter}. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getDataCount();

    public abstract void onBindHolder(BaseViewHolder holder, int position);

    public abstract BaseViewHolder onCreateHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindHolder(holder, position);
    }
}
