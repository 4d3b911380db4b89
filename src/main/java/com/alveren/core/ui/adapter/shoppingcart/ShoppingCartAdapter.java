/*
 * Adds a mode string, defaulting to "normal", to the common list adapter for shopping cart
 * products. The adapter only stores this string and returns it through getMethod and setMethod.
 */
package com.alveren.core.ui.adapter.shoppingcart;

import android.content.Context;

import com.alveren.core.entity.shoppingcart.ShoppingCartEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class ShoppingCartAdapter extends CommonAdapter<ShoppingCartEntity.DataEntity.ProductEntity> {

    /**
     * 是否管理状态
     */
    private String method = "normal";

    public ShoppingCartAdapter(Context context, Class<? extends ViewHolder<ShoppingCartEntity.DataEntity.ProductEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
