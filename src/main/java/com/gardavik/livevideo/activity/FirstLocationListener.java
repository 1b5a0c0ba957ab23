/*
 * Handles picks in the province spinner on the profile screen. It records the chosen province and
 * its index, then rebuilds the city spinner from the matching row of VtcProfile.cities.
 * SecondLocationListener later reads that stored index to look up the city.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class FirstLocationListener implements AdapterView.OnItemSelectedListener {
    final VtcProfile profile;

    FirstLocationListener(VtcProfile paramVTabActivity) {
        this.profile = paramVTabActivity;
    }

    public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView,
                                     int paramInt, long paramLong) {
        // provinces and cities are parallel by index, so position 3 here selects cities[3] as the
        // city list below.
        this.profile.selectedProvince = VtcProfile.provinces[paramInt];
        // Static, so SecondLocationListener can find this row; it must be set before any city pick
        // is read.
        VtcProfile.pendingState = paramInt;
        VtcProfile.markProvinceChosen(this.profile);
        // A fresh adapter replaces the city list each time, so the city choices always match the
        // province just picked.
        this.profile.cityAdapter = new ArrayAdapter<String>(this.profile,
                android.R.layout.simple_spinner_item, VtcProfile.cities[paramInt]);
        this.profile.citySpinner.setAdapter(this.profile.cityAdapter);
    }

    public final void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
