/*
 * Base RecyclerView holder that runs an initViews hook from its constructor and gives subclasses
 * typed view lookup and click wiring by id.
 */
package com.mirotra.customer.core.common.navdrawer;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // This runs before any subclass constructor body, so overrides must not read fields that
        // the subclass assigns after super().
        initViews();
    }

    protected void initViews() {
    }

    protected <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    protected void setClickListenerById(@IdRes int id, View.OnClickListener onClickListener) {
        setClickListener(itemView.findViewById(id), onClickListener);
    }

    protected void setClickListener(View view, View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }

}
