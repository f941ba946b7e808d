/*
 * Turns a list of ContactSnippet objects into list rows. Each contact is wrapped in a
 * SelectableContact, and createDataList inserts a one-letter header item wherever the upper-cased
 * first pinyin letter of the name changes. Two renderers, keyed by ItemType ordinal, build and
 * fill the header rows and the contact rows; the contact renderer hands its bound contact to the
 * ContactSelectListener. Selection state lives both in each wrapper's selected flag and in
 * selectedContacts. updateSelection keeps the two in step, and setData uses selectedContacts to
 * carry the flags over when the list is replaced.
 */
package com.cn21.ecloud.common.contactselect.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.contactmodel.ContactSnippet;
import com.cn21.ecloud.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactListWorker extends AbstractListWorker {

    private ContactSelectListener listener;
    private Context mContext;

    /**
     * Holds the wrapper objects passed to updateSelection. Entries are matched to contacts by
     * ContactSnippet reference identity, not by equals.
     */
    private List<SelectableContact> selectedContacts;
    private List<SelectableContact> contacts;

    /**
     * Wraps every snippet as unselected and fills contacts before reloadData and reloadRenderers
     * run, because createDataList reads contacts.
     */
    public ContactListWorker(Context context, List<ContactSnippet> contacts,
            ContactSelectListener listener) {

        mContext = context;
        this.listener = listener;
        selectedContacts = new ArrayList<>();

        this.contacts = new ArrayList<>();
        for (ContactSnippet contact : contacts) {

            SelectableContact sc = new SelectableContact();
            sc.contact = contact;
            sc.selected = false;
            this.contacts.add(sc);
        }
        reloadData();
        reloadRenderers();
    }

    /**
     * Builds new wrappers and restores selected=true only when the very same ContactSnippet
     * instance is already in selectedContacts. An equal but distinct snippet object starts
     * unselected. Renderers are not rebuilt here.
     */
    public void setData(List<ContactSnippet> contactList) {

        contacts = new ArrayList<>();
        for (ContactSnippet contact : contactList) {

            SelectableContact sc = new SelectableContact();
            sc.contact = contact;
            sc.selected = false;
            for(SelectableContact selectedContact : selectedContacts) {
                if(selectedContact.contact == contact) {
                    sc.selected = true;
                    break;
                }
            }
            contacts.add(sc);
        }
        reloadData();
    }

    public List<SelectableContact> getSelectedContacts() {
        return selectedContacts;
    }

    /**
     * Removing deletes only the first entry whose contact is the same instance. Adding appends
     * without checking for an existing entry, so adding the same contact twice gives two entries.
     */
    public void updateSelection(SelectableContact selection) {

        if (!selection.selected) {

            for (SelectableContact sc : selectedContacts) {

                if (sc.contact == selection.contact) {
                    // The break right after remove ends the for-each before its iterator advances
                    // over the changed list; without it, the next step would throw
                    // ConcurrentModificationException.
                    selectedContacts.remove(sc);
                    break;
                }
            }
        } else {
            selectedContacts.add(selection);
        }
    }

    /**
     * Only the first contact with a matching id is flagged and added to selectedContacts. If no id
     * matches, nothing changes.
     */
    public void selectContactById(long id) {
        for(SelectableContact selectableContact : contacts) {
            if(selectableContact.contact.getId() == id){
                selectableContact.selected = true;
                updateSelection(selectableContact);
                break;
            }
        }
    }

    public List<SelectableContact> getContacts() {
        return contacts;
    }

    /**
     * Returns an empty list when contacts is null. Example: names whose pinyin starts with "li",
     * "liu" and "wang" give header L, Li, Liu, header W, Wang. A header is emitted at every change
     * of letter, so input ordered L, W, L yields two L headers.
     */
    @Override
    public List<Item> createDataList() {

        List<Item> items = new ArrayList<>();

        if (contacts == null) {
            return items;
        }
        // 0 acts as "no letter yet", so the first contact with a non-empty pinyin always gets a
        // header.
        char lastC = 0;
        for (SelectableContact contact : contacts) {

            String pinyin =  PinyinUtils.toPinyin(contact.contact.getName());
            // A name with empty pinyin keeps c at 0 and gets no header; it stays under whatever
            // header came before it.
            char c = 0;
            if(!TextUtils.isEmpty(pinyin)) {
                c = pinyin.toUpperCase().charAt(0);
            }

            // a header item starts each new initial letter
            if (c != lastC && c != 0) {

                Item item = new Item();
                item.type = ItemType.CHARACTER.ordinal();
                item.obj = Character.valueOf(c);
                items.add(item);

                lastC = c;
            }

            Item item = new Item();
            item.type = ItemType.CONTACT.ordinal();
            item.obj = contact;
            items.add(item);
        }

        return items;
    }

    @Override
    public Map<Integer, ItemRenderer> createRenderers() {

        Map<Integer, ItemRenderer> map = new HashMap<>();
        // The keys are the same ordinals that createDataList writes into item.type, so each item
        // finds its renderer.
        map.put(ItemType.CHARACTER.ordinal(), new CharacterItemWorker());
        map.put(ItemType.CONTACT.ordinal(), new ContactItemWorker(listener));
        return map;
    }

    /**
     * Renders the letter header rows. bindView leaves these views untouched, and bindItemView
     * writes the Character stored in item.obj into tv_character.
     */
    class CharacterItemWorker implements ItemRenderer {

        @Override
        public View createView(int position, ViewGroup parent) {
            return View.inflate(mContext, R.layout.contacts_phone_character, null);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent, Object obj) {
        }

        @Override
        public void bindItemView(View view, Object obj, ViewGroup parent, int position) {
            Character character = (Character) obj;
            TextView tv = (TextView) view.findViewById(R.id.tv_character);
            tv.setText("" + character.charValue());
        }
    }


    /**
     * Renders contact rows using the listener passed in by createRenderers. bindView forwards the
     * bound contact to that listener when it is not null.
     */
    class ContactItemWorker implements ItemRenderer {

        ContactSelectListener listener;

        public ContactItemWorker(ContactSelectListener listener) {
            this.listener = listener;
        }

        class ViewHolder {

            @InjectView(R.id.group_title)
            TextView groupTitle;
            @InjectView(R.id.group_title_line)
            View groupTitleLine;
            @InjectView(com.cn21.yj.R.id.icon)
            ImageView icon;
            @InjectView(R.id.mname)
            TextView mname;
            @InjectView(R.id.msisdn)
            TextView msisdn;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }

        @Override
        public View createView(int position, ViewGroup parent) {

            // The holder is stored as the view's tag. bindItemView reads it back, so it expects
            // views that were made by this createView.
            View view = View.inflate(mContext, R.layout.contacts_phone_item, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent, Object obj) {

            SelectableContact contact = (SelectableContact) obj;
            if(listener != null) {
                listener.onContactSelected(contact);
            }
        }

        @Override
        public void bindItemView(View view, Object obj, ViewGroup parent, int position) {

            SelectableContact item = (SelectableContact) obj;

            ViewHolder holder = (ViewHolder) view.getTag();
            // Contact rows always hide their group title and its line; letter headers are separate
            // items instead.
            holder.groupTitle.setVisibility(View.GONE);
            holder.groupTitleLine.setVisibility(View.GONE);

            // A contact with an empty name shows the contact_define string resource in place of
            // the name.
            if (item.contact.getName().length() != 0) {
                holder.mname.setText(item.contact.getName());
            } else {
                holder.mname.setText(mContext.getResources().getString(R.string.contact_define));
            }
            holder.msisdn.setText(item.contact.getPhone());
        }

    }

    /**
     * Only the ordinal is used, as the item type and the renderer key. Reordering the constants
     * changes the numbers, but both sides still agree.
     */
    public enum ItemType {
        CONTACT, CHARACTER
    }

    /**
     * A mutable wrapper that pairs a contact with its selected flag. The same instance can sit in
     * both contacts and selectedContacts.
     */
    public static class SelectableContact {

        public ContactSnippet contact;
        public boolean selected;
    }

    public interface ContactSelectListener {
        public void onContactSelected(SelectableContact contact);
    }
}
