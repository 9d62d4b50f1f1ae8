/*
 * Shows profiles as rows of radio buttons in a RecyclerView, with one row checked at a time.
 * setItems and setCurrentCheckedItem store state and redraw every row, and onBindViewHolder binds
 * each ProfileBean to the row layout and checks the row whose name matches the checked profile. A
 * user tap on a radio button makes the holder's listener record that profile, redraw all rows and
 * pass the profile to the OnProfileSelectListener, which is called without a null check and so
 * must be set before rows can be tapped.
 */
package com.symetro.xcomm.ui.profiles;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.databinding.ItemProfileBinding;
import com.symetro.xcomm.model.ProfileBean;

import java.util.List;

public class ProfilesAdapter extends RecyclerView.Adapter<ProfilesAdapter.ItemViewHolder> {

    /**
     * Held by reference as given, so name changes made to these beans elsewhere show on the next
     * bind.
     */
    private List<ProfileBean> items;

    /**
     * Rows are matched to this profile by name, not by object identity.
     */
    private ProfileBean currentCheckedItem;

    public void setItems(List<ProfileBean> items) {
        this.items = items;
        // Redraws every row because the whole list may have been replaced.
        notifyDataSetChanged();
    }

    public void setCurrentCheckedItem(ProfileBean currentCheckedProfile) {
        this.currentCheckedItem = currentCheckedProfile;
        notifyDataSetChanged();
    }

    private OnProfileSelectListener onProfileSelectListener;

    public void setOnProfileSelectListener(OnProfileSelectListener onProfileSelectListener) {
        this.onProfileSelectListener = onProfileSelectListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemProfileBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_profile,
                parent,
                false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ItemProfileBinding binding = holder.binding;
        binding.setVariable(BR.profile, items.get(position));
        if (currentCheckedItem != null) {
            // TextUtils.equals compares by content and treats two null names as equal.
            holder.binding.itemRb.setChecked(TextUtils.equals(currentCheckedItem.getName(), items.get(position).getName()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    interface OnProfileSelectListener {
        void onProfileSelected(ProfileBean profile);
    }

    /**
     * Non-static so the tap listener can read items and change currentCheckedItem on the adapter.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ItemProfileBinding binding;

        public ItemViewHolder(@NonNull ItemProfileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.itemRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only react to user taps, not to programmatic checks during binding
                    if (buttonView.isPressed() && isChecked) {
                        currentCheckedItem = items.get(getAdapterPosition());
                        // Radio buttons in separate rows are not grouped, so rebinding every row
                        // is what unchecks the row that was checked before.
                        notifyDataSetChanged();
                        onProfileSelectListener.onProfileSelected(currentCheckedItem);
                    }
                }
            });
        }
    }

}
