/*
 * List adapter for GeneraEntity.DataEntity items, drawn by the holder class passed in, with one
 * extra boolean flag. Callers set and read the flag; nothing in this class acts on it.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.entity.mall.GeneraEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class GeneraChildShowAdapter extends CommonAdapter<GeneraEntity.DataEntity> {
    private boolean isFatherGenera = false;

    public GeneraChildShowAdapter(Context context,
                                  Class<? extends com.alveren.core.ui.view.holder.ViewHolder<GeneraEntity.DataEntity>> holderClass) {
        super(context, holderClass);
    }

    public boolean isFatherGenera() {
        return isFatherGenera;
    }

    public void setFatherGenera(boolean fatherGenera) {
        isFatherGenera = fatherGenera;
    }
}
