/*
 * Shows reward amounts as a single-choice list whose last entry is an editable custom amount. The
 * chosen row's index lives in pos, and any tap sets it and rebinds every row through
 * notifyDataSetChanged, so highlighting and the edit box both follow that one field. Text typed
 * into the custom row is copied into editStr on each change, and callers read getPos and
 * getEditStr to get the choice and the typed amount.
 */
package com.alveren.core.ui.adapter.remoteinquiry;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.utils.ToolUtils;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mData;

    /**
     * Index of the selected row; the first amount starts selected, and setData does not reset it.
     */
    private int pos = 0;
    /**
     * Last text typed in the custom row; it stays empty until the user types and is kept when
     * another row is chosen later.
     */
    private String editStr = "";

    public RewardAdapter(Context context, List<String> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = datas;
    }

    public int getPos() {
        return pos;
    }

    public String getEditStr() {
        return editStr;
    }

    public void setData(List<String> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // getItemViewType returns 1 only for the last position, so exactly one row gets the edit
        // layout.
        if (viewType == 0) {
            View v = mInflater.inflate(R.layout.recycler_reward, parent, false);
            holder = new VH(v);
            ((VH) holder).txt_money = (TextView) v.findViewById(R.id.txt_money);

        } else if (viewType == 1) {
            View v = mInflater.inflate(R.layout.recycler_reward_edit, parent, false);
            holder = new VHEdit(v);
            ((VHEdit) holder).txt_money = (TextView) v.findViewById(R.id.txt_money);
            ((VHEdit) holder).edit_money = (EditText) v.findViewById(R.id.edit_money);
            ((VHEdit) holder).rel_edit = (RelativeLayout) v.findViewById(R.id.rel_edit);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VH) {
            ((VH) holder).txt_money.setText(mData.get(position));
            if (pos == position) {
                ((VH) holder).txt_money.setBackgroundResource(R.drawable.round_de4e4e_c);
                ((VH) holder).txt_money.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            } else {
                ((VH) holder).txt_money.setBackgroundResource(R.drawable.round_line_de4e4e_white);
                ((VH) holder).txt_money.setTextColor(ContextCompat.getColor(mContext, R.color.color_505050));
            }

            ((VH) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, and the full refresh rebinds every row so
                    // the previous selection loses its highlight.
                    pos = position;
                    notifyDataSetChanged();
                }
            });

        } else if (holder instanceof VHEdit) {
            ((VHEdit) holder).txt_money.setText(mData.get(position));
            // When selected, the custom row swaps its label for the edit box, which takes focus
            // and opens the keyboard; binding it unselected hides the keyboard again.
            if (pos == position) {
                ((VHEdit) holder).txt_money.setVisibility(View.GONE);
                ((VHEdit) holder).rel_edit.setVisibility(View.VISIBLE);
                ((VHEdit) holder).edit_money.requestFocus();
                ToolUtils.showSoftInput(mContext);
            } else {
                ((VHEdit) holder).txt_money.setVisibility(View.VISIBLE);
                ((VHEdit) holder).rel_edit.setVisibility(View.GONE);
                ToolUtils.hideSoftInput(mContext);
            }

            ((VHEdit) holder).txt_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = position;
                    notifyDataSetChanged();
                }
            });


            // A recycled holder keeps its old watcher, so that watcher is removed first; otherwise
            // each rebind would stack another listener on the same EditText.
            if (((VHEdit) holder).watcher != null) {
                ((VHEdit) holder).edit_money.removeTextChangedListener(((VHEdit) holder).watcher);
            }
            ((VHEdit) holder).edit_money.addTextChangedListener(((VHEdit) holder).watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editStr = s.toString();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With amounts ["10","20","Other"], positions 0 and 1 are presets and position 2 is the
        // edit row. An empty list gives -1, which matches no position.
        return position == mData.size() - 1 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class VH extends RecyclerView.ViewHolder {
        TextView txt_money;

        public VH(View itemView) {
            super(itemView);
        }
    }

    public class VHEdit extends RecyclerView.ViewHolder {
        TextView txt_money;
        EditText edit_money;
        RelativeLayout rel_edit;
        /**
         * Holds the listener currently attached to edit_money so the next bind can detach it.
         */
        TextWatcher watcher;

        public VHEdit(View itemView) {
            super(itemView);
        }
    }

}
