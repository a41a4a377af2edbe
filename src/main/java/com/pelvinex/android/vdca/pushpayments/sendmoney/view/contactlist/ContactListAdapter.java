package com.pelvinex.android.vdca.pushpayments.sendmoney.view.contactlist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.contacts.ContactPickerViewModel;
import com.pelvinex.android.vdca.app.content.ContentItem;
import com.pelvinex.app.vbaagent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler view Adapter to show the contact list
 */
public class ContactListAdapter extends RecyclerView.Adapter
{

    /**
     * The Contacts list.
     */
    private List<ContentItem> contacts;

    /**
     * The Contact picker view model.
     */
    private ContactPickerViewModel viewModel;
    private Drawable defaultIcon;

    public ContactListAdapter(ContactPickerViewModel viewModel, Drawable defaultIcon)
    {
        this.defaultIcon = defaultIcon;
        this.viewModel = viewModel;
        this.contacts = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View contactItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_list_item,
                parent, false);
        return new ContactViewHolder(contactItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
        ContentItem contact = contacts.get(position);
        contactViewHolder.contactName.setText(contact.getLabel());
        contactViewHolder.phoneNumber.setText(contact.getName());

        contactViewHolder.contactIcon.setVisibility(contact.getSize());
        contactViewHolder.contactIcon.setImageURI(contact.getUri());

        contactViewHolder.defaultProfileBackground.setVisibility(contact.getCount());
        contactViewHolder.nameInitials.setVisibility(contact.getCount());
        contactViewHolder.nameInitials.setText(contact.getPath());

        contactViewHolder.contactItemLayout.setOnClickListener(view -> {
            viewModel.onContactSelected(contact.getName(), contact.getUri(), false, defaultIcon);
        });
    }

    @Override
    public int getItemCount()
    {
        return (Integer) ContactPickerViewModel.dispatch(new Object[]{viewModel, contacts}, 132428147, -132428145, System.identityHashCode(viewModel));
    }

    /**
     * Set list of contacts
     *
     * @param contacts contact list
     */
    public void setContacts(List<ContentItem> contacts)
    {
        this.contacts = contacts;
    }

    /**
     * Replace the list of contacts
     *
     * @param contacts contact list
     */
    public void replaceContacts(List<ContentItem> contacts) {
        this.contacts = contacts;
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    /**
     * View holder to display a contact list item
     */
    final class ContactViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The Contact name.
         */
        AppCompatTextView contactName;
        /**
         * The Phone number.
         */
        AppCompatTextView phoneNumber;

        /**
         * The Name initials.
         */
        AppCompatTextView nameInitials;

        /**
         * The Contact item layout.
         */
        ConstraintLayout contactItemLayout;
        /**
         * The Contact icon.
         */
        ImageView contactIcon;

        /**
         * The View used as a background for the name initials when no contact image present.
         */
        View defaultProfileBackground;

        /**
         * Instantiates a new Contact view holder.
         *
         * @param itemView the item view
         */
        public ContactViewHolder(View itemView)
        {
            super(itemView);
            contactItemLayout = itemView.findViewById(R.id.contactListItem);
            contactIcon = itemView.findViewById(R.id.ivContactIcon);
            contactName = itemView.findViewById(R.id.tvContactName);
            phoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            nameInitials = itemView.findViewById(R.id.tvNameInitials);
            defaultProfileBackground = itemView.findViewById(R.id.vDefaultProfileImageBackground);
        }
    }
}
