/*
 * Declares an empty fragment activity with no layout or behaviour of its own.
 */
package com.gardavik.livevideo.activity;

import android.support.v4.app.FragmentActivity;

public class ContactsActivity extends FragmentActivity {}
