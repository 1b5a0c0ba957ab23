/*
 * Reads every phone-number row from the Android contacts provider in sort-key order and turns each
 * into a ContactEntry. A row is skipped when its number is empty or matches the number of the row
 * kept just before it. Numbers lose a leading "+86" and all whitespace, and each entry gets the
 * "contacter" category and type plus a contact URI. The method is static and synchronized, so
 * concurrent callers run one at a time.
 */
package com.gardavik.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.gardavik.model.ContactEntry;

import java.util.ArrayList;

public final class ContactLoader
{

    /**
     * Column order matters: the loop reads name, number, photo id and contact id by index 0, 1, 2
     * and 3.
     */
    private static final String[] PROJECTION = {
            "display_name", "data1", "photo_id", "contact_id" };

    /**
     * Returns an empty list when the query yields no cursor or no usable rows; the raw list holds
     * only ContactEntry objects.
     */
    public static synchronized ArrayList loadContacts(Context context)
    {
        ArrayList contacts = new ArrayList();
        String lastNumber = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                null, null, "sort_key");
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                String number = cursor.getString(1);
                if (!TextUtils.isEmpty(number))
                {

                    // avoid contact with same number
                    if (lastNumber == null || !lastNumber.equals(number))
                    {
                        String phone = number;
                        // Only a leading country prefix is removed, e.g. "+8613800000000" becomes
                        // "13800000000"; "0086…" is left as it is.
                        if (phone.startsWith("+86"))
                        {
                            phone = phone.substring(3);
                        }

                        String name = cursor.getString(0);

                        Long contactId = cursor.getLong(3);
                        Long photoID = cursor.getLong(2);
                        Uri photoUri = null;
                        // A photo id above zero only signals that a photo exists; the URI itself
                        // is built from the contact id, the same URI that setContactUri stores.
                        if (photoID > 0)
                        {
                            photoUri = ContentUris.withAppendedId(
                                    ContactsContract.Contacts.CONTENT_URI,
                                    contactId);
                        }

                        // The pattern removes every whitespace run, so "138 0000 0000" becomes
                        // "13800000000".
                        phone = phone.replaceAll("\\s*", "");
                        ContactEntry entry = new ContactEntry(null, name,
                                phone, photoUri == null ? null : photoUri
                                        .toString(), null, null, null);
                        entry.setCategory("contacter");
                        entry.setType("contacter");
                        entry.setContactUri(ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI, contactId));
                        contacts.add(entry);

                        // The raw cursor value is kept, so only adjacent rows are compared:
                        // numbers A, B, A give three entries, and "+86 138…" next to "138…" gives
                        // two.
                        lastNumber = number;
                    }
                }
            }
            cursor.close();
        }
        return contacts;
    }

}
